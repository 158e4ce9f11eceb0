/*
 * EJB home interface whose create() hands a client a remote EJBAlertHouseKeepingController, or
 * fails with CreateException or RemoteException.
 */
package com.i2.explore.jaguar.common.housekeepingejbintf.alert;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of EJB
 */


public interface EJBAlertHouseKeepingControllerHome extends EJBHome
{
	public EJBAlertHouseKeepingController create() throws CreateException, RemoteException;
}
