package com.i2.explore.pyexecapi;

import java.io.Serializable;

/**
 * A typed value passed to or returned from the Python engine.
 */
public class VariableValue implements Serializable {

	private final String _value;

	/**
	 * One-character type code, such as 'd' for the date InterpreterUtil adds.
	 */
	private final char _type;

	public VariableValue(String value, char type) {
		_value = value;
		_type = type;
	}

	public String getValue() {
		return _value;
	}

	public char getType() {
		return _type;
	}
}
