/*
 * Read view of one alert definition: its name, active and subscribable flags, notification
 * message, condition script and configured form.
 */
package com.i2.explore.axapi;

import com.i2.explore.xdapi.XDForm;

public interface AXAlertDefItem {

	public String getName() throws AXException;

	public boolean isActive() throws AXException;

	public boolean isSubscribable() throws AXException;

	public String getNotificationMessage() throws AXException;

	public String getScript() throws AXException;

	public XDForm getForm() throws AXException;
}
