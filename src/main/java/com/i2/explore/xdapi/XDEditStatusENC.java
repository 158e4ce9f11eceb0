package com.i2.explore.xdapi;

/**
 * The outcome of the last edit of a row. Each value is a single shared instance, so values compare with ==.
 */
public final class XDEditStatusENC {

	public static final XDEditStatusENC SUCCESS = new XDEditStatusENC("SUCCESS");
	public static final XDEditStatusENC FAILED = new XDEditStatusENC("FAILED");
	public static final XDEditStatusENC CANCELLED = new XDEditStatusENC("CANCELLED");

	private final String _name;

	/**
	 * Private, so the three constants stay the only instances and == comparison holds.
	 */
	private XDEditStatusENC(String name) {
		_name = name;
	}

	/**
	 * Gives the constant's own name, e.g. "FAILED".
	 */
	public String toString() {
		return _name;
	}
}
