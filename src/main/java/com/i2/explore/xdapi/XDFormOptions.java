/*
 * Options obtained from XDBaseConnection.getXDFormOptions and passed to the XDClass form getters.
 */
package com.i2.explore.xdapi;

public interface XDFormOptions {

	public void setMainFormNestedPKLimit(int n) throws XDException;

	public void setAutoGenerateRelatedPointer(boolean b) throws XDException;
}
