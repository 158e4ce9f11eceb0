package com.i2.explore.jaguar.xdapiimp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbproxy.EJBAppConnectionProxy;
import com.i2.explore.jaguar.server.cfuncs.XDCFConnectionImp;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

/**
 * What every connection of the data layer shares: the JDBC connection of its database, the user,
 * the classes built from the server's metadata cache, and the edits with their custom functions.
 * The JDBC connection never commits by itself; AUTO commit mode commits after each edit.
 */
public abstract class XDBaseConnectionImp implements XDBaseConnection {

	protected XDConfigEntry _entry;

	protected Connection _jdbc;

	protected String _userName;

	protected String _userId;

	protected XDCommitModeENC _commitMode = XDCommitModeENC.AUTO;

	protected boolean _inTransaction;

	/** The custom functions of the classes edited since the last commit, shared with the cf connection. */
	protected List<XDCFDefaultEdit> _pendingCommit = new ArrayList<XDCFDefaultEdit>();

	/** One custom function instance per class name, shared with the cf connection. */
	protected Map<String, XDCFDefaultEdit> _customFunctions = new HashMap<String, XDCFDefaultEdit>();

	protected XDCFConnectionImp _cfConnection;

	private XDMetadata _meta;

	private Map<String, XDClassImp> _byLabel;

	private Map<String, XDClassImp> _byDBName;

	private Map<String, XDPropertyImp> _propsById;

	private final XDFormOptionsImp _formOptions = new XDFormOptionsImp();

	public String getDBLabel() throws XDException {
		return _entry.getDBLabel();
	}

	/** The application connection: the session of the entry's server, which the bean proxies reach. */
	public Object getAppConnection() {
		return new EJBAppConnectionProxy(new EJBSessionInfo(_entry.getServerURL(), _entry.getJ2EEServer()));
	}

	public XDClass getXDClassByName(String label) throws XDException {
		classes();
		return _byLabel.get(label);
	}

	public XDClass getXDClassByDBName(String dbName) throws XDException {
		classes();
		return _byDBName.get(dbName);
	}

	public XDFormOptions getXDFormOptions() throws XDException {
		return _formOptions;
	}

	/**
	 * The object with this id, found in the tables of the classes.
	 */
	public XDObject getXDObject(String objectId) throws XDException {
		for (XDClassImp c : classes().values()) {
			// Classes are tried in metadata order, and the first table holding the id wins.
			try (PreparedStatement ps = prepare("SELECT 1 FROM " + c.getDBName() + " WHERE OBJ_ID = ?")) {
				ps.setString(1, objectId);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next())
						return new XDObjectImp(objectId);
				}
			} catch (SQLException e) {
				// a folder class without a table, or an id that is not a number
			}
		}
		// Reached only when no class table has a row with this id.
		throw new XDCallerException("No object with id " + objectId);
	}

	/**
	 * The class is not used, and no row is read to check the id.
	 */
	public XDObject getXDObject(String objectId, XDClass cls) throws XDException {
		return new XDObjectImp(objectId);
	}

	public XDLocaleInfo getXDLocaleInfo() throws XDException {
		return XDLocaleInfoImp.getInstance();
	}

	public XDCommitModeENC getCommitMode() throws XDException {
		return _commitMode;
	}

	/**
	 * The classes by DB name, rebuilt when the server's metadata cache was invalidated.
	 */
	Map<String, XDClassImp> classes() throws XDException {
		XDMetadata m;
		try {
			m = XDMetadata.get(_entry.getDBLabel(), _jdbc);
		} catch (SQLException e) {
			throw new XDInternalException("Cannot read the metadata of " + _entry.getDBLabel() + ": " + e.getMessage());
		}
		// Rebuilt only when XDMetadata.get hands back a different object than last time. The maps
		// are built in locals and stored at the end, so a failed rebuild leaves the previous maps
		// in use.
		if (m != _meta) {
			Map<String, XDClassImp> byLabel = new HashMap<String, XDClassImp>();
			Map<String, XDClassImp> byDBName = new LinkedHashMap<String, XDClassImp>();
			Map<String, XDPropertyImp> props = new HashMap<String, XDPropertyImp>();
			// Class rows are id, label, DB name, type, parent label, custom function class (see
			// XDClassImp). A later row with the same label or DB name replaces the earlier one.
			for (String[] row : m._classes) {
				XDClassImp c = new XDClassImp(this, row);
				byLabel.put(row[1], c);
				byDBName.put(row[2], c);
			}
			// Property rows are keyed by id (row[0]) and owned by the class with label row[1].
			// Rows of an unknown class are skipped.
			for (String[] row : m._props) {
				XDClassImp owner = byLabel.get(row[1]);
				if (owner == null)
					continue;
				XDPropertyImp p = new XDPropertyImp(this, row);
				owner._own.add(p);
				props.put(row[0], p);
			}
			_byLabel = byLabel;
			_byDBName = byDBName;
			_propsById = props;
			// Stored last, so a rebuild that threw is tried again on the next call.
			_meta = m;
		}
		return _byDBName;
	}

	XDClassImp classByLabel(String label) throws XDException {
		classes();
		return label == null ? null : _byLabel.get(label);
	}

	XDPropertyImp propertyById(String id) throws XDException {
		classes();
		return _propsById.get(id);
	}

	PreparedStatement prepare(String sql) throws SQLException {
		if (ServerLog._show._db)
			ServerLog.info(sql);
		return _jdbc.prepareStatement(sql);
	}

	/**
	 * Runs the pending edit of an item: pointers given by pointed keys are resolved,
	 * INSERTORMODIFY becomes MODIFY of the row with the same primary key or INSERT, and the
	 * class's custom function runs around the statement. A failure rolls the edit back and shows
	 * as status FAILED. In AUTO commit mode the statement is committed before the after hooks
	 * run, so what they hand on (the timer's refresh) finds the row.
	 */
	boolean executeEdit(XDItemImp it) throws XDException {
		XDEditOperationENC op = it._operation;
		// NOOP succeeds without a savepoint or any statement.
		if (op == XDEditOperationENC.NOOP) {
			it._status = XDEditStatusENC.SUCCESS;
			return true;
		}
		XDClassImp cls = it._form._class;
		Savepoint sp = null;
		try {
			// Set before pointers are resolved, so a failure in any later step rolls back to here.
			sp = _jdbc.setSavepoint();
			it.resolvePointers();
			if (op == XDEditOperationENC.INSERTORMODIFY) {
				if (it._objectId == null)
					it._objectId = it.findByPrimaryKey();
				op = it._objectId == null ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
			}
			XDCFDefaultEdit cf = customFunction(cls);
			XDCFConnectionImp cfc = cf == null ? null : cfConnection();
			if (ServerLog._show._edit)
				ServerLog.info(op + " " + cls.getDBName() + " " + it._objectId);
			if (op == XDEditOperationENC.INSERT) {
				if (cf != null)
					cf.beforeDBInsert(cfc, it);
				it.insert();
				// After an AUTO commit the savepoint is null. A failing after hook then cannot
				// roll the committed row back, yet the edit still shows as FAILED.
				sp = commitIfAuto(sp);
				if (cf != null)
					cf.afterDBInsert(cfc, it);
			} else {
				if (it._objectId == null)
					throw new XDCallerException("The row has no object to " + op);
				// The stored row is loaded fresh, so the before and after hooks see the old state
				// beside the new one.
				XDItemImp orig = new XDItemImp(it._form);
				orig._objectId = it._objectId;
				if (!orig.load())
					throw new XDEditException("No " + cls.getLabel() + " with id " + it._objectId);
				if (op == XDEditOperationENC.MODIFY) {
					it.takeUnsetValues(orig);
					if (cf != null)
						cf.beforeDBModify(cfc, orig, it);
					it.update();
					sp = commitIfAuto(sp);
					if (cf != null)
						cf.afterDBModify(cfc, orig, it);
				} else {
					if (cf != null)
						cf.beforeDBDelete(cfc, orig, it);
					it.delete();
					sp = commitIfAuto(sp);
					if (cf != null)
						cf.afterDBDelete(cfc, orig, it);
				}
			}
			// Each custom function is listed once for afterDBCommit, however many of its items
			// were edited.
			if (cf != null && !_pendingCommit.contains(cf))
				_pendingCommit.add(cf);
			it.succeeded();
		} catch (Exception e) {
			// Other exceptions are wrapped with the cause kept; when the message is null, toString
			// is used instead.
			XDException x = e instanceof XDException ? (XDException) e : new XDEditException(e.getMessage() == null ? e.toString() : e.getMessage());
			if (!(e instanceof XDException))
				x.initCause(e);
			try {
				if (sp != null)
					_jdbc.rollback(sp);
			} catch (SQLException e2) {
				ServerLog.errorLog("Rollback of a failed edit failed: " + e2);
			}
			it.failed(x);
			return false;
		}
		// In AUTO mode the statement is committed already. This runs the afterDBCommit hooks, and
		// their failure only gets logged: the edit still returns true.
		if (_commitMode == XDCommitModeENC.AUTO && !_inTransaction) {
			try {
				commitNow();
			} catch (XDException e) {
				ServerLog.errorLog("afterDBCommit: " + e.getMessage());
			}
		}
		return true;
	}

	/**
	 * In AUTO commit mode outside a transaction, commits the statement just run; the savepoint is
	 * then gone.
	 */
	private Savepoint commitIfAuto(Savepoint sp) throws SQLException {
		// Inside a transaction or in another mode, the savepoint is kept for a later rollback.
		if (_commitMode != XDCommitModeENC.AUTO || _inTransaction)
			return sp;
		_jdbc.commit();
		return null;
	}

	/**
	 * Commits the JDBC transaction, then calls afterDBCommit of each custom function whose class
	 * was edited in it.
	 */
	protected void commitNow() throws XDException {
		try {
			// A failed commit throws before any hook runs, and the pending list stays as it was.
			_jdbc.commit();
		} catch (SQLException e) {
			throw new XDInternalException("Commit failed: " + e.getMessage());
		}
		XDException failure = null;
		// The list is copied and cleared before the hooks run, so edits made by a hook are not
		// called back in this pass. Every hook runs; only the last failure is thrown.
		List<XDCFDefaultEdit> cfs = new ArrayList<XDCFDefaultEdit>(_pendingCommit);
		_pendingCommit.clear();
		for (XDCFDefaultEdit cf : cfs) {
			try {
				cf.afterDBCommit(cfConnection());
			} catch (XDException e) {
				failure = e;
			}
		}
		if (failure != null)
			throw failure;
	}

	protected void rollbackNow() throws XDException {
		// Cleared first, so no afterDBCommit ever runs for rolled-back edits, even when the
		// rollback throws.
		_pendingCommit.clear();
		try {
			_jdbc.rollback();
		} catch (SQLException e) {
			throw new XDInternalException("Rollback failed: " + e.getMessage());
		}
	}

	/**
	 * The custom function named by the class's metadata, or by its nearest ancestor's.
	 */
	private XDCFDefaultEdit customFunction(XDClassImp cls) throws XDException {
		String name = null;
		// The walk stops at the first non-null name. An empty name stops it too, and then no
		// custom function is used, even one an ancestor names.
		for (XDClassImp c = cls; c != null && name == null; c = (XDClassImp) c.getParent())
			name = c._cfClass;
		if (name == null || name.trim().length() == 0)
			return null;
		// Cached by the name as written, but the class is loaded with the trimmed name.
		XDCFDefaultEdit cf = _customFunctions.get(name);
		if (cf == null) {
			try {
				cf = (XDCFDefaultEdit) Class.forName(name.trim()).newInstance();
			} catch (Exception e) {
				throw new XDInternalException("Cannot create the custom function " + name + ": " + e);
			}
			_customFunctions.put(name, cf);
		}
		return cf;
	}

	/**
	 * The connection that custom functions receive: the same database, user and transaction.
	 */
	protected XDCFConnectionImp cfConnection() {
		// Created on first use, then one instance serves every hook of this connection.
		if (_cfConnection == null)
			_cfConnection = new XDCFConnectionImp(this);
		return _cfConnection;
	}

	/**
	 * Copies what a custom-function connection shares with the connection it serves.
	 */
	protected void share(XDBaseConnectionImp from) {
		_entry = from._entry;
		_jdbc = from._jdbc;
		_userName = from._userName;
		_userId = from._userId;
		// Assigned by reference, so both connections add to and clear one pending list and one
		// cache.
		_pendingCommit = from._pendingCommit;
		_customFunctions = from._customFunctions;
	}
}
