package com.i2.explore.axapi;

/**
 * A failure of the alert API.
 */
public class AXException extends Exception {

	public AXException(String s) {
		super(s);
	}

	/**
	 * Wraps an XD failure, keeping it as the cause.
	 */
	public AXException(Throwable t) {
		super(t);
	}
}
