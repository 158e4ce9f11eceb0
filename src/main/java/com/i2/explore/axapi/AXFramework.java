/*
 * Static factories that tie each alert API manager to the XD connection the caller gives. Every
 * call builds a new implementation instance, and nothing is cached or shared between calls.
 */
package com.i2.explore.axapi;

import com.i2.explore.jaguar.axapiimp.AXAlertDefManagerImp;
import com.i2.explore.jaguar.axapiimp.AXConditionManagerImp;
import com.i2.explore.jaguar.axapiimp.AXInboxManagerImp;
import com.i2.explore.jaguar.axapiimp.AXSubscriptionManagerImp;
import com.i2.explore.xdapi.XDConnection;

/**
 * Creates the managers of the alert API over an XD connection.
 */
public class AXFramework {

	/**
	 * The manager returns one row per user, so a group subscription gives a row for each member.
	 */
	public static AXSubscriptionManager createAXSubscriptionManager(XDConnection c) throws AXException {
		return new AXSubscriptionManagerImp(c);
	}

	public static AXAlertDefManager createAXAlertDefManager(XDConnection c) throws AXException {
		return new AXAlertDefManagerImp(c);
	}

	public static AXInboxManager createAXInboxManager(XDConnection c) throws AXException {
		return new AXInboxManagerImp(c);
	}

	public static AXConditionManager createAXConditionManager(XDConnection c) throws AXException {
		return new AXConditionManagerImp(c);
	}
}
