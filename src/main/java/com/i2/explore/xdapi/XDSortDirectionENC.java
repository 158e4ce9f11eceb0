package com.i2.explore.xdapi;

/**
 * The direction of a sort on a form property. Each value is a single shared instance, so values compare with ==.
 */
public final class XDSortDirectionENC {

	public static final XDSortDirectionENC ASCENDING = new XDSortDirectionENC("ASCENDING");
	public static final XDSortDirectionENC DESCENDING = new XDSortDirectionENC("DESCENDING");

	private final String _name;

	/**
	 * Private, so ASCENDING and DESCENDING stay the only instances and == comparison holds.
	 */
	private XDSortDirectionENC(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
