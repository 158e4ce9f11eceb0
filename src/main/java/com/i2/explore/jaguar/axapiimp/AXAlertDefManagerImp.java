package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXAlertDefItem;
import com.i2.explore.axapi.AXAlertDefManager;
import com.i2.explore.axapi.AXException;
import com.i2.explore.jaguar.hkapiimp.HKConstants;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDItemSet;

/**
 * Reads alert definitions (HKConstants.CLASS_ALERT_DEFINITION) by name.
 */
public class AXAlertDefManagerImp implements AXAlertDefManager
{
	public AXAlertDefManagerImp(XDConnection con)
	{
		_con = con;
	}

	/**
	 * Returns the definition with this name, or null when there is none.
	 */
	public AXAlertDefItem getAlert(String name) throws AXException
	{
		try
		{
			// The configuration's class and form name are pointed keys two levels down.
			XDFormOptions options = _con.getXDFormOptions();
			options.setMainFormNestedPKLimit(3);
			XDForm form = _con.getXDClassByDBName(HKConstants.CLASS_ALERT_DEFINITION).getDetailXDForm(options);
			// The name is escaped and matched as it is. When several rows match, only the first is
			// returned.
			XDItemSet set = AXXDHelper.query(form, HKConstants.ALERT_DEF_PROP_ALERT_NAME, name);
			if (set.getNumberOfRows() == 0)
			{
				return null;
			}
			// The item keeps the connection so that getScript and getForm can run their own
			// queries.
			return new AXAlertDefItemImp(_con, set.getXDItem(0));
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	private XDConnection _con;
}
