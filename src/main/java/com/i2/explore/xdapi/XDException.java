package com.i2.explore.xdapi;

import java.util.Locale;

import com.i2.explore.util.AspectException;

/**
 * Checked exception of the data layer.
 */
public class XDException extends AspectException {

	public XDException(String msg) {
		super(msg);
	}

	public XDException(Throwable t) {
		// A null cause gives a null message; otherwise the cause's message is reused.
		super(t, t == null ? null : t.getMessage());
	}

	protected XDException(Throwable t, String msg) {
		super(t, msg);
	}

	/**
	 * The message for a locale; the messages carry one text, so any locale, null included, gets it.
	 */
	public String getLocalizedMessage(Locale l) {
		return getLocalizedMessage();
	}

	/**
	 * The message with the message of its cause, for logs and developers.
	 */
	public String getDeveloperMessage() {
		Throwable cause = getCause();
		// The message stands alone when the cause adds nothing: no cause, a cause without a
		// message, or the same text.
		if (cause == null || cause.getMessage() == null || cause.getMessage().equals(getMessage()))
			return getMessage();
		// E.g. "Edit failed" with a cause "timeout" gives "Edit failed: timeout".
		return getMessage() + ": " + cause.getMessage();
	}
}
