/*
 * Extends the lookup-only base connection with closing, committing, explicit transactions, commit
 * mode, cache invalidation and class search; XDManager returns instances of this type.
 */
package com.i2.explore.xdapi;

public interface XDConnection extends XDBaseConnection {

	public void close() throws XDException;

	public void commit() throws XDException;

	public void beginTransaction() throws XDException;

	public void commitTransaction() throws XDException;

	public void rollbackTransaction() throws XDException;

	/**
	 * Takes AUTO or MANUAL, the two XDCommitModeENC values.
	 */
	public void setCommitMode(XDCommitModeENC m) throws XDException;

	public void invalidateServerCache() throws XDException;

	public String getDBVersion() throws XDException;

	public XDClassSearchOptions getXDClassSearchOptions() throws XDException;

	public XDClass[] getXDClasses(XDClassSearchOptions o) throws XDException;
}
