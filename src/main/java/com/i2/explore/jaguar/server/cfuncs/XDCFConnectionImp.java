package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.xdapiimp.XDBaseConnectionImp;
import com.i2.explore.jaguar.xdapiimp.XDUserImp;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * The connection that the data layer passes to custom functions: the database, user and
 * transaction of the connection whose edit called them. Its own edits never commit; they are
 * committed with the edit that called the custom function.
 */
public class XDCFConnectionImp extends XDBaseConnectionImp implements XDCFConnection {

	public XDCFConnectionImp(XDBaseConnectionImp served) {
		// Takes over the served connection's database, user and transaction, so edits made here
		// join the caller's edit.
		share(served);
		// MANUAL keeps this connection from committing on its own.
		_commitMode = XDCommitModeENC.MANUAL;
		_cfConnection = this;
	}

	public XDUser getXDUser() throws XDException {
		// Builds a new user object on each call from the shared id and name.
		return new XDUserImp(_userId, _userName);
	}
}
