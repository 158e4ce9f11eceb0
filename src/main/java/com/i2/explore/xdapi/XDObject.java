/*
 * Common base for data-layer objects: an object ID and a null-ID check.
 */
package com.i2.explore.xdapi;

public interface XDObject {

	public String getObjectID() throws XDException;

	public boolean isNullID() throws XDException;
}
