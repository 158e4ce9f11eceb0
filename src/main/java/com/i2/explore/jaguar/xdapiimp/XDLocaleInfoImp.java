/*
 * Supplies one shared display setting read lazily from the server configuration: the timestamp
 * pattern, defaulting to dd-MM-yyyy HH:mm:ss, and the Locale, defaulting to en_US.
 */
package com.i2.explore.jaguar.xdapiimp;

import java.util.Locale;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLocaleInfo;

/**
 * How values are shown: the Java timestamp pattern (setting TIMESTAMP_FORMAT) and the Locale
 * (setting LOCALE, e.g. en_US).
 */
public class XDLocaleInfoImp implements XDLocaleInfo {

	private static XDLocaleInfoImp _instance;

	private final String _pattern;

	final Locale _locale;

	private XDLocaleInfoImp(String pattern, String locale) {
		_pattern = pattern == null ? "dd-MM-yyyy HH:mm:ss" : pattern;
		// The text is split on underscores: "en_US" gives language en and country US, and "fr"
		// gives only a language; any third part is dropped.
		String[] l = (locale == null ? "en_US" : locale).split("_");
		_locale = l.length > 1 ? new Locale(l[0], l[1]) : new Locale(l[0]);
	}

	static synchronized XDLocaleInfoImp getInstance() {
		// Built once under the class lock, so later configuration changes are not seen.
		if (_instance == null) {
			ServerConfig cfg = ServerConfigReader.getServerConfig();
			_instance = new XDLocaleInfoImp(cfg.getConfig("TIMESTAMP_FORMAT"), cfg.getConfig("LOCALE"));
		}
		return _instance;
	}

	public Locale getLocale() throws XDException {
		return _locale;
	}

	public String getJavaTimestampFormat() throws XDException {
		return _pattern;
	}
}
