/*
 * Declares a form: form properties laid over a base class, with an item set from getXDItemSet.
 * Properties are found by label, DB name or name in the form, and can be inserted at an index,
 * optionally along an XDRelationPath; whole related forms can be nested the same way. The clear
 * methods reset values, sorts and the object-id setting.
 */
package com.i2.explore.xdapi;

public interface XDForm {

	public String getName() throws XDException;

	public XDClass getBaseXDClass() throws XDException;

	public XDItemSet getXDItemSet() throws XDException;

	public XDForm getHelperXDForm() throws XDException;

	public XDFormProperty getXDFormPropertyByLabel(String label) throws XDException;

	public XDFormProperty getXDFormPropertyByDBName(String dbName) throws XDException;

	public XDFormProperty getXDFormPropertyByNameInXDForm(String name) throws XDException;

	public XDFormProperty[] getXDFormProperties() throws XDException;

	public XDFormProperty[] getXDFormProperties(boolean withSubordinates) throws XDException;

	public XDFormProperty[] getExpandedXDFormProperties(boolean withSubordinates) throws XDException;

	/**
	 * Takes STOP or CONTINUE, the two XDEditFailureModeENC values.
	 */
	public void setEditFailureMode(XDEditFailureModeENC m) throws XDException;

	public void setObjectIDProperty(String objectId) throws XDException;

	public void setUnique(boolean unique) throws XDException;

	public void clearAllValues() throws XDException;

	public void clearCascadeValues() throws XDException;

	public void clearObjectIDProperty() throws XDException;

	public void clearObjectIDSort() throws XDException;

	public void clearSort() throws XDException;

	public void removeXDFormProperties() throws XDException;

	public XDFormProperty insertXDFormPropertyAt(int index, XDFormProperty p) throws XDException;

	public XDFormProperty insertXDFormPropertyAt(int index, XDFormProperty p, XDRelationPath path) throws XDException;

	public XDForm insertRelatedXDFormAt(int index, String formName, XDClass cls, XDRelationPath path) throws XDException;
}
