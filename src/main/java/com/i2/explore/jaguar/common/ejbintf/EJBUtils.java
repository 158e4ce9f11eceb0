package com.i2.explore.jaguar.common.ejbintf;

/**
 * Naming helpers for looking up the session bean homes.
 */
public class EJBUtils {

	/**
	 * The prefix put before a home's JNDI name. The container binds every home under its plain
	 * name, so it is empty.
	 */
	public static String getEJBLookupPrefix(String j2eeServer) {
		// Every server type gets the same empty prefix, so j2eeServer never changes the lookup
		// name.
		return "";
	}
}
