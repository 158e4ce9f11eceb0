/*
 * The connection type custom functions receive: an XDBaseConnection that also returns an XDUser.
 */
package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUser;

public interface XDCFConnection extends XDBaseConnection {

	public XDUser getXDUser() throws XDException;
}
