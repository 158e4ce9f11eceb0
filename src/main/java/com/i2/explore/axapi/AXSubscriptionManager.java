/*
 * Lists an alert's subscriptions, expanding group subscriptions to one row per member.
 */
package com.i2.explore.axapi;

public interface AXSubscriptionManager {

	public AXSubscriptionItemSet getExpandedUserSubscriptions(String alertName) throws AXException;
}
