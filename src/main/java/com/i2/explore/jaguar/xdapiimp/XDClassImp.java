/*
 * Holds one row of the class metadata and answers class questions from it, reaching the other
 * classes through the owning connection. The connection's classes() builds these instances and
 * attaches their own properties to _own. Parent and children are found again by label on each
 * call, so they follow the connection's current maps. Property lists stack the inherited
 * properties before the class's own. Each form getter builds a new XDFormImp over this class.
 */
package com.i2.explore.jaguar.xdapiimp;

import java.util.ArrayList;
import java.util.List;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDRelationPath;

/**
 * A class of the metadata (a row of "Classes"); one instance per class and connection.
 */
public class XDClassImp extends XDObjectImp implements XDClass {

	final XDBaseConnectionImp _conn;

	final String _label;

	final String _dbName;

	final String _type;

	final String _parent;

	final String _cfClass;

	private XDRelationPathImp _initialPath;

	/** The properties the class defines, in form order. */
	final List<XDPropertyImp> _own = new ArrayList<XDPropertyImp>();

	/**
	 * The row columns are read by position: 0 object id, 1 label, 2 DB name, 3 type, 4 parent
	 * label, 5 custom function class name; classes() keys the maps by columns 1 and 2.
	 */
	XDClassImp(XDBaseConnectionImp conn, String[] row) {
		super(row[0]);
		_conn = conn;
		_label = row[1];
		_dbName = row[2];
		_type = row[3];
		_parent = row[4];
		_cfClass = row[5];
	}

	public String getName() throws XDException {
		return _label;
	}

	public String getLabel() throws XDException {
		return _label;
	}

	public String getDBName() throws XDException {
		return _dbName;
	}

	public XDClassTypeENC getType() throws XDException {
		// Any other type, null included, counts as NORMAL; the match ignores case.
		return "FOLDER".equalsIgnoreCase(_type) ? XDClassTypeENC.FOLDER : XDClassTypeENC.NORMAL;
	}

	public XDClass getParent() throws XDException {
		// Null when _parent is null or names no class in the current maps.
		return _conn.classByLabel(_parent);
	}

	public XDClass[] getChildren() throws XDException {
		List<XDClass> children = new ArrayList<XDClass>();
		// Children are those whose parent label equals this label, in the order of classes(),
		// which keeps the metadata row order.
		for (XDClassImp c : _conn.classes().values())
			if (_label.equals(c._parent))
				children.add(c);
		return children.toArray(new XDClass[children.size()]);
	}

	public int getChildCount() throws XDException {
		return getChildren().length;
	}

	public boolean isSubclassOf(XDClass c) throws XDException {
		// Instances are compared by identity, so both classes must come from the same build of the
		// maps; a class is not a subclass of itself.
		for (XDClass p = getParent(); p != null; p = p.getParent())
			if (p == c)
				return true;
		return false;
	}

	/**
	 * The properties of the class's forms: the inherited ones first, then its own.
	 */
	List<XDPropertyImp> properties() throws XDException {
		// Recursion up the parent chain: for grandparent G with property a, parent P with b and
		// this class with c, the list is a, b, c.
		List<XDPropertyImp> all = new ArrayList<XDPropertyImp>();
		XDClassImp parent = (XDClassImp) getParent();
		if (parent != null)
			all.addAll(parent.properties());
		all.addAll(_own);
		return all;
	}

	/**
	 * The first match wins, so an inherited property hides an own one with the same label.
	 */
	XDPropertyImp property(String label) throws XDException {
		for (XDPropertyImp p : properties())
			if (p._label.equals(label))
				return p;
		return null;
	}

	public XDForm getDefaultXDForm() throws XDException {
		// Each call gives a new form, with no criteria or item set carried over.
		return new XDFormImp(_conn, this, "DEFAULT");
	}

	public XDForm getDefaultXDForm(XDFormOptions o) throws XDException {
		// The options are ignored here and in the other overloads that take them.
		return getDefaultXDForm();
	}

	public XDForm getDetailXDForm() throws XDException {
		return new XDFormImp(_conn, this, "DETAIL");
	}

	public XDForm getDetailXDForm(XDFormOptions o) throws XDException {
		return getDetailXDForm();
	}

	public XDForm getDetailEditXDForm(boolean b) throws XDException {
		return new XDFormImp(_conn, this, "DETAIL_EDIT");
	}

	public XDForm getAutoDetailXDForm(boolean b, XDFormOptions o) throws XDException {
		return getDetailXDForm();
	}

	/**
	 * The saved configuration with this name, or the form of all properties ("DETAIL").
	 */
	public XDForm getXDFormByName(String name) throws XDException {
		return XDFormImp.byName(_conn, this, name);
	}

	/**
	 * Every class has one form of each type, its detail form.
	 */
	public XDFormDescriptor[] getXDFormDescriptors(XDFormTypeENC t) throws XDException {
		return new XDFormDescriptor[] { new XDFormDescriptorImp("DETAIL") };
	}

	public XDForm getXDForm(XDFormDescriptor d) throws XDException {
		return getXDFormByName(((XDFormDescriptorImp) d)._name);
	}

	public XDRelationPath getInitialXDRelationPath() throws XDException {
		return initialPath();
	}

	/**
	 * Built once per instance: the root path, with no node, from which follow() walks relations.
	 */
	XDRelationPathImp initialPath() {
		if (_initialPath == null)
			_initialPath = new XDRelationPathImp(this, null, null);
		return _initialPath;
	}
}
