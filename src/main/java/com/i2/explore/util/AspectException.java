package com.i2.explore.util;

/**
 * Base of the checked exceptions of the server.
 */
public class AspectException extends Exception {

	public AspectException(String msg) {
		super(msg);
	}

	/**
	 * Cause first, message second: the reverse of Exception's own constructor.
	 */
	public AspectException(Throwable t, String msg) {
		super(msg, t);
	}
}
