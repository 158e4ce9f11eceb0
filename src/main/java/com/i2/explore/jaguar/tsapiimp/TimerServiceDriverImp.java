package com.i2.explore.jaguar.tsapiimp;

import com.i2.explore.tsapi.TimerServiceConnection;
import com.i2.explore.tsapi.TimerServiceDriver;

/**
 * Implementation of the TimerServiceDriver interface.
 */
public class TimerServiceDriverImp implements TimerServiceDriver {
	/**
	 * Implementation of the connect interface method
	 * 
	 * @param serverURL
	 *            the sap app server url to connect to j2eeserver
	 * @param j2eeServer
	 *            the j2eeserver in the cluster  
	 * @return TimerServiceConnection a connection to the Timer Service.
	 */
	public TimerServiceConnection createTimerServiceConnection(
			final String serverURL,final String j2eeServer) {
		// Connects eagerly: the remote lookup and bean creation run inside this call, and their
		// failure is thrown as an EJBException.
		return new TimerServiceConnectionImp(serverURL,j2eeServer);
	}

}
