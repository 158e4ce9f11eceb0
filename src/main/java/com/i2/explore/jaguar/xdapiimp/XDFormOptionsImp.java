package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormOptions;

/**
 * The form options of a connection. _formOptions is what forms built from a field tree take.
 */
public class XDFormOptionsImp implements XDFormOptions {

	/**
	 * Defaults to 2. The setter stores any int as given, zero and negatives included.
	 */
	public Object _formOptions = this;

	int _nestedPKLimit = 2;

	boolean _autoGenerateRelatedPointer;

	public void setMainFormNestedPKLimit(int n) throws XDException {
		_nestedPKLimit = n;
	}

	public void setAutoGenerateRelatedPointer(boolean b) throws XDException {
		_autoGenerateRelatedPointer = b;
	}
}
