/*
 * A locale group, known only through the string getCode returns.
 */
package com.i2.explore.xdapi;

public interface XDLocaleGroup {

	public String getCode() throws XDException;
}
