package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;

/**
 * The application-server side of an XD connection: the session from which the bean proxies (such
 * as EJBPDGProxy) reach the server.
 */
public class EJBAppConnectionProxy extends EJBProxy {

	/**
	 * The session must not be null; its server type is copied here, before any lookup.
	 */
	public EJBAppConnectionProxy(EJBSessionInfo sessionInfo) {
		_sessionInfo = sessionInfo;
		_j2eeServer = sessionInfo.getJ2EEServer();
	}

	public EJBSessionInfo getSession() {
		return _sessionInfo;
	}
}
