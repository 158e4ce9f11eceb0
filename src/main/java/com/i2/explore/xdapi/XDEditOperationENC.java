package com.i2.explore.xdapi;

/**
 * The edit pending on a row of an item set. Each value is a single shared instance, so values compare with ==.
 */
public final class XDEditOperationENC {

	public static final XDEditOperationENC NOOP = new XDEditOperationENC("NOOP");
	public static final XDEditOperationENC INSERT = new XDEditOperationENC("INSERT");
	public static final XDEditOperationENC MODIFY = new XDEditOperationENC("MODIFY");
	public static final XDEditOperationENC DELETE = new XDEditOperationENC("DELETE");
	public static final XDEditOperationENC INSERTORMODIFY = new XDEditOperationENC("INSERTORMODIFY");

	private final String _name;

	/**
	 * Private, so the five constants stay the only instances and == comparison holds.
	 */
	private XDEditOperationENC(String name) {
		_name = name;
	}

	/**
	 * Gives the constant's own name, e.g. "INSERTORMODIFY".
	 */
	public String toString() {
		return _name;
	}
}
