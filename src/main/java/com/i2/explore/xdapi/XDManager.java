package com.i2.explore.xdapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;
import com.i2.explore.jaguar.xdapiimp.XDConnectionImp;

/**
 * Entry point of the data layer: reads the DBCONFIG file and opens connections to its databases.
 */
public class XDManager {

	/**
	 * Has only static methods, so no instance is made.
	 */
	private XDManager() {
	}

	/**
	 * Opens a connection for a user whose password is checked against the User class.
	 */
	public static XDConnection createXDConnection(XDConfigEntry e, String user, String password) throws XDException {
		// Differs from the autologin call only in its final flag.
		return XDConnectionImp.open(complete(e), user, password, true);
	}

	/**
	 * Opens a connection for an existing user; the key is passed on without being read.
	 */
	public static XDConnection createXDConnectionWithAutologin(XDConfigEntry e, String user, String key) throws XDException {
		return XDConnectionImp.open(complete(e), user, key, false);
	}

	/**
	 * Reads a DBCONFIG file: java.util.Properties with &lt;label&gt;.url, &lt;label&gt;.user and
	 * &lt;label&gt;.password per database. {SERVER_ROOT} in a URL becomes the absolute path of the
	 * SERVER_ROOT setting.
	 */
	public static XDConfigEntry[] readConfig(File f) throws XDException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (IOException ex) {
			// The IOException is not chained; only its message goes into the text.
			throw new XDInternalException("Cannot read DBCONFIG file " + f + ": " + ex.getMessage());
		}
		// A missing SERVER_ROOT falls back to the working directory.
		String root = ServerConfigReader.getServerConfig().getConfig("SERVER_ROOT");
		// Backslashes become slashes, so the substituted URL uses forward slashes on every
		// platform, e.g. C:\srv becomes C:/srv.
		root = new File(root == null ? "." : root).getAbsolutePath().replace('\\', '/');
		List<XDConfigEntry> list = new ArrayList<XDConfigEntry>();
		// Properties is hash-based, so the entries come in no fixed order.
		for (Enumeration<?> keys = p.propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// Only a <label>.url key makes an entry, so a label with only .user or .password is
			// ignored.
			if (!key.endsWith(".url"))
				continue;
			// Strips the four characters of ".url": "XJSDB.url" gives the label "XJSDB".
			String label = key.substring(0, key.length() - 4);
			XDConfigEntry entry = new XDConfigEntry(label, null);
			entry.setJdbcURL(p.getProperty(key).trim().replace("{SERVER_ROOT}", root));
			// A missing user or password becomes an empty string, not null.
			entry.setJdbcUser(p.getProperty(label + ".user", "").trim());
			entry.setJdbcPassword(p.getProperty(label + ".password", "").trim());
			list.add(entry);
		}
		return list.toArray(new XDConfigEntry[list.size()]);
	}

	/**
	 * Fills the JDBC settings of an entry from the DBCONFIG file (SERVER_ROOT + DBCONFIG).
	 */
	private static XDConfigEntry complete(XDConfigEntry e) throws XDException {
		// An entry that already has a URL is used as given, with its user and password; DBCONFIG
		// is read only when the URL is missing.
		if (e.getJdbcURL() != null)
			return e;
		ServerConfig cfg = ServerConfigReader.getServerConfig();
		// The file is read again on each such call; nothing is cached between calls.
		XDConfigEntry[] entries = readConfig(new File(cfg.getConfig("SERVER_ROOT"), cfg.getConfig("DBCONFIG")));
		for (int i = 0; i < entries.length; i++) {
			// Labels compare case-sensitively. A match fills the caller's entry in place, so a
			// later call with the same entry skips the file.
			if (entries[i].getDBLabel().equals(e.getDBLabel())) {
				e.setJdbcURL(entries[i].getJdbcURL());
				e.setJdbcUser(entries[i].getJdbcUser());
				e.setJdbcPassword(entries[i].getJdbcPassword());
				return e;
			}
		}
		// An unknown label is reported as a caller error, not an internal one.
		throw new XDCallerException("Unknown DB label: " + e.getDBLabel());
	}
}
