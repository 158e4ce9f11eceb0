package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDFormDescriptor;

/**
 * Names a form of a class (see XDClassImp.getXDFormDescriptors).
 */
public class XDFormDescriptorImp implements XDFormDescriptor {

	/**
	 * A name passed on to getXDFormByName; "DETAIL" with no saved configuration gives all
	 * properties.
	 */
	final String _name;

	XDFormDescriptorImp(String name) {
		_name = name;
	}
}
