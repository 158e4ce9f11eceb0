package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXException;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

/**
 * The XD calls that the AX classes share: the detail form of an alert class, queries on property
 * values, reading values and inserting rows.
 */
class AXXDHelper
{
	/**
	 * Returns the detail form of the class with this DB name.
	 */
	static XDForm getForm(XDBaseConnection con, String classDBName) throws XDException
	{
		return con.getXDClassByDBName(classDBName).getDetailXDForm();
	}

	/**
	 * Returns the form property with this DB name, or the pointed primary key under it when
	 * pointedKey is given.
	 */
	static XDFormProperty getProperty(XDForm form, String dbName, String pointedKey) throws XDException
	{
		XDFormProperty prop = form.getXDFormPropertyByDBName(dbName);
		if (pointedKey != null)
		{
			prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName(pointedKey);
		}
		return prop;
	}

	/**
	 * Runs the form's query for the rows whose property dbName has this canonical value (an
	 * object id for a pointer) and returns its item set.
	 */
	static XDItemSet query(XDForm form, String dbName, String canonicalValue) throws XDException
	{
		// The value is escaped so that a backslash or | in it is matched literally.
		form.getXDFormPropertyByDBName(dbName).setCanonicalStringValue(escape(canonicalValue));
		XDItemSet set = form.getXDItemSet();
		// The row count from executeQuery is dropped; callers read getNumberOfRows.
		set.executeQuery();
		return set;
	}

	/**
	 * Escapes the characters that have a meaning in a criterion, so the value is matched as it is.
	 */
	static String escape(String value)
	{
		StringBuffer sb = new StringBuffer();
		// value must not be null. For example, a|b becomes a\|b and a\b becomes a\\b.
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == '|')
			{
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Returns the canonical value of a property of an item, or null when it has none.
	 */
	static String getValue(XDItem item, String dbName, String pointedKey) throws XDException
	{
		return item.getCanonicalStringValue(getProperty(item.getXDForm(), dbName, pointedKey));
	}

	/**
	 * Adds an empty row at the beginning of the form's item set and returns its item.
	 */
	static XDItem newItem(XDForm form) throws XDException
	{
		XDItemSet set = form.getXDItemSet();
		// The row is inserted first, so index 0 is the new row.
		set.insertRowAtBeginning();
		return set.getXDItem(0);
	}

	/**
	 * Inserts the item; a failed insert is thrown as an AXException.
	 */
	static void insert(XDItem item) throws XDException, AXException
	{
		item.setEditOperation(XDEditOperationENC.INSERT);
		item.executeEdit();
		// A failed edit is read from the edit status. The edit's own exception is kept when there
		// is one, and otherwise the edit message is used.
		if (XDEditStatusENC.FAILED.equals(item.getEditStatus()))
		{
			XDException e = item.getEditXDException();
			throw (e != null) ? new AXException(e) : new AXException("Insert failed: " + item.getEditMessage());
		}
	}
}
