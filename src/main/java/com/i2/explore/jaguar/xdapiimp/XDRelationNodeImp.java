package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationNode;

/**
 * One step of a relation path: the pointer crossed and the class reached, forward (following the
 * pointer of the current class) or backward (to the rows of another class that point at it).
 */
public class XDRelationNodeImp implements XDRelationNode {

	/**
	 * Values of getRelationDirection; paths compare them with ==.
	 */
	public static final int FORWARD = 1;

	public static final int BACKWARD = 2;

	final XDClassImp _class;

	final XDPropertyImp _pointer;

	final int _direction;

	/**
	 * For BACKWARD, cls is the class that owns pointer, not the class it points at.
	 */
	XDRelationNodeImp(XDClassImp cls, XDPropertyImp pointer, int direction) {
		_class = cls;
		_pointer = pointer;
		_direction = direction;
	}

	public XDClass getXDClass() throws XDException {
		return _class;
	}

	public XDProperty getXDProperty() throws XDException {
		return _pointer;
	}

	public int getRelationDirection() throws XDException {
		return _direction;
	}
}
