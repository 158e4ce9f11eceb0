package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXSubscriptionItemSet;
import com.i2.explore.axapi.AXSubscriptionManager;
import com.i2.explore.xdapi.XDConnection;

/**
 * Reads the subscriptions to alert definitions (HKConstants.CLASS_ALERT_SUBSCRIPTION).
 */
public class AXSubscriptionManagerImp implements AXSubscriptionManager
{
	public AXSubscriptionManagerImp(XDConnection con)
	{
		_con = con;
	}

	public AXSubscriptionItemSet getExpandedUserSubscriptions(String alertName) throws AXException
	{
		throw new AXException("not written yet");
	}

	private XDConnection _con;
}
