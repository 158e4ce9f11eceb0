/*
 * Declares a property as it sits in a form, extending XDProperty with its name in the form,
 * display type, length and unit, pointer details for properties pointing at another class, its
 * relation path, and setters for a value and a sort.
 */
package com.i2.explore.xdapi;

public interface XDFormProperty extends XDProperty {

	public XDProperty getPointedPrimaryKeyByLabel(String label) throws XDException;

	public XDProperty getPointedPrimaryKeyByDBName(String dbName) throws XDException;

	public XDClass getPointedAtXDClass() throws XDException;

	public XDProperty getPointerXDProperty() throws XDException;

	public boolean isUnderPointer() throws XDException;

	public boolean isCrossClass() throws XDException;

	public XDRelationPath getXDRelationPath() throws XDException;

	public String getNameInXDForm() throws XDException;

	public XDDataTypeENC getDisplayType() throws XDException;

	public int getDisplayLength() throws XDException;

	public XDUOM getDisplayXDUOM() throws XDException;

	/**
	 * These setters mirror the XDItem setters that take the form property as an argument.
	 */
	public void setStringValue(String v) throws XDException;

	public void setCanonicalStringValue(String v) throws XDException;

	public void setPointerValue(XDItem item) throws XDException;

	public void clearValue() throws XDException;

	public void setSort(int position, XDSortDirectionENC dir) throws XDException;
}
