/*
 * Declares a data-layer class, itself an XDObject: its names, its kind (NORMAL or FOLDER), its
 * place in a parent and child tree, and the forms built on it, reached as default, detail, by name
 * or by descriptor.
 */
package com.i2.explore.xdapi;

public interface XDClass extends XDObject {

	public String getName() throws XDException;

	public String getLabel() throws XDException;

	public String getDBName() throws XDException;

	public XDClassTypeENC getType() throws XDException;

	public XDClass getParent() throws XDException;

	public XDClass[] getChildren() throws XDException;

	public int getChildCount() throws XDException;

	public boolean isSubclassOf(XDClass c) throws XDException;

	public XDForm getDefaultXDForm() throws XDException;

	public XDForm getDefaultXDForm(XDFormOptions o) throws XDException;

	public XDForm getDetailXDForm() throws XDException;

	public XDForm getDetailXDForm(XDFormOptions o) throws XDException;

	public XDForm getDetailEditXDForm(boolean b) throws XDException;

	public XDForm getAutoDetailXDForm(boolean b, XDFormOptions o) throws XDException;

	public XDForm getXDFormByName(String name) throws XDException;

	/**
	 * The descriptors returned here, chosen by form type, are the values
	 * getXDForm(XDFormDescriptor) accepts.
	 */
	public XDFormDescriptor[] getXDFormDescriptors(XDFormTypeENC t) throws XDException;

	public XDForm getXDForm(XDFormDescriptor d) throws XDException;

	public XDRelationPath getInitialXDRelationPath() throws XDException;
}
