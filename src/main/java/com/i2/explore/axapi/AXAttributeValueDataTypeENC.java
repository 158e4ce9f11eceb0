package com.i2.explore.axapi;

/**
 * The data type of a subscription variable. Each value is a single shared instance, so values compare with ==.
 */
public final class AXAttributeValueDataTypeENC {

	/**
	 * AXVariableInfoImp matches stored data types against these names ignoring case, and any other
	 * stored type becomes STRING.
	 */
	public static final AXAttributeValueDataTypeENC STRING = new AXAttributeValueDataTypeENC("STRING");
	public static final AXAttributeValueDataTypeENC NUMBER = new AXAttributeValueDataTypeENC("NUMBER");
	public static final AXAttributeValueDataTypeENC DATE = new AXAttributeValueDataTypeENC("DATE");

	private final String _name;

	private AXAttributeValueDataTypeENC(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
