package com.i2.explore.xdapi;

/**
 * The kind of a form. Each value is a single shared instance, so values compare with ==.
 */
public final class XDFormTypeENC {

	public static final XDFormTypeENC RESULT = new XDFormTypeENC("RESULT");
	public static final XDFormTypeENC SEARCH = new XDFormTypeENC("SEARCH");

	private final String _name;

	/**
	 * Private, so RESULT and SEARCH stay the only instances and == comparison holds.
	 */
	private XDFormTypeENC(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
