package com.i2.explore.tsapi;

import java.util.Hashtable;

/**
 * TimerServiceConnection interface to Timer Services.
 */
public interface TimerServiceConnection {

	/**
	 * TSAPI call to start a timer in j2eeserver
	 * 
	 * @param j2eeURL
	 *            the sap app server url to connect to j2eeserver
	 * 
	 */
	public void initiateTimerService(String j2eeURL);

	/**
	 * TSAPI call to check the run status of the timer in j2eeserver
	 * 
	 * @param j2eeURL
	 *            the sap app server url to connect to j2eeserver
	 *            
	 * @return java.lang.String returns true/false
	 */
	public String getTimerRunningStatus(String j2eeURL);

	/**
	 * TSAPI call to get run status of all timers in the cluster
	 * 
	 *            
	 * @return HashTable Key:j2eeserver, xconprovider ,Value:Run status of the timers in the cluster "true"/"false"
	 */
	public Hashtable getTimerServiceRunStatusTable();
}
