/*
 * Home for the PDG cache bean; create gives a new remote EJBPDG reference.
 */
package com.i2.explore.jaguar.common.pdgejbintf;

import java.rmi.RemoteException;
import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBPDGHome extends EJBHome {

	public EJBPDG create() throws CreateException, RemoteException;
}
