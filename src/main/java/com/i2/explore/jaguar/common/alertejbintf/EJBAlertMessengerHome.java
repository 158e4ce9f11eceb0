/*
 * Home for the alert messenger; create gives a new remote EJBAlertMessenger reference.
 */
package com.i2.explore.jaguar.common.alertejbintf;

import java.rmi.RemoteException;
import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBAlertMessengerHome extends EJBHome {

	public EJBAlertMessenger create() throws CreateException, RemoteException;
}
