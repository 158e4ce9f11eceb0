package com.i2.explore.xdapi;

/**
 * A fault inside the data layer, or a rule that a custom function enforces.
 */
public class XDInternalException extends XDException {

	/**
	 * Keeps the message only; no cause is chained.
	 */
	public XDInternalException(String msg) {
		super(msg);
	}
}
