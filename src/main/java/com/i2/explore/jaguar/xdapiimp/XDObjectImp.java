package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDObject;

/**
 * An object of the database, known by its object id (the OBJ_ID of its row).
 */
public class XDObjectImp implements XDObject {

	protected final String _objectId;

	public XDObjectImp(String objectId) {
		_objectId = objectId;
	}

	public String getObjectID() throws XDException {
		return _objectId;
	}

	/**
	 * True only when the object was built with a null id; no lookup is made.
	 */
	public boolean isNullID() throws XDException {
		return _objectId == null;
	}
}
