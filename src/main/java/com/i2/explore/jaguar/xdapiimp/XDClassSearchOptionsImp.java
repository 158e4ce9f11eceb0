package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDException;

/**
 * Options of a class search: the classes whose label contains the filter text.
 */
public class XDClassSearchOptionsImp implements XDClassSearchOptions {

	/**
	 * A null filter matches every class.
	 */
	String _filter;

	/**
	 * Filter type and filter-by are ignored; only the text of setFilter counts.
	 */
	public void setFilterType(FilterTypeENC t) throws XDException {
	}

	public void setFilterBy(FilterByENC b) throws XDException {
	}

	public void setFilter(String f) throws XDException {
		_filter = f;
	}
}
