package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.jaguar.hkapiimp.HKConstants;

/**
 * Names of the alert classes as the AX implementation uses them. They are those of HKConstants,
 * which holds the one copy of every name.
 */
public class AXConstants {

	/**
	 * The subscription class name, which AXSubscriptionManagerImp also uses as the SQL table name.
	 */
	public static String CLASS_ALERT_SUBSCRIPTION = HKConstants.CLASS_ALERT_SUBSCRIPTION;
}
