package com.i2.explore.pyexecapi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Helpers for the variables given to the Python engine.
 */
public class InterpreterUtil {

	/** The name of the variable that holds the current date. */
	public static final String SYSDATE = "sysDate";

	/** The format of the current date: sortable, so that dates in this format compare as strings. */
	public static final String SYSDATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Returns a copy of the variables with the current date added as a date variable named
	 * sysDate. The given table is left as it is.
	 */
	public static Hashtable applySysDate(Hashtable vars) {
		// The clone is shallow, so values are shared with the given table; null gives a table with
		// only sysDate.
		Hashtable ht = (vars == null) ? new Hashtable() : (Hashtable) vars.clone();
		// Replaces any sysDate the caller passed; 'd' marks the value as a date.
		ht.put(SYSDATE, new VariableValue(new SimpleDateFormat(SYSDATE_FORMAT).format(new Date()), 'd'));
		return ht;
	}
}
