/*
 * Remote timer calls: start the service from a message, read one database label's status, or fetch
 * the run-status table.
 */
package com.i2.explore.jaguar.common.timerejbintf;

import java.rmi.RemoteException;
import java.util.Hashtable;

public interface EJBTimerServiceBusiness {

	public void startTimerService(String message) throws RemoteException;

	public String getTimerStatus(String dbLabel) throws RemoteException;

	public Hashtable getTimerServiceRunStatusTable() throws RemoteException;
}
