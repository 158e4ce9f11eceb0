/*
 * Paged statement results: executeQuery and the page methods each return an int, and values are
 * read by row and column alongside column count, labels, batch size and the relative starting item
 * index.
 */
package com.i2.explore.xdapi;

public interface XDStatementItemSet {

	public XDBaseConnection getConnection() throws XDException;

	public int executeQuery() throws XDException;

	public int getNextPage() throws XDException;

	public int getPreviousPage() throws XDException;

	public int getPageStartingAtItem(int start) throws XDException;

	public int getNumberOfColumns() throws XDException;

	public String getColumnLabel(int col) throws XDException;

	public XDValue getXDValue(int row, int col) throws XDException;

	public int getBatchSize() throws XDException;

	public int getRelativeStartingItemIndex() throws XDException;
}
