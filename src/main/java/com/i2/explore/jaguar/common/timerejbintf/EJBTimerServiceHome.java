/*
 * Home for the timer service bean; create gives a new remote EJBTimerService reference.
 */
package com.i2.explore.jaguar.common.timerejbintf;

import java.rmi.RemoteException;
import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBTimerServiceHome extends EJBHome {

	public EJBTimerService create() throws CreateException, RemoteException;
}
