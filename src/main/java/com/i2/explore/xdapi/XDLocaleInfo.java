/*
 * Locale settings from XDBaseConnection.getXDLocaleInfo: a java.util.Locale and a timestamp format
 * string.
 */
package com.i2.explore.xdapi;

import java.util.Locale;

public interface XDLocaleInfo {

	public Locale getLocale() throws XDException;

	public String getJavaTimestampFormat() throws XDException;
}
