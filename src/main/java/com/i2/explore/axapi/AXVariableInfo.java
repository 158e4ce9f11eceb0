/*
 * Name, value and data type of one subscription variable.
 */
package com.i2.explore.axapi;

public interface AXVariableInfo {

	public String getName() throws AXException;

	public String getValue() throws AXException;

	public AXAttributeValueDataTypeENC getType() throws AXException;
}
