package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * One database of the DBCONFIG file: its label, the JDBC URL, user and password of its store, and
 * the server and J2EE server that clients reach it through.
 */
public class XDConfigEntry implements Serializable {

	private String _dbLabel;

	private String _serverURL;

	private String _j2eeServer;

	private String _jdbcURL;

	private String _jdbcUser;

	private String _jdbcPassword;

	public XDConfigEntry() {
	}

	/**
	 * Sets only label and server URL; the JDBC fields and J2EE server stay null until set.
	 */
	public XDConfigEntry(String dbLabel, String serverURL) {
		_dbLabel = dbLabel;
		_serverURL = serverURL;
	}

	public void setDBLabel(String l) {
		_dbLabel = l;
	}

	public String getDBLabel() {
		return _dbLabel;
	}

	/**
	 * No setter: the server URL comes only from the two-argument constructor and is null
	 * otherwise.
	 */
	public String getServerURL() {
		return _serverURL;
	}

	public void setJ2EEServer(String s) {
		_j2eeServer = s;
	}

	public String getJ2EEServer() {
		return _j2eeServer;
	}

	public String getJdbcURL() {
		return _jdbcURL;
	}

	public void setJdbcURL(String s) {
		_jdbcURL = s;
	}

	public String getJdbcUser() {
		return _jdbcUser;
	}

	public void setJdbcUser(String s) {
		_jdbcUser = s;
	}

	public String getJdbcPassword() {
		return _jdbcPassword;
	}

	public void setJdbcPassword(String s) {
		_jdbcPassword = s;
	}
}
