package com.i2.explore.jaguar.timer;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;

/**
 * Gives the timer its data layer connections. Each call opens a new connection, logged in
 * as the given (admin) user without a password; the caller closes it.
 */
public class ConnectionProvider {

	/**
	 * Opens a connection to the given DB label for the user.
	 */
	static XDConnection getXDConnection(String dbLabel, String user) throws XDException {
		XDConfigEntry entry = new XDConfigEntry();
		entry.setDBLabel(dbLabel);
		// The J2EE server comes from the timer's settings, not from the caller.
		entry.setJ2EEServer(AgentInfoReader.TIMER_J2EESERVER);
		return getXDConnection(entry, user);
	}

	/**
	 * Opens a connection to the DB of the config entry for the user.
	 */
	static XDConnection getXDConnection(XDConfigEntry entry, String user) throws XDException {
		if (AgentInfoReader.TIMER_DEBUG_MODE)
			TimerDebugger.write("Getting Connection to : '" + entry.getDBLabel() + "' for user: '" + user + "'");
		// Autologin with a null password. Each call opens a new connection, which the caller must
		// close.
		return XDManager.createXDConnectionWithAutologin(entry, user, null);
	}
}
