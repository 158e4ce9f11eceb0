package com.i2.explore.tsapi;

import java.util.Hashtable;

/**
 * TimerServiceConnection interface to Timer Services.
 */
public interface TimerServiceConnection {

	/**
	 * TSAPI call to start a timer in j2eeserver
	 * 
	 * @param message
	 *            the command for the timer service, such as user::db::START_TIMER
	 * 
	 */
	public void initiateTimerService(String message);

	/**
	 * TSAPI call to check the run status of the timer in j2eeserver
	 * 
	 * @param dbLabel
	 *            the database label whose timer is checked
	 *            
	 * @return java.lang.String returns true/false
	 */
	public String getTimerRunningStatus(String dbLabel);

	/**
	 * TSAPI call to get run status of all timers in the cluster
	 * 
	 *            
	 * @return HashTable Key:j2eeserver, xconprovider ,Value:Run status of the timers in the cluster "true"/"false"
	 */
	public Hashtable getTimerServiceRunStatusTable();
}
