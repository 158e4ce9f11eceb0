/*
 * A data-layer object, with the ID methods of XDObject, that also has a label.
 */
package com.i2.explore.xdapi;

public interface XDUser extends XDObject {

	public String getLabel() throws XDException;
}
