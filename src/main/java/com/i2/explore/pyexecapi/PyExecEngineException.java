package com.i2.explore.pyexecapi;

/**
 * A script that the Python engine could not run.
 */
public class PyExecEngineException extends Exception {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public PyExecEngineException(String s) {
		super(s);
	}
}
