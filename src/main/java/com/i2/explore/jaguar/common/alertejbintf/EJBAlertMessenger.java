/*
 * Remote view of the alert messenger bean: EJBObject plus its business method.
 */
package com.i2.explore.jaguar.common.alertejbintf;

import javax.ejb.EJBObject;

public interface EJBAlertMessenger extends EJBObject, EJBAlertMessengerBusiness {


}
