package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXConditionManager;
import com.i2.explore.xdapi.XDConnection;

/**
 * The manager of alert conditions. The alert engine evaluates each definition's condition script
 * itself, so no member is called on this manager.
 */
public class AXConditionManagerImp implements AXConditionManager
{
	public AXConditionManagerImp(XDConnection con)
	{
		// The connection is kept, but no member reads it.
		_con = con;
	}

	private XDConnection _con;
}
