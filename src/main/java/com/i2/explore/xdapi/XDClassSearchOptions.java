/*
 * Filter settings passed to XDConnection.getXDClasses; an instance comes from
 * XDConnection.getXDClassSearchOptions.
 */
package com.i2.explore.xdapi;

public interface XDClassSearchOptions {

	public void setFilterType(FilterTypeENC t) throws XDException;

	public void setFilterBy(FilterByENC b) throws XDException;

	public void setFilter(String f) throws XDException;

	/**
	 * Each nested type has a private constructor and one constant, so CONTAINS and CLASSLABEL are
	 * their only values and compare with ==.
	 */
	public static final class FilterTypeENC { private FilterTypeENC(){} public static final FilterTypeENC CONTAINS = new FilterTypeENC(); }

	public static final class FilterByENC { private FilterByENC(){} public static final FilterByENC CLASSLABEL = new FilterByENC(); }
}
