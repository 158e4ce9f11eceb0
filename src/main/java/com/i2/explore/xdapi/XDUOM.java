/*
 * Exposes one read-only value, a label, which may throw XDException.
 */
package com.i2.explore.xdapi;

public interface XDUOM {

	public String getLabel() throws XDException;
}
