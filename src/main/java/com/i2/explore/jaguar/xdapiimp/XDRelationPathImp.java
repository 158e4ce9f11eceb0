package com.i2.explore.jaguar.xdapiimp;

import java.util.ArrayList;
import java.util.List;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;

/**
 * A path of relations from a class (the initial path has no node) to a related class. Child
 * paths are built once, so a path is one object and compares with ==. As text (S_CIC_PATH,
 * field trees) the steps are joined by "/": a forward step is the pointer's DB name, a backward
 * step "&lt;CLASS_DB_NAME.POINTER_DB_NAME".
 */
public class XDRelationPathImp implements XDRelationPath {

	final XDClassImp _base;

	final XDRelationPathImp _parent;

	final XDRelationNodeImp _node;

	/**
	 * Built on first request and reused, which keeps one object per child path.
	 */
	private XDRelationPathImp[] _children;

	XDRelationPathImp(XDClassImp base, XDRelationPathImp parent, XDRelationNodeImp node) {
		_base = base;
		_parent = parent;
		_node = node;
	}

	XDClassImp terminalClass() {
		return _node == null ? _base : _node._class;
	}

	public XDRelationNode[] getAllNodes() throws XDException {
		List<XDRelationNode> nodes = new ArrayList<XDRelationNode>();
		// Walks up to the initial path, inserting at the front so nodes run from base to terminal.
		for (XDRelationPathImp p = this; p._node != null; p = p._parent)
			nodes.add(0, p._node);
		return nodes.toArray(new XDRelationNode[nodes.size()]);
	}

	public XDRelationNode getTerminalXDRelationNode() throws XDException {
		return _node;
	}

	/**
	 * The paths one step longer: along each pointer of the terminal class, and back along each
	 * pointer of a class that points at it.
	 */
	public XDRelationPath[] getXDRelationPaths() throws XDException {
		if (_children == null) {
			List<XDRelationPathImp> l = new ArrayList<XDRelationPathImp>();
			XDClassImp t = terminalClass();
			for (XDPropertyImp p : t.properties()) {
				// A pointer whose pointed class is unset or not among the connection's classes
				// gives no step.
				XDClassImp pointed = p.isPointer() && p._pointedClass != null ? t._conn.classes().get(p._pointedClass) : null;
				if (pointed != null)
					l.add(new XDRelationPathImp(_base, this, new XDRelationNodeImp(pointed, p, XDRelationNodeImp.FORWARD)));
			}
			// Every class is scanned, the terminal class too, so a pointer of a class to itself
			// also gives a backward step.
			for (XDClassImp c : t._conn.classes().values())
				for (XDPropertyImp p : c.properties())
					if (p.isPointer() && t._dbName.equals(p._pointedClass))
						l.add(new XDRelationPathImp(_base, this, new XDRelationNodeImp(c, p, XDRelationNodeImp.BACKWARD)));
			_children = l.toArray(new XDRelationPathImp[l.size()]);
		}
		return _children;
	}

	/**
	 * The path back along a pointer of another class that points at the terminal class.
	 */
	public XDRelationPath getXDRelationPathIn(XDFormProperty pointer) throws XDException {
		XDFormPropertyImp fp = (XDFormPropertyImp) pointer;
		for (XDRelationPath p : getXDRelationPaths()) {
			XDRelationNodeImp n = ((XDRelationPathImp) p)._node;
			// Matches the owning class by identity and the pointer by DB name; null when no
			// backward step fits.
			if (n._direction == XDRelationNodeImp.BACKWARD && n._class == fp._form._class && n._pointer._dbName.equals(fp._prop._dbName))
				return p;
		}
		return null;
	}

	private String step() {
		// Example: forward along OWNER gives "OWNER"; back along PERSON.EMPLOYER gives
		// "<PERSON.EMPLOYER".
		return _node._direction == XDRelationNodeImp.FORWARD ? _node._pointer._dbName : "<" + _node._class._dbName + "." + _node._pointer._dbName;
	}

	String text() {
		if (_node == null)
			return "";
		// The first step has no leading "/"; two steps give e.g. "OWNER/<PERSON.EMPLOYER".
		return _parent._node == null ? step() : _parent.text() + "/" + step();
	}

	/**
	 * The path that the text gives, from this one; null when a step does not exist.
	 */
	XDRelationPathImp follow(String text) throws XDException {
		XDRelationPathImp path = this;
		// Null, empty or blank text stays at this path.
		if (text == null || text.trim().length() == 0)
			return path;
		for (String step : text.trim().split("/")) {
			XDRelationPathImp next = null;
			for (XDRelationPath c : path.getXDRelationPaths()) {
				// Matching ignores case; when several children match, the last one wins.
				if (((XDRelationPathImp) c).step().equalsIgnoreCase(step.trim()))
					next = (XDRelationPathImp) c;
			}
			if (next == null)
				return null;
			path = next;
		}
		return path;
	}
}
