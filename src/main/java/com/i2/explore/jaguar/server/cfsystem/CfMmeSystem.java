package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

/**
 * Base of the system custom functions: the edit hooks of XDCFDefaultEdit, with helpers that read
 * the items the data layer passes to them.
 */
public class CfMmeSystem extends XDCFDefaultEdit {

	public CfMmeSystem() {
	}

	/**
	 * Tells whether the edit changed the property with the given DB name.
	 *
	 * @param origItem		the item as stored
	 * @param newItem		the item with the values of the edit
	 * @param propDBName	DB name of the property
	 */
	public boolean hasValueChanged(XDItem origItem, XDItem newItem, String propDBName) throws XDException {
		// The property is looked up on newItem's form and false is returned when that form lacks
		// the DB name; origItem is never read.
		XDFormProperty prop = newItem.getXDForm().getXDFormPropertyByDBName(propDBName);
		if (prop == null)
			return false;
		return newItem.isValueModified(prop);
	}

	/**
	 * Returns the value of the property with the given DB name as a String, or null when it is
	 * empty or the item has no such property.
	 */
	public Object getPropValue(XDItem item, String propDBName) throws XDException {
		XDFormProperty prop = item.getXDForm().getXDFormPropertyByDBName(propDBName);
		// Returns null when the item's form has no property with this DB name.
		if (prop == null)
			return null;
		return item.getStringValue(prop);
	}
}
