/*
 * Declares one row of a form: values are read and written per XDFormProperty or per column index,
 * as strings, canonical strings, XDValue objects or pointers to other items. An edit operation set
 * on the row goes with executeEdit, and getEditStatus, getEditXDException and getEditMessage give
 * its outcome.
 */
package com.i2.explore.xdapi;

public interface XDItem {

	public XDForm getXDForm() throws XDException;

	public String getObjectID() throws XDException;

	public void setXDObject(XDObject o) throws XDException;

	public void fetchValues() throws XDException;

	public String getStringValue(XDFormProperty p) throws XDException;

	public String getStringValue(int column) throws XDException;

	public void setStringValue(XDFormProperty p, String v) throws XDException;

	public String getCanonicalStringValue(XDFormProperty p) throws XDException;

	public void setCanonicalStringValue(XDFormProperty p, String v) throws XDException;

	public void setXDValue(XDFormProperty p, XDValue v) throws XDException;

	public XDValue getXDValue(int column) throws XDException;

	public int getNumberOfColumns() throws XDException;

	public String getColumnDBName(int column) throws XDException;

	public XDObject getPointerValue(XDFormProperty p) throws XDException;

	public void setPointerValue(XDFormProperty p, XDItem target) throws XDException;

	public boolean isValueModified(XDFormProperty p) throws XDException;

	public XDEditOperationENC getEditOperation() throws XDException;

	/**
	 * Takes one of NOOP, INSERT, MODIFY, DELETE or INSERTORMODIFY.
	 */
	public void setEditOperation(XDEditOperationENC op) throws XDException;

	/**
	 * Returns a boolean, beside the SUCCESS, FAILED or CANCELLED status that getEditStatus gives.
	 */
	public boolean executeEdit() throws XDException;

	public XDEditStatusENC getEditStatus() throws XDException;

	public XDException getEditXDException() throws XDException;

	public String getEditMessage() throws XDException;
}
