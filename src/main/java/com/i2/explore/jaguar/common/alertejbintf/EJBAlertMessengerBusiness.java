/*
 * One remote business call, which hands over an alert as XML text.
 */
package com.i2.explore.jaguar.common.alertejbintf;

import com.i2.explore.axapi.AXException;
import java.rmi.RemoteException;

public interface EJBAlertMessengerBusiness {

	public void sendXMLAlert(String xml) throws AXException, RemoteException;
}
