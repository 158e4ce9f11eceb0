/*
 * One remote call, startUp, which takes its request as a string.
 */
package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

public interface EJBStartUpBusiness {

	public void startUp(String request) throws RemoteException;
}
