/*
 * Opens a JDBC connection for a configuration entry, creates the schema when the database lacks
 * it, then logs the user in through the User class of the metadata. Auto-commit is switched off
 * after the schema step, so every later edit is committed by executeEdit's AUTO mode, commit, or
 * commitTransaction. The _inTransaction flag set by beginTransaction holds AUTO commits back until
 * commit or rollback clears it. Class lookups and searches go through the inherited classes(),
 * which rebuilds its maps when the metadata changes.
 */
package com.i2.explore.jaguar.xdapiimp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

/**
 * A client's connection to one database of the DBCONFIG file.
 */
public class XDConnectionImp extends XDBaseConnectionImp implements XDConnection {

	/**
	 * Shared by every connection in the JVM, so two opens of an empty database do not both run the
	 * schema script.
	 */
	private static final Object SCHEMA_LOCK = new Object();

	private XDConnectionImp(XDConfigEntry entry, Connection jdbc) {
		_entry = entry;
		_jdbc = jdbc;
	}

	/**
	 * Opens the entry's database (creating the schema in an empty one) and logs the user in; with
	 * checkPassword the password must match the user's User Password.
	 */
	public static XDConnectionImp open(XDConfigEntry entry, String user, String password, boolean checkPassword) throws XDException {
		Connection jdbc;
		try {
			jdbc = DriverManager.getConnection(entry.getJdbcURL(), entry.getJdbcUser(), entry.getJdbcPassword());
			// Runs while the new connection still has JDBC's default auto-commit, so the script's
			// statements commit by themselves.
			createSchema(jdbc);
			jdbc.setAutoCommit(false);
		} catch (SQLException e) {
			throw new XDInternalException("Cannot open " + entry.getDBLabel() + ": " + e.getMessage());
		}
		XDConnectionImp c = new XDConnectionImp(entry, jdbc);
		try {
			// Login needs the metadata classes; if it fails, close() rolls back and closes the
			// JDBC connection before the exception is rethrown.
			c.logIn(user, password, checkPassword);
		} catch (XDException e) {
			c.close();
			throw e;
		}
		return c;
	}

	private static void createSchema(Connection jdbc) throws SQLException {
		synchronized (SCHEMA_LOCK) {
			try (Statement st = jdbc.createStatement()) {
				// The schema counts as present when a table S_CLS_TABLE exists, whatever its
				// contents.
				try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'S_CLS_TABLE'")) {
					rs.next();
					if (rs.getInt(1) > 0)
						return;
				}
				ServerLog.info("Creating the XD schema in an empty database");
				// The RUNSCRIPT statement reads schema.sql from the classpath as UTF-8.
				st.execute("RUNSCRIPT FROM 'classpath:/schema.sql' CHARSET 'UTF-8'");
			}
		}
	}

	private void logIn(String user, String password, boolean checkPassword) throws XDException {
		// property() also finds properties that User inherits from its parents.
		XDClassImp cls = classByLabel("User");
		XDPropertyImp name = cls == null ? null : cls.property("User Name");
		XDPropertyImp pw = cls == null ? null : cls.property("User Password");
		if (name == null || pw == null)
			throw new XDInternalException("The metadata has no User class with User Name and User Password");
		// Table and column names come from the metadata; only the user name is a bound parameter.
		try (PreparedStatement ps = prepare("SELECT OBJ_ID, " + pw._dbName + " FROM " + cls.getDBName() + " WHERE " + name._dbName + " = ?")) {
			ps.setString(1, user);
			try (ResultSet rs = ps.executeQuery()) {
				// An unknown user always fails; with checkPassword false, an existing user name is
				// enough.
				if (!rs.next() || (checkPassword && !String.valueOf(password).equals(rs.getString(2))))
					throw new XDCallerException("Invalid user name or password for " + user);
				// The user id is the OBJ_ID of the matching row; with duplicate names, the first
				// row returned is used.
				_userId = rs.getString(1);
				_userName = user;
			}
		} catch (SQLException e) {
			throw new XDInternalException("Cannot check the user: " + e.getMessage());
		}
	}

	/**
	 * Closes the connection; what was not committed is rolled back.
	 */
	public void close() throws XDException {
		try {
			// A second close finds the connection closed and does nothing.
			if (!_jdbc.isClosed()) {
				// Rolling back first discards edits held back by a transaction or by a non-AUTO
				// commit mode.
				_jdbc.rollback();
				_jdbc.close();
			}
		} catch (SQLException e) {
			throw new XDInternalException("Close failed: " + e.getMessage());
		}
	}

	public void commit() throws XDException {
		// Cleared before commitNow, so later edits in AUTO mode commit again even when
		// afterDBCommit throws.
		_inTransaction = false;
		commitNow();
	}

	/**
	 * Starts a transaction: edits commit only with commitTransaction, in AUTO mode too.
	 */
	public void beginTransaction() throws XDException {
		// Only sets the flag; commitIfAuto and executeEdit check it before committing.
		_inTransaction = true;
	}

	public void commitTransaction() throws XDException {
		commit();
	}

	public void rollbackTransaction() throws XDException {
		_inTransaction = false;
		// rollbackNow also empties the pending custom functions, so afterDBCommit never runs for
		// rolled-back edits.
		rollbackNow();
	}

	public void setCommitMode(XDCommitModeENC m) throws XDException {
		// Takes effect from the next edit.
		_commitMode = m;
	}

	public void invalidateServerCache() throws XDException {
		// The next classes() call sees the changed metadata and rebuilds its maps.
		XDMetadata.invalidate(getDBLabel());
	}

	public String getDBVersion() throws XDException {
		try (PreparedStatement ps = prepare("SELECT DB_VERSION FROM XD_DB_INFO")) {
			try (ResultSet rs = ps.executeQuery()) {
				// Only the first row is read; an empty XD_DB_INFO gives null.
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new XDInternalException("Cannot read the DB version: " + e.getMessage());
		}
	}

	public XDClassSearchOptions getXDClassSearchOptions() throws XDException {
		return new XDClassSearchOptionsImp();
	}

	/**
	 * The classes whose label contains the filter (the only search the options offer).
	 */
	public XDClass[] getXDClasses(XDClassSearchOptions o) throws XDException {
		// The options must come from getXDClassSearchOptions. A null filter matches every class;
		// the match is case-sensitive.
		String filter = ((XDClassSearchOptionsImp) o)._filter;
		List<XDClass> found = new ArrayList<XDClass>();
		for (XDClassImp c : classes().values())
			if (filter == null || c.getLabel().contains(filter))
				found.add(c);
		return found.toArray(new XDClass[found.size()]);
	}
}
