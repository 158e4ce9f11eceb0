package com.i2.explore.jaguar.xdapiimp;

import java.util.List;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDUOM;

/**
 * A property as a form shows it: a property of the form's class, or a property of a pointed
 * class under a pointer of the form (a pointed primary key). A value set on it is a search
 * criterion of the form's item set.
 */
public class XDFormPropertyImp implements XDFormProperty {

	final XDFormImp _form;

	final XDPropertyImp _prop;

	/** The pointer this property sits under, or null for a property of the form's class. */
	final XDFormPropertyImp _pointer;

	/** The relation path of a related property (one of another class), else null. */
	final XDRelationPathImp _path;

	String _criterion;

	boolean _canonicalCriterion;

	int _sortPosition;

	XDSortDirectionENC _sortDirection;

	XDFormPropertyImp(XDFormImp form, XDPropertyImp prop, XDFormPropertyImp pointer, XDRelationPathImp path) {
		_form = form;
		_prop = prop;
		_pointer = pointer;
		_path = path;
	}

	/**
	 * The property of the pointed class with this label (by label) or DB name, as a form property
	 * under this pointer; null when there is none.
	 */
	private XDFormPropertyImp pointed(String name, boolean byLabel) throws XDException {
		XDClassImp pc = (XDClassImp) getPointedAtXDClass();
		if (pc == null)
			return null;
		for (XDPropertyImp p : pc.properties()) {
			if (name.equals(byLabel ? p._label : p._dbName)) {
				// Reuse the form property already made for this pointer and property, if there is
				// one.
				for (XDFormPropertyImp fp : _form._all)
					if (fp._pointer == this && fp._prop == p)
						return fp;
				// A new form property is added to _form._all so later lookups return this same
				// object. Items key values by it and compare _pointer with ==.
				XDFormPropertyImp fp = new XDFormPropertyImp(_form, p, this, null);
				_form._all.add(fp);
				return fp;
			}
		}
		return null;
	}

	public XDProperty getPointedPrimaryKeyByLabel(String label) throws XDException {
		return pointed(label, true);
	}

	public XDProperty getPointedPrimaryKeyByDBName(String dbName) throws XDException {
		return pointed(dbName, false);
	}

	public XDClass getPointedAtXDClass() throws XDException {
		if (!_prop.isPointer() || _prop._pointedClass == null)
			return null;
		// A property with no pointed class, or one that is not a pointer, has no pointed class.
		return _prop._conn.getXDClassByDBName(_prop._pointedClass);
	}

	public XDProperty getPointerXDProperty() throws XDException {
		return _pointer;
	}

	public boolean isUnderPointer() throws XDException {
		return _pointer != null;
	}

	public boolean isCrossClass() throws XDException {
		return _path != null;
	}

	/**
	 * The relation path of a related property; null for a property of the form's class.
	 */
	public XDRelationPath getXDRelationPath() throws XDException {
		return _path;
	}

	public String getNameInXDForm() throws XDException {
		return _prop._nameInForm;
	}

	public XDDataTypeENC getDisplayType() throws XDException {
		return _prop.dataType();
	}

	public int getDisplayLength() throws XDException {
		return _prop._displayLength;
	}

	public XDUOM getDisplayXDUOM() throws XDException {
		return _prop._uom == null ? null : () -> _prop._uom;
	}

	public void setStringValue(String v) throws XDException {
		_criterion = v;
		_canonicalCriterion = false;
	}

	public void setCanonicalStringValue(String v) throws XDException {
		_criterion = v;
		_canonicalCriterion = true;
	}

	public void setPointerValue(XDItem item) throws XDException {
		setCanonicalStringValue(item == null ? null : item.getObjectID());
	}

	public void clearValue() throws XDException {
		// _canonicalCriterion is left as it was. The next setter sets it again.
		_criterion = null;
	}

	public void setSort(int position, XDSortDirectionENC dir) throws XDException {
		_sortPosition = position;
		_sortDirection = dir;
	}

	/**
	 * The SQL condition of this property's criterion on the form's table, its values added to
	 * params ({type, canonical value}); null without a criterion. Under a pointer the condition
	 * goes through the pointed class's table; alias names the table of the top pointer.
	 */
	String condition(List<String[]> params, String alias) throws XDException {
		if (_criterion == null)
			return null;
		List<String> values = XDValueImp.parseList(_criterion);
		StringBuilder expr = new StringBuilder(_prop._dbName);
		// One value gives "PRICE = ?". Three values give "PRICE IN (?, ?, ?)" and add three params
		// in list order.
		expr.append(values.size() == 1 ? " = ?" : " IN (");
		for (int i = 0; i < values.size(); i++) {
			if (values.size() > 1)
				expr.append(i == 0 ? "?" : ", ?");
			// The flag is true when the criterion was set in display form, so it is converted to
			// canonical here.
			params.add(new String[] { _prop._type, XDValueImp.toCanonical(_prop._type, values.get(i), !_canonicalCriterion) });
		}
		if (values.size() > 1)
			expr.append(')');
		String sql = expr.toString();
		// Each pointer wraps the condition in a subquery on its pointed class, innermost first.
		// For CODE under SUPPLIER, this gives "SUPPLIER IN (SELECT OBJ_ID FROM T WHERE CODE = ?)".
		// Wrapping adds no markers, so the order of params is unchanged. Only the top pointer's
		// column gets the alias.
		for (XDFormPropertyImp p = _pointer; p != null; p = p._pointer)
			sql = p._prop._dbName + " IN (SELECT OBJ_ID FROM " + p._prop._pointedClass + " WHERE " + sql + ")";
		return alias + "." + sql;
	}

	public String getObjectID() throws XDException {
		return _prop.getObjectID();
	}

	public boolean isNullID() throws XDException {
		return false;
	}

	public String getDBName() throws XDException {
		return _prop._dbName;
	}

	public boolean isComposite() throws XDException {
		return _prop.isComposite();
	}

	public boolean isSubordinate() throws XDException {
		return _prop.isSubordinate();
	}

	public boolean isLocalizable() throws XDException {
		return _prop.isLocalizable();
	}

	public boolean isSystem() throws XDException {
		return _prop.isSystem();
	}

	public boolean isPointer() throws XDException {
		return _prop.isPointer();
	}

	public XDClass getOwningXDClass() throws XDException {
		return _prop.getOwningXDClass();
	}

	public XDLocaleGroup getXDLocaleGroup() throws XDException {
		return _prop.getXDLocaleGroup();
	}

	public XDProperty[] getSubordinateXDProperties() throws XDException {
		return _prop.getSubordinateXDProperties();
	}
}
