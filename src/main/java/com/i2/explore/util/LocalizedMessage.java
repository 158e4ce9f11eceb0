package com.i2.explore.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the names of the error bundles that the exception classes register.
 */
public class LocalizedMessage {

	private static final List _resources = new ArrayList();

	/**
	 * Synchronized and duplicate-checked: registering a bundle twice keeps one entry, in order of
	 * first registration.
	 */
	public static synchronized void addErrorResource(String resourceName) {
		if (!_resources.contains(resourceName))
			_resources.add(resourceName);
	}
}
