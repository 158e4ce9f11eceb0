package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;

/**
 * Base of the custom functions that the data layer calls around the edits of a class. The hooks
 * here do nothing; a custom function overrides those it needs, and an XDException thrown from a
 * before hook refuses the edit.
 */
public class XDCFDefaultEdit {

	public XDCFDefaultEdit() {
	}

	/**
	 * Insert hooks get only the new row; the modify and delete hooks get both the original and the
	 * new row.
	 */
	public void beforeDBInsert(XDCFConnection c, XDItem newItem) throws XDException {
	}

	public void beforeDBModify(XDCFConnection c, XDItem origItem, XDItem newItem) throws XDException {
	}

	public void beforeDBDelete(XDCFConnection c, XDItem origItem, XDItem newItem) throws XDException {
	}

	public void afterDBInsert(XDCFConnection c, XDItem newItem) throws XDException {
	}

	public void afterDBModify(XDCFConnection c, XDItem origItem, XDItem newItem) throws XDException {
	}

	public void afterDBDelete(XDCFConnection c, XDItem origItem, XDItem newItem) throws XDException {
	}

	/**
	 * Takes no row, unlike the other hooks.
	 */
	public void afterDBCommit(XDCFConnection c) throws XDException {
	}
}
