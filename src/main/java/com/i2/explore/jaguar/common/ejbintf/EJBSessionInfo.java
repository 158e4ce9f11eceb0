package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * Where a client's session beans live: the server URL (for example ejbd://127.0.0.1:4201, or
 * null inside the server) and the J2EE server type.
 */
public class EJBSessionInfo implements Serializable {

	/**
	 * A null serverURL makes EJBClientCache use the server JVM's local context.
	 */
	public EJBSessionInfo(String serverURL, String j2eeServer) {
		_serverURL = serverURL;
		_j2eeServer = j2eeServer;
	}

	public String getServerURL() {
		return _serverURL;
	}

	public String getJ2EEServer() {
		return _j2eeServer;
	}

	private String _serverURL = null;

	private String _j2eeServer = null;
}
