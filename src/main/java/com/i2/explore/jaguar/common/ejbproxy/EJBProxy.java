package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import javax.naming.Context;

/**
 * Base of the client-side proxies of the session beans: holds the session that says which server
 * to reach.
 */
public class EJBProxy {

	/**
	 * The naming context of the session's server; sets _j2eeServer from the session.
	 */
	protected Context getInitialContext() throws XDException {
		// Read again on every call so _j2eeServer follows the session; _sessionInfo must be set
		// first.
		_j2eeServer = _sessionInfo.getJ2EEServer();
		return EJBClientCache.getInitialContext(_sessionInfo.getServerURL(), _j2eeServer);
	}

	protected EJBSessionInfo _sessionInfo = null;

	protected String _j2eeServer = null;
}
