/*
 * Describes a class property: its database name, its composite, subordinate, localizable, system
 * and pointer flags, its owning class, its locale group and its subordinate properties.
 */
package com.i2.explore.xdapi;

public interface XDProperty extends XDObject {

	public String getDBName() throws XDException;

	public boolean isComposite() throws XDException;

	public boolean isSubordinate() throws XDException;

	public boolean isLocalizable() throws XDException;

	public boolean isSystem() throws XDException;

	public boolean isPointer() throws XDException;

	public XDClass getOwningXDClass() throws XDException;

	public XDLocaleGroup getXDLocaleGroup() throws XDException;

	public XDProperty[] getSubordinateXDProperties() throws XDException;
}
