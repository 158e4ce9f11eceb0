/*
 * A relation path, read as all its nodes, its terminal node, further paths, or the path through a
 * pointer form property.
 */
package com.i2.explore.xdapi;

public interface XDRelationPath {

	public XDRelationNode[] getAllNodes() throws XDException;

	public XDRelationNode getTerminalXDRelationNode() throws XDException;

	public XDRelationPath[] getXDRelationPaths() throws XDException;

	public XDRelationPath getXDRelationPathIn(XDFormProperty pointer) throws XDException;
}
