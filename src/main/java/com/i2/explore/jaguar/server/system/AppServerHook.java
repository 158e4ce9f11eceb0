package com.i2.explore.jaguar.server.system;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;

/**
 * The application server's view of the settings: the same ServerConfig that ServerConfigReader
 * gives.
 */
public class AppServerHook {

	public static ServerConfig getServerConfig() {
		// Delegates so that both entry points share the single ServerConfig read from the xjs
		// bundle.
		return ServerConfigReader.getServerConfig();
	}
}
