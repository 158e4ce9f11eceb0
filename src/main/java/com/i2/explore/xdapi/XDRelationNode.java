/*
 * One node of a relation path: class, property and int direction.
 */
package com.i2.explore.xdapi;

public interface XDRelationNode {

	public XDClass getXDClass() throws XDException;

	public XDProperty getXDProperty() throws XDException;

	public int getRelationDirection() throws XDException;
}
