/*
 * Declares the rows of a form, each addressed by an int index: querying goes through executeQuery
 * and getNextPage, with setBatchSize; rows can be added at either end or all removed, and each
 * row's values, objects, edit operation and edit outcome are reachable here or through the XDItem
 * from getXDItem.
 */
package com.i2.explore.xdapi;

public interface XDItemSet {

	public XDForm getXDForm() throws XDException;

	public XDBaseConnection getConnection() throws XDException;

	public int executeQuery() throws XDException;

	public int getNextPage() throws XDException;

	public int getNumberOfRows() throws XDException;

	public void setBatchSize(int n) throws XDException;

	public XDItem getXDItem(int row) throws XDException;

	public XDObject getXDObject(int row) throws XDException;

	public void setXDObject(int row, XDObject o) throws XDException;

	public void insertRowAtBeginning() throws XDException;

	public int insertRowAtEnd() throws XDException;

	public void removeAllRows() throws XDException;

	public void fetchValues() throws XDException;

	public void fetchValues(int row) throws XDException;

	public String getStringValue(int row, XDFormProperty p) throws XDException;

	public void setStringValue(int row, XDFormProperty p, String v) throws XDException;

	public String getCanonicalStringValue(int row, XDFormProperty p) throws XDException;

	public XDValue getXDValue(int row, XDFormProperty p) throws XDException;

	/**
	 * One overload takes no row index and the other one row; executeEdit and fetchValues come in
	 * the same two shapes.
	 */
	public void setEditOperation(XDEditOperationENC op) throws XDException;

	public void setEditOperation(int row, XDEditOperationENC op) throws XDException;

	public void executeEdit() throws XDException;

	public void executeEdit(int row) throws XDException;

	public XDEditStatusENC getEditStatus(int row) throws XDException;

	public XDException getEditXDException(int row) throws XDException;
}
