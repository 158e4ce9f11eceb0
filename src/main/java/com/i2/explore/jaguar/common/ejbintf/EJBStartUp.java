/*
 * Remote view of the start-up bean: EJBObject plus its business method.
 */
package com.i2.explore.jaguar.common.ejbintf;

import javax.ejb.EJBObject;

public interface EJBStartUp extends EJBObject, EJBStartUpBusiness {


}
