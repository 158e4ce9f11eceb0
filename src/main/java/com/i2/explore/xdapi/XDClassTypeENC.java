package com.i2.explore.xdapi;

/**
 * The kind of a class; a folder class only groups its children. Each value is a single shared instance, so values compare with ==.
 */
public final class XDClassTypeENC {

	public static final XDClassTypeENC NORMAL = new XDClassTypeENC("NORMAL");
	public static final XDClassTypeENC FOLDER = new XDClassTypeENC("FOLDER");

	private final String _name;

	private XDClassTypeENC(String name) {
		_name = name;
	}

	/**
	 * Returns the constant's name, for example "FOLDER".
	 */
	public String toString() {
		return _name;
	}
}
