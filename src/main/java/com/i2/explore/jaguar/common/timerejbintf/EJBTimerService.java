/*
 * Remote view of the timer service bean: EJBObject plus its business methods.
 */
package com.i2.explore.jaguar.common.timerejbintf;

import javax.ejb.EJBObject;

public interface EJBTimerService extends EJBObject, EJBTimerServiceBusiness {


}
