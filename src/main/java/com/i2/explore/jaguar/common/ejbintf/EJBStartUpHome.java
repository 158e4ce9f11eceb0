/*
 * Home for the start-up bean; create gives a new remote EJBStartUp reference.
 */
package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;
import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBStartUpHome extends EJBHome {

	public EJBStartUp create() throws CreateException, RemoteException;
}
