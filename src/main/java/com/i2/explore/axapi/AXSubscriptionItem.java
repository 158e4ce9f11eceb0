/*
 * One user's subscription: its active flag and its values for the definition's variables, as
 * AXVariableInfo.
 */
package com.i2.explore.axapi;

import java.util.Vector;

public interface AXSubscriptionItem {

	public String getUser() throws AXException;

	public boolean isActive() throws AXException;

	public Vector getSubscriptionVariables() throws AXException;
}
