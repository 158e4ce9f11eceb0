package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUser;

/**
 * The user of a connection: the row of the User class it logged in as.
 */
public class XDUserImp extends XDObjectImp implements XDUser {

	private final String _label;

	/**
	 * The label is kept as given; no lookup is made.
	 */
	public XDUserImp(String objectId, String label) {
		super(objectId);
		_label = label;
	}

	public String getLabel() throws XDException {
		return _label;
	}
}
