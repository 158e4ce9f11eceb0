package com.i2.explore.jaguar.xdapiimp;

import java.util.ArrayList;
import java.util.List;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;

/**
 * A form of a class: its properties, own and inherited, the pointed properties reached from its
 * pointers, the search criteria set on them, and its one item set.
 */
public class XDFormImp implements XDForm {

	final XDBaseConnectionImp _conn;

	final XDClassImp _class;

	private final String _name;

	/** The properties of the form's class, in form order (the item columns). */
	final List<XDFormPropertyImp> _props = new ArrayList<XDFormPropertyImp>();

	/** _props and the pointed properties taken under their pointers. */
	final List<XDFormPropertyImp> _all = new ArrayList<XDFormPropertyImp>();

	private XDItemSetImp _itemSet;

	XDEditFailureModeENC _failureMode = XDEditFailureModeENC.STOP;

	private String _objectIdCriterion;

	XDFormImp(XDBaseConnectionImp conn, XDClassImp cls, String name) throws XDException {
		_conn = conn;
		_class = cls;
		_name = name;
		for (XDPropertyImp p : cls.properties())
			_props.add(new XDFormPropertyImp(this, p, null));
		_all.addAll(_props);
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

	public XDFormProperty[] getExpandedXDFormProperties(boolean b) throws XDException {
		return getXDFormProperties(b);
	}

	public void setEditFailureMode(XDEditFailureModeENC m) throws XDException {
		_failureMode = m;
	}

	public void setObjectIDProperty(String objectId) throws XDException {
		_objectIdCriterion = objectId;
	}

	public void setUnique(boolean b) throws XDException {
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
	}

	public XDFormProperty insertXDFormPropertyAt(int index, XDFormProperty p) throws XDException {
		return null;
	}

	public XDFormProperty insertXDFormPropertyAt(int index, XDFormProperty p, XDRelationPath path) throws XDException {
		return null;
	}

	public XDForm insertRelatedXDFormAt(int index, String formName, XDClass cls, XDRelationPath path) throws XDException {
		return null;
	}

	/**
	 * The columns the item set reads: the object id, then one per property of the form's class.
	 */
	String columns() {
		StringBuilder b = new StringBuilder("OBJ_ID");
		for (XDFormPropertyImp fp : _props)
			b.append(", ").append(fp._prop._dbName);
		return b.toString();
	}

	/**
	 * " WHERE ..." for the criteria set on the form (values added to params), or "".
	 */
	String where(List<String[]> params) throws XDException {
		StringBuilder b = new StringBuilder();
		if (_objectIdCriterion != null) {
			b.append("OBJ_ID = ?");
			params.add(new String[] { "POINTER", _objectIdCriterion });
		}
		for (XDFormPropertyImp fp : _all) {
			String c = fp.condition(params);
			if (c != null)
				b.append(b.length() == 0 ? "" : " AND ").append(c);
		}
		return b.length() == 0 ? "" : " WHERE " + b;
	}

	/**
	 * " ORDER BY ..." of the sorted properties by position, then the object id.
	 */
	String orderBy() {
		List<XDFormPropertyImp> sorted = new ArrayList<XDFormPropertyImp>();
		for (XDFormPropertyImp fp : _props)
			if (fp._sortPosition > 0)
				sorted.add(fp);
		sorted.sort((a, b) -> a._sortPosition - b._sortPosition);
		StringBuilder b = new StringBuilder(" ORDER BY ");
		for (XDFormPropertyImp fp : sorted)
			b.append(fp._prop._dbName).append(fp._sortDirection == XDSortDirectionENC.DESCENDING ? " DESC, " : ", ");
		return b.append("OBJ_ID").toString();
	}
}
