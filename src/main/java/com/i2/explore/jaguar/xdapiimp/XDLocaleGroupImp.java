package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLocaleGroup;

/**
 * A row of "Locale Group" (S_LGR_CLASS), known by its Locale Code.
 */
public class XDLocaleGroupImp implements XDLocaleGroup {

	/**
	 * Only the code is held, exactly as given.
	 */
	private final String _code;

	XDLocaleGroupImp(String code) {
		_code = code;
	}

	public String getCode() throws XDException {
		return _code;
	}
}
