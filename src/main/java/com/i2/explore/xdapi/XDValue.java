/*
 * One value read as a string, boolean, int, double or Date; the boolean and int getters taking
 * dflt receive a fallback, and isNull tests for a null value.
 */
package com.i2.explore.xdapi;

import java.util.Date;

public interface XDValue {

	public String getString() throws XDException;

	public boolean getBoolean() throws XDException;

	public boolean getBoolean(boolean dflt) throws XDException;

	public int getInt(int dflt) throws XDException;

	public double getDouble() throws XDException;

	public Date getDate() throws XDException;

	public boolean isNull() throws XDException;
}
