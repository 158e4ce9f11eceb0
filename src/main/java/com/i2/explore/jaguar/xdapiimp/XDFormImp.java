package com.i2.explore.jaguar.xdapiimp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;

/**
 * A form of a class: its properties (own and inherited, or those of a saved configuration,
 * which may be related properties reached along relation paths), the pointed properties reached
 * from its pointers, the search criteria set on them, and its one item set.
 */
public class XDFormImp implements XDForm {

	final XDBaseConnectionImp _conn;

	final XDClassImp _class;

	private String _name;

	/** The properties of the form's class, in form order (the item columns). */
	final List<XDFormPropertyImp> _props = new ArrayList<XDFormPropertyImp>();

	/** _props and the pointed properties taken under their pointers. */
	final List<XDFormPropertyImp> _all = new ArrayList<XDFormPropertyImp>();

	private XDItemSetImp _itemSet;

	XDEditFailureModeENC _failureMode = XDEditFailureModeENC.STOP;

	private String _objectIdCriterion;

	private boolean _unique;

	XDFormImp(XDBaseConnectionImp conn, XDClassImp cls, String name) throws XDException {
		_conn = conn;
		_class = cls;
		_name = name;
		for (XDPropertyImp p : cls.properties())
			_props.add(new XDFormPropertyImp(this, p, null, null));
		_all.addAll(_props);
	}

	/**
	 * A form built again from a field tree (getFieldTree).
	 */
	public XDFormImp(XDBaseConnectionImp c, LinkField f, XDFormTypeENC t, Object formOptions) throws XDException {
		// The default properties are dropped, and the field tree's properties are added in their
		// order.
		this(c, (XDClassImp) c.getXDClassByDBName(f._classDBName), f._formName);
		removeXDFormProperties();
		for (String[] field : f._fields)
			add(_props.size(), field[0], _class.initialPath().follow(field[1]));
	}

	/**
	 * The class's saved configuration with this name (rows of S_CNF_CLASS, S_CIC_CLASS and
	 * S_RPF_CLASS), or, when there is none, a form of all its properties.
	 */
	static XDFormImp byName(XDBaseConnectionImp conn, XDClassImp cls, String name) throws XDException {
		XDFormImp form = new XDFormImp(conn, cls, name);
		String sql = "SELECT c.S_CIC_PATH, p.S_CLP_DB_NAME FROM S_CNF_CLASS n JOIN S_CIC_CLASS c ON c.S_CIC_CNF_ID = n.OBJ_ID"
				+ " JOIN S_RPF_CLASS r ON r.S_RPF_CIC_ID = c.OBJ_ID JOIN S_CLP_TABLE p ON p.OBJ_ID = r.S_RPF_CLP_ID"
				+ " WHERE n.S_CNF_NAME = ? AND n.S_CNF_CLS_ID = ? ORDER BY r.OBJ_ID";
		try (PreparedStatement ps = conn.prepare(sql)) {
			ps.setString(1, name);
			// The class's object id, row[0] of its metadata row.
			ps.setString(2, cls._objectId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// The defaults are removed only when the configuration has a row. A name with
					// no rows keeps the form of all properties.
					if (rs.isFirst())
						form.removeXDFormProperties();
					form.add(form._props.size(), rs.getString(2), cls.initialPath().follow(rs.getString(1)));
				}
			}
		} catch (SQLException e) {
			throw new XDInternalException("Cannot read the configuration " + name + ": " + e.getMessage());
		}
		return form;
	}

	/**
	 * Adds the property with this DB name of the path's terminal class, reached along the path.
	 */
	private XDFormPropertyImp add(int index, String dbName, XDRelationPathImp path) throws XDException {
		// A null path adds nothing and gives null.
		if (path == null)
			return null;
		for (XDPropertyImp p : path.terminalClass().properties()) {
			if (p._dbName.equals(dbName)) {
				// The class's initial path has no node and is stored as null, so the column is
				// read from the base alias B.
				XDFormPropertyImp fp = new XDFormPropertyImp(this, p, null, path._node == null ? null : path);
				// Goes into _props at the index; _all only appends.
				_props.add(index, fp);
				_all.add(fp);
				return fp;
			}
		}
		// No property with this DB name on the terminal class: nothing is added.
		return null;
	}

	/**
	 * The field tree from which XDFormImp(conn, LinkField, type, options) builds this form again.
	 */
	public LinkField getFieldTree() {
		LinkField f = new LinkField();
		f._classDBName = _class._dbName;
		f._formName = _name;
		for (XDFormPropertyImp fp : _props)
			f._fields.add(new String[] { fp._prop._dbName, fp._path == null ? "" : fp._path.text() });
		return f;
	}

	public String getName() throws XDException {
		return _name;
	}

	public XDClass getBaseXDClass() throws XDException {
		return _class;
	}

	public XDItemSet getXDItemSet() throws XDException {
		if (_itemSet == null)
			_itemSet = new XDItemSetImp(this);
		return _itemSet;
	}

	/**
	 * The helper form shares the criteria: it is the form itself.
	 */
	public XDForm getHelperXDForm() throws XDException {
		// Criteria set on the helper form are set on this form.
		return this;
	}

	public XDFormProperty getXDFormPropertyByLabel(String label) throws XDException {
		for (XDFormPropertyImp fp : _props)
			if (fp._prop._label.equals(label))
				return fp;
		return null;
	}

	public XDFormProperty getXDFormPropertyByDBName(String dbName) throws XDException {
		for (XDFormPropertyImp fp : _props)
			if (fp._prop._dbName.equals(dbName))
				return fp;
		return null;
	}

	public XDFormProperty getXDFormPropertyByNameInXDForm(String name) throws XDException {
		for (XDFormPropertyImp fp : _props)
			if (fp._prop._nameInForm.equals(name))
				return fp;
		return null;
	}

	public XDFormProperty[] getXDFormProperties() throws XDException {
		return _props.toArray(new XDFormProperty[_props.size()]);
	}

	/**
	 * With true every property; with false the subordinate properties are left out.
	 */
	public XDFormProperty[] getXDFormProperties(boolean withSubordinates) throws XDException {
		List<XDFormProperty> l = new ArrayList<XDFormProperty>();
		for (XDFormPropertyImp fp : _props)
			if (withSubordinates || !fp._prop.isSubordinate())
				l.add(fp);
		return l.toArray(new XDFormProperty[l.size()]);
	}

	public XDFormProperty[] getExpandedXDFormProperties(boolean withSubordinates) throws XDException {
		return getXDFormProperties(withSubordinates);
	}

	public void setEditFailureMode(XDEditFailureModeENC m) throws XDException {
		_failureMode = m;
	}

	public void setObjectIDProperty(String objectId) throws XDException {
		_objectIdCriterion = objectId;
	}

	/**
	 * With true the query gives each combination of values once.
	 */
	public void setUnique(boolean unique) throws XDException {
		_unique = unique;
	}

	public void clearAllValues() throws XDException {
		for (XDFormPropertyImp fp : _all)
			fp._criterion = null;
	}

	public void clearCascadeValues() throws XDException {
		clearAllValues();
	}

	public void clearObjectIDProperty() throws XDException {
		_objectIdCriterion = null;
	}

	public void clearObjectIDSort() throws XDException {
	}

	public void clearSort() throws XDException {
		for (XDFormPropertyImp fp : _all)
			fp._sortPosition = 0;
	}

	public void removeXDFormProperties() throws XDException {
		_props.clear();
		_all.clear();
	}

	/**
	 * Adds a property of another form, reached as it is there.
	 */
	public XDFormProperty insertXDFormPropertyAt(int index, XDFormProperty p) throws XDException {
		XDFormPropertyImp fp = (XDFormPropertyImp) p;
		// A property without a path is taken from this form's own class.
		return add(index, fp._prop._dbName, fp._path == null ? _class.initialPath() : fp._path);
	}

	/**
	 * Adds a property of the class at the end of the path, reached along the path.
	 */
	public XDFormProperty insertXDFormPropertyAt(int index, XDFormProperty p, XDRelationPath path) throws XDException {
		return add(index, ((XDFormPropertyImp) p)._prop._dbName, (XDRelationPathImp) path);
	}

	/**
	 * The form of the related class whose properties insertXDFormPropertyAt adds along the path.
	 */
	public XDForm insertRelatedXDFormAt(int index, String formName, XDClass cls, XDRelationPath path) throws XDException {
		// Index and path are not used here; the path goes with insertXDFormPropertyAt.
		return new XDFormImp(_conn, (XDClassImp) cls, formName);
	}

	/**
	 * The query of the form: the object id and one column per property, the related ones from
	 * LEFT JOINs along their paths; the criteria, or only the object id when one is given.
	 */
	String select(List<String[]> params, String objectId) throws XDException {
		// Aliases live for one query only, so J0, J1, ... start over for each call.
		Map<XDRelationPathImp, String> aliases = new HashMap<XDRelationPathImp, String>();
		StringBuilder from = new StringBuilder(_class._dbName).append(" B");
		StringBuilder cols = new StringBuilder("B.OBJ_ID");
		for (XDFormPropertyImp fp : _props)
			cols.append(", ").append(join(fp._path, aliases, from)).append('.').append(fp._prop._dbName);
		StringBuilder where = new StringBuilder();
		// An objectId argument takes the place of the object id criterion and drops every other
		// criterion (the empty list below).
		if (objectId != null || _objectIdCriterion != null) {
			where.append("B.OBJ_ID = ?");
			// Params are type and value pairs, in the order of the ? marks they bind.
			params.add(new String[] { "POINTER", objectId != null ? objectId : _objectIdCriterion });
		}
		for (XDFormPropertyImp fp : objectId != null ? new ArrayList<XDFormPropertyImp>() : _all) {
			XDFormPropertyImp top = fp;
			// A pointed property's condition uses the alias of its top pointer's path.
			while (top._pointer != null)
				top = top._pointer;
			String c = fp.condition(params, join(top._path, aliases, from));
			if (c != null)
				where.append(where.length() == 0 ? "" : " AND ").append(c);
		}
		StringBuilder order = new StringBuilder(" ORDER BY ");
		List<XDFormPropertyImp> sorted = new ArrayList<XDFormPropertyImp>();
		for (XDFormPropertyImp fp : _props)
			if (fp._sortPosition > 0)
				sorted.add(fp);
		// Ascending sort position; position 0 means unsorted and is left out above.
		sorted.sort((a, b) -> a._sortPosition - b._sortPosition);
		for (XDFormPropertyImp fp : sorted)
			order.append(join(fp._path, aliases, from)).append('.').append(fp._prop._dbName)
					.append(fp._sortDirection == XDSortDirectionENC.DESCENDING ? " DESC, " : ", ");
		// B.OBJ_ID always ends the ORDER BY, so rows with equal sort values still have a fixed
		// order. Example: class table T, own property X, and Y reached forward through pointer P
		// to table U gives "SELECT B.OBJ_ID, B.X, J0.Y FROM T B LEFT JOIN U J0 ON J0.OBJ_ID = B.P
		// ORDER BY B.OBJ_ID".
		return "SELECT " + (_unique ? "DISTINCT " : "") + cols + " FROM " + from + (where.length() == 0 ? "" : " WHERE " + where)
				+ order + "B.OBJ_ID";
	}

	/**
	 * The alias of the path's terminal class in the query, joining what is not joined yet.
	 */
	private String join(XDRelationPathImp path, Map<XDRelationPathImp, String> aliases, StringBuilder from) {
		// No path, or the initial path without a node, is the base table.
		if (path == null || path._node == null)
			return "B";
		String alias = aliases.get(path);
		if (alias == null) {
			// The parent path is joined first, so its alias is already in FROM when this ON clause
			// names it.
			String prev = join(path._parent, aliases, from);
			// A path already in the map reuses its alias, so properties along one path share one
			// join.
			alias = "J" + aliases.size();
			aliases.put(path, alias);
			XDRelationNodeImp n = path._node;
			from.append(" LEFT JOIN ").append(n._class._dbName).append(' ').append(alias).append(" ON ");
			// FORWARD: the previous table's pointer column holds the related row's OBJ_ID.
			// Otherwise the related table's pointer column holds the previous row's OBJ_ID.
			if (n._direction == XDRelationNodeImp.FORWARD)
				from.append(alias).append(".OBJ_ID = ").append(prev).append('.').append(n._pointer._dbName);
			else
				from.append(alias).append('.').append(n._pointer._dbName).append(" = ").append(prev).append(".OBJ_ID");
		}
		return alias;
	}
}
