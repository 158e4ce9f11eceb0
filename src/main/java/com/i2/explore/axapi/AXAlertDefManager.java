/*
 * Looks up one alert definition by name, or null when none matches.
 */
package com.i2.explore.axapi;

public interface AXAlertDefManager {

	public AXAlertDefItem getAlert(String name) throws AXException;
}
