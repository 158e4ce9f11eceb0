package com.i2.explore.xdapi;

/**
 * The data type of a property. Each value is a single shared instance, so values compare with ==.
 */
public final class XDDataTypeENC {

	/**
	 * No POINTER value: XDPropertyImp.dataType maps pointers and unknown types to STRING.
	 */
	public static final XDDataTypeENC STRING = new XDDataTypeENC("STRING");
	public static final XDDataTypeENC BOOLEAN = new XDDataTypeENC("BOOLEAN");
	public static final XDDataTypeENC INTEGER = new XDDataTypeENC("INTEGER");
	public static final XDDataTypeENC FLOAT = new XDDataTypeENC("FLOAT");
	public static final XDDataTypeENC DATE = new XDDataTypeENC("DATE");
	public static final XDDataTypeENC TIMESTAMP = new XDDataTypeENC("TIMESTAMP");

	private final String _name;

	private XDDataTypeENC(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
