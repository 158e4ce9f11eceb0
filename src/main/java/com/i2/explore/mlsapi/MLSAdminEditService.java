/*
 * Declares administrative edits on locale groups and on the subordinate properties of composite
 * properties, made with a data-layer connection set through setConnection; every method reports
 * failure as XDException.
 */
package com.i2.explore.mlsapi;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDProperty;

public interface MLSAdminEditService {

	public void setConnection(XDConnection conn) throws XDException;

	public void addLocaleGroup(String localeGroup) throws XDException;

	public void addLocaleGroup(String[] localeGroups) throws XDException;

	public void deleteLocaleGroup(String lgrCode) throws XDException;

	/**
	 * Pairs one composite property item with the items of its subordinate properties.
	 */
	public void createSubordinates(XDItem compPropItem, XDItem[] subPropItems) throws XDException;

	public void removeAllSubordinates(XDClass cls, String[] localeGroups) throws XDException;

	public void removeAllSubordinates(String classLabel) throws XDException;

	public void removeSubordinates(XDProperty compositeProp) throws XDException;
}
