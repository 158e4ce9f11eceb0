/*
 * Callback that receives an alert's message together with its detail XML and its notify-info XML.
 */
package com.i2.explore.axapi;

public interface AXNotificationHandler {

	public void handleNotification(String notificationMessage, String notificationDetailXML, String notifyInfoXML) throws AXException;
}
