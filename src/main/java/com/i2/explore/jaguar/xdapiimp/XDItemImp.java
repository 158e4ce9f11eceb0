package com.i2.explore.jaguar.xdapiimp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;

/**
 * A row of a form: its object id, the canonical values of its properties (pointed ones read on
 * demand through their pointers), the values set since it was read, and its pending edit.
 */
public class XDItemImp implements XDItem {

	final XDFormImp _form;

	String _objectId;

	/**
	 * A key mapped to null was read as null. A pointed property with no key has not been read yet
	 * (see value).
	 */
	private final Map<XDFormPropertyImp, String> _values = new HashMap<XDFormPropertyImp, String>();

	/** The values as stored, to tell what was modified. */
	private Map<XDFormPropertyImp, String> _orig = new HashMap<XDFormPropertyImp, String>();

	/** The properties set since the row was read or last edited. */
	private final Set<XDFormPropertyImp> _set = new HashSet<XDFormPropertyImp>();

	XDEditOperationENC _operation = XDEditOperationENC.NOOP;

	XDEditStatusENC _status;

	XDException _exception;

	XDItemImp(XDFormImp form) {
		_form = form;
	}

	public XDForm getXDForm() throws XDException {
		return _form;
	}

	public String getObjectID() throws XDException {
		return _objectId;
	}

	public void setXDObject(XDObject o) throws XDException {
		_objectId = o == null ? null : o.getObjectID();
		// Everything read or set for the previous object is dropped.
		_values.clear();
		_orig.clear();
		_set.clear();
	}

	public void fetchValues() throws XDException {
		// A row without an object id has nothing stored to read.
		if (_objectId != null)
			load();
	}

	/**
	 * Reads the row with the item's object id; false when there is none.
	 */
	boolean load() throws XDException {
		_values.clear();
		_set.clear();
		List<String[]> params = new ArrayList<String[]>();
		try (PreparedStatement ps = _form._conn.prepare(_form.select(params, _objectId))) {
			ps.setString(1, _objectId);
			try (ResultSet rs = ps.executeQuery()) {
				// When no row is found, the values stay cleared.
				if (!rs.next())
					return false;
				read(rs);
				return true;
			}
		} catch (SQLException e) {
			throw new XDInternalException("Cannot read " + _form._class._label + " " + _objectId + ": " + e.getMessage());
		}
	}

	void read(ResultSet rs) throws SQLException {
		// Column 1 is OBJ_ID and property i is in column i + 2, so select must list columns in
		// _form._props order.
		_objectId = rs.getString(1);
		for (int i = 0; i < _form._props.size(); i++) {
			XDFormPropertyImp fp = _form._props.get(i);
			_values.put(fp, XDValueImp.read(rs, i + 2, fp._prop._type));
		}
		// This is a copy, so later set calls do not change the stored snapshot.
		_orig = new HashMap<XDFormPropertyImp, String>(_values);
	}

	/**
	 * This form's property for a property of another form of the class.
	 */
	private XDFormPropertyImp own(XDFormProperty p) throws XDException {
		XDFormPropertyImp fp = (XDFormPropertyImp) p;
		if (fp._form == _form)
			return fp;
		if (fp._pointer == null)
			return (XDFormPropertyImp) _form.getXDFormPropertyByDBName(fp._prop._dbName);
		// The pointer is mapped first, then the pointed property is looked up under it by DB name.
		return (XDFormPropertyImp) own(fp._pointer).getPointedPrimaryKeyByDBName(fp._prop._dbName);
	}

	/**
	 * The canonical value of a property: a pointer given by pointed keys is resolved first, and a
	 * pointed property is read through its pointer.
	 */
	private String value(XDFormPropertyImp fp) throws XDException {
		// Pointed keys set below a pointer take precedence over its stored id, so the pointer is
		// resolved before it is read.
		if (fp._prop.isPointer() && hasSetBelow(fp))
			return resolve(fp);
		if (_values.containsKey(fp) || fp._pointer == null)
			return _values.get(fp);
		// A pointed value is read lazily through the pointer's id. A null id, or no row, caches
		// null.
		String id = value(fp._pointer);
		String v = null;
		if (id != null) {
			String sql = "SELECT " + fp._prop._dbName + " FROM " + fp._pointer._prop._pointedClass + " WHERE OBJ_ID = ?";
			try (PreparedStatement ps = _form._conn.prepare(sql)) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next())
						v = XDValueImp.read(rs, 1, fp._prop._type);
				}
			} catch (SQLException e) {
				throw new XDInternalException("Cannot read " + fp._prop._label + ": " + e.getMessage());
			}
		}
		_values.put(fp, v);
		// The value also goes into _orig so that reading it never counts as a modification.
		_orig.put(fp, v);
		return v;
	}

	private void set(XDFormPropertyImp fp, String canonical) {
		// Cached values below fp that were not set explicitly are dropped, so they are read again
		// through the new pointer. For example, setting SUPPLIER discards a SUPPLIER→NAME value
		// read earlier.
		for (XDFormPropertyImp below : new ArrayList<XDFormPropertyImp>(_values.keySet()))
			if (!_set.contains(below) && isBelow(below, fp))
				_values.remove(below);
		_values.put(fp, canonical);
		_set.add(fp);
	}

	private static boolean isBelow(XDFormPropertyImp p, XDFormPropertyImp pointer) {
		// Only strict descendants at any depth count. p is not below itself.
		for (XDFormPropertyImp q = p._pointer; q != null; q = q._pointer)
			if (q == pointer)
				return true;
		return false;
	}

	private boolean hasSetBelow(XDFormPropertyImp pointer) {
		for (XDFormPropertyImp p : _set)
			if (isBelow(p, pointer))
				return true;
		return false;
	}

	/**
	 * Sets a pointer to the row of the pointed class that has the pointed values set under it.
	 */
	private String resolve(XDFormPropertyImp ptr) throws XDException {
		List<String> conditions = new ArrayList<String>();
		List<String[]> params = new ArrayList<String[]>();
		// Only direct children of ptr are used, and only those set or with something set below
		// them. A nested pointer is resolved first by recursion.
		for (XDFormPropertyImp c : _form._all) {
			if (c._pointer != ptr || !(_set.contains(c) || hasSetBelow(c)))
				continue;
			String v = c._prop.isPointer() && hasSetBelow(c) ? resolve(c) : _values.get(c);
			// A null key makes the pointer null without running a query.
			if (v == null) {
				_values.put(ptr, null);
				_set.add(ptr);
				return null;
			}
			conditions.add(c._prop._dbName + " = ?");
			params.add(new String[] { c._prop._type, v });
		}
		// When several rows match, the lowest OBJ_ID wins.
		String sql = "SELECT OBJ_ID FROM " + ptr._prop._pointedClass + " WHERE " + String.join(" AND ", conditions) + " ORDER BY OBJ_ID";
		String id = null;
		try (PreparedStatement ps = _form._conn.prepare(sql)) {
			for (int i = 0; i < params.size(); i++)
				XDValueImp.bind(ps, i + 1, params.get(i)[0], params.get(i)[1]);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next())
					id = rs.getString(1);
			}
		} catch (SQLException e) {
			throw new XDInternalException("Cannot resolve " + ptr._prop._label + ": " + e.getMessage());
		}
		if (id == null) {
			StringBuilder keys = new StringBuilder();
			for (String[] p : params)
				keys.append(keys.length() == 0 ? "" : ", ").append(p[1]);
			throw new XDEditException("No " + ptr.getPointedAtXDClass().getLabel() + " " + keys + " for " + ptr._prop._label);
		}
		_values.put(ptr, id);
		// The resolved pointer counts as set, so update writes it and isValueModified reports it.
		_set.add(ptr);
		return id;
	}

	void resolvePointers() throws XDException {
		// Only top-level pointers are resolved here. Deeper ones are resolved through the
		// recursion in resolve.
		for (XDFormPropertyImp fp : _form._props)
			if (fp._prop.isPointer() && hasSetBelow(fp))
				resolve(fp);
	}

	/**
	 * The object id of the stored row with this item's primary-key values, or null.
	 */
	String findByPrimaryKey() throws XDException {
		StringBuilder where = new StringBuilder();
		List<String[]> params = new ArrayList<String[]>();
		for (XDFormPropertyImp fp : _form._props) {
			// Only primary keys of the form's own class are used. Related properties live in other
			// tables.
			if (!fp._prop._pk || fp._path != null)
				continue;
			String v = _values.get(fp);
			where.append(where.length() == 0 ? " WHERE " : " AND ").append(fp._prop._dbName).append(v == null ? " IS NULL" : " = ?");
			if (v != null)
				params.add(new String[] { fp._prop._type, v });
		}
		// A class with no primary-key properties finds nothing, and no query is run.
		if (where.length() == 0)
			return null;
		try (PreparedStatement ps = _form._conn.prepare("SELECT OBJ_ID FROM " + _form._class._dbName + where + " ORDER BY OBJ_ID")) {
			for (int i = 0; i < params.size(); i++)
				XDValueImp.bind(ps, i + 1, params.get(i)[0], params.get(i)[1]);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new XDInternalException("Cannot find " + _form._class._label + " by its primary key: " + e.getMessage());
		}
	}

	void insert() throws XDException, SQLException {
		// The object id comes from XD_OBJ_SEQ before the insert, so it can be bound as parameter
		// 1.
		try (PreparedStatement ps = _form._conn.prepare("SELECT NEXT VALUE FOR XD_OBJ_SEQ")) {
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				_objectId = rs.getString(1);
			}
		}
		List<XDFormPropertyImp> cols = new ArrayList<XDFormPropertyImp>();
		StringBuilder names = new StringBuilder("OBJ_ID");
		StringBuilder marks = new StringBuilder("?");
		for (XDFormPropertyImp fp : _form._props) {
			// Null values are left out, so those columns take their table default.
			if (fp._path == null && _values.get(fp) != null) {
				cols.add(fp);
				names.append(", ").append(fp._prop._dbName);
				marks.append(", ?");
			}
		}
		try (PreparedStatement ps = _form._conn.prepare("INSERT INTO " + _form._class._dbName + " (" + names + ") VALUES (" + marks + ")")) {
			ps.setString(1, _objectId);
			for (int i = 0; i < cols.size(); i++)
				XDValueImp.bind(ps, i + 2, cols.get(i)._prop._type, _values.get(cols.get(i)));
			ps.executeUpdate();
		}
	}

	/**
	 * For a MODIFY: the values not set on this item are the stored ones.
	 */
	void takeUnsetValues(XDItemImp orig) {
		for (XDFormPropertyImp fp : _form._props)
			if (!_set.contains(fp))
				_values.put(fp, orig._values.get(fp));
		// _orig becomes the stored row, so isModified compares against the database.
		_orig = new HashMap<XDFormPropertyImp, String>(orig._values);
	}

	void update() throws XDException, SQLException {
		List<XDFormPropertyImp> cols = new ArrayList<XDFormPropertyImp>();
		StringBuilder set = new StringBuilder();
		for (XDFormPropertyImp fp : _form._props) {
			if (fp._path == null && isModified(fp)) {
				cols.add(fp);
				set.append(set.length() == 0 ? "" : ", ").append(fp._prop._dbName).append(" = ?");
			}
		}
		// When nothing was changed, no statement is run.
		if (cols.isEmpty())
			return;
		try (PreparedStatement ps = _form._conn.prepare("UPDATE " + _form._class._dbName + " SET " + set + " WHERE OBJ_ID = ?")) {
			for (int i = 0; i < cols.size(); i++)
				XDValueImp.bind(ps, i + 1, cols.get(i)._prop._type, _values.get(cols.get(i)));
			// OBJ_ID is bound after the SET columns.
			ps.setString(cols.size() + 1, _objectId);
			ps.executeUpdate();
		}
	}

	void delete() throws SQLException {
		try (PreparedStatement ps = _form._conn.prepare("DELETE FROM " + _form._class._dbName + " WHERE OBJ_ID = ?")) {
			ps.setString(1, _objectId);
			ps.executeUpdate();
		}
	}

	void succeeded() {
		_orig = new HashMap<XDFormPropertyImp, String>(_values);
		_set.clear();
		// The operation goes back to NOOP, so executeEdit on the item set skips this row next
		// time.
		_operation = XDEditOperationENC.NOOP;
		_status = XDEditStatusENC.SUCCESS;
		_exception = null;
	}

	void failed(XDException x) {
		// Values, set marks and the operation are kept.
		_status = XDEditStatusENC.FAILED;
		_exception = x;
	}

	private boolean isModified(XDFormPropertyImp fp) {
		// A value set back to its stored value does not count as modified.
		return _set.contains(fp) && !Objects.equals(_values.get(fp), _orig.get(fp));
	}

	public String getStringValue(XDFormProperty p) throws XDException {
		XDFormPropertyImp fp = own(p);
		return XDValueImp.toDisplay(fp._prop._type, value(fp));
	}

	public String getStringValue(int column) throws XDException {
		// column is a 0-based index into _form._props.
		return getStringValue(_form._props.get(column));
	}

	public void setStringValue(XDFormProperty p, String v) throws XDException {
		XDFormPropertyImp fp = own(p);
		set(fp, XDValueImp.toCanonical(fp._prop._type, v, true));
	}

	public String getCanonicalStringValue(XDFormProperty p) throws XDException {
		return value(own(p));
	}

	public void setCanonicalStringValue(XDFormProperty p, String v) throws XDException {
		XDFormPropertyImp fp = own(p);
		set(fp, XDValueImp.toCanonical(fp._prop._type, v, false));
	}

	public void setXDValue(XDFormProperty p, XDValue v) throws XDException {
		XDFormPropertyImp fp = own(p);
		set(fp, v instanceof XDValueImp ? ((XDValueImp) v)._canonical : XDValueImp.toCanonical(fp._prop._type, v.getString(), true));
	}

	XDValue getXDValue(XDFormProperty p) throws XDException {
		XDFormPropertyImp fp = own(p);
		return new XDValueImp(fp._prop._type, value(fp));
	}

	public XDValue getXDValue(int column) throws XDException {
		return getXDValue(_form._props.get(column));
	}

	public int getNumberOfColumns() throws XDException {
		return _form._props.size();
	}

	public String getColumnDBName(int column) throws XDException {
		return _form._props.get(column)._prop._dbName;
	}

	public XDObject getPointerValue(XDFormProperty p) throws XDException {
		return new XDObjectImp(value(own(p)));
	}

	public void setPointerValue(XDFormProperty p, XDItem target) throws XDException {
		set(own(p), target == null ? null : target.getObjectID());
	}

	public boolean isValueModified(XDFormProperty p) throws XDException {
		return isModified(own(p));
	}

	public XDEditOperationENC getEditOperation() throws XDException {
		return _operation;
	}

	public void setEditOperation(XDEditOperationENC op) throws XDException {
		_operation = op;
	}

	public boolean executeEdit() throws XDException {
		return _form._conn.executeEdit(this);
	}

	public XDEditStatusENC getEditStatus() throws XDException {
		return _status;
	}

	public XDException getEditXDException() throws XDException {
		return _exception;
	}

	public String getEditMessage() throws XDException {
		return _exception == null ? null : _exception.getMessage();
	}
}
