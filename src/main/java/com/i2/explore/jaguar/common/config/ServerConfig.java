package com.i2.explore.jaguar.common.config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The server's settings: the xjs bundle on the classpath (SERVER_ROOT, DBCONFIG, MAIL_SERVER,
 * J2EE_SERVER, ...).
 */
public class ServerConfig {

	private final ResourceBundle _bundle;

	public ServerConfig(ResourceBundle bundle) {
		_bundle = bundle;
	}

	/**
	 * The value of a setting, or null when it is not set.
	 */
	public String getConfig(String key) {
		// A missing key gives null instead of MissingResourceException, so callers test for null.
		try {
			return _bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
