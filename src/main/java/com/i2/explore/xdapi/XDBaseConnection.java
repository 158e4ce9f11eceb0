/*
 * Declares the lookup side of a data-layer connection: classes by label or DB name, objects by id,
 * plus its DB label, form options, locale info and commit mode.
 */
package com.i2.explore.xdapi;

public interface XDBaseConnection {

	public String getDBLabel() throws XDException;

	public XDClass getXDClassByName(String label) throws XDException;

	public XDClass getXDClassByDBName(String dbName) throws XDException;

	public XDFormOptions getXDFormOptions() throws XDException;

	public XDObject getXDObject(String objectId) throws XDException;

	public XDObject getXDObject(String objectId, XDClass cls) throws XDException;

	public XDLocaleInfo getXDLocaleInfo() throws XDException;

	public XDCommitModeENC getCommitMode() throws XDException;
}
