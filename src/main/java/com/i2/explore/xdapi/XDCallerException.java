package com.i2.explore.xdapi;

/**
 * A data-layer call that the caller got wrong.
 */
public class XDCallerException extends XDException {

	public XDCallerException(String msg) {
		super(msg);
	}

	/**
	 * Cause first, then message.
	 */
	public XDCallerException(Throwable base, String msg) {
		super(base, msg);
	}
}
