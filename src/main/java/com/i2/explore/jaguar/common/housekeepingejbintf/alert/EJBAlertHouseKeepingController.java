package com.i2.explore.jaguar.common.housekeepingejbintf.alert;

import javax.ejb.EJBObject;

/**
 * Remote interface of the alert housekeeping controller; it declares no business methods.
 */
public interface EJBAlertHouseKeepingController extends EJBObject
{
}
