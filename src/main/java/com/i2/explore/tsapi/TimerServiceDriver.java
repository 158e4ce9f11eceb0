package com.i2.explore.tsapi;

/**
 * TimerServiceDriver interface to Timer Services.
 */
public interface TimerServiceDriver {
	/**
	 * Create a timer service connection. The objects created here provided the interface for direct communication with
	 * the Timer Server.
	 * 
	 * @param serverURL a valid url pointing to sap
	 *            xcon provider service.
	 *@param j2eeServer a valid j2eeserver valid name pointing to single instance in a cluster
	 * @return a conneciton to the timer service
	 */
	public TimerServiceConnection createTimerServiceConnection(String serverURL,String j2eeServer);
}
