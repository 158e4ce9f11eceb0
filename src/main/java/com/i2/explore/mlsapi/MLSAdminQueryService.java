/*
 * Declares lookups that return data-layer properties split into localizable, localized,
 * non-localizable and non-localized sets, chosen by class labels, class DB names, a starting class
 * or locale groups; the connection is set through setConnection and every method may throw
 * XDException.
 */
package com.i2.explore.mlsapi;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDProperty;

public interface MLSAdminQueryService {

	public void setConnection(XDConnection conn) throws XDException;

	public XDProperty[] getLocalizableXDProperties(String[] classLabels) throws XDException;

	/**
	 * Takes one starting class name where the array overload takes a list of class labels.
	 */
	public XDProperty[] getLocalizableXDProperties(String startingClass) throws XDException;

	public XDProperty[] getLocalizedXDPropertiesByClassLabel(String[] classLabels) throws XDException;

	public XDProperty[] getLocalizedXDPropertiesByClassDBName(String[] classDBNames) throws XDException;

	public XDProperty[] getLocalizedXDProperties(String[] classLabels, String[] localeGroups) throws XDException;

	public XDProperty[] getLocalizedXDProperties(String classLabel) throws XDException;

	/**
	 * Narrows the localized properties of one class to those matching a property name as a form
	 * uses it.
	 */
	public XDProperty[] getLocalizedXDPropertiesByNameInXDForm(String classLabel, String propNameInXDForm) throws XDException;

	public XDProperty[] getNonLocalizedXDProperties(String[] classLabels) throws XDException;

	public XDProperty[] getNonLocalizableXDProperties(String[] classLabels) throws XDException;

	public XDProperty[] getNonLocalizableXDProperties(String startingClass) throws XDException;

	public XDProperty[] getAllLocalizedXDProperties(String startingClass) throws XDException;

	public XDProperty[] getNonLocalizedXDProperties(String[] classes, String[] localeGroups) throws XDException;
}
