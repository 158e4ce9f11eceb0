package com.i2.explore.xdapi;

/**
 * An edit that could not be made.
 */
public class XDEditException extends XDException {

	public XDEditException(String msg) {
		// Keeps the base as the cause and its message as the message; a null base gives a null
		// message.
		super(msg);
	}

	public XDEditException(XDException base) {
		super(base, base == null ? null : base.getMessage());
	}
}
