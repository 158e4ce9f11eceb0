package com.i2.explore.jaguar.server.ejbimp;

import java.util.ResourceBundle;

import com.i2.explore.jaguar.common.config.ServerConfig;

/**
 * Reads the server's settings once, from the xjs bundle.
 */
public class ServerConfigReader {

	private static ServerConfig _config;

	public static synchronized ServerConfig getServerConfig() {
		// Synchronized so concurrent first calls read the xjs bundle only once.
		if (_config == null)
			_config = new ServerConfig(ResourceBundle.getBundle("xjs"));
		return _config;
	}
}
