package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXAlertDefItem;
import com.i2.explore.axapi.AXException;
import com.i2.explore.jaguar.hkapiimp.HKConstants;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;

/**
 * One alert definition: a row of HKConstants.CLASS_ALERT_DEFINITION.
 */
public class AXAlertDefItemImp implements AXAlertDefItem
{
	AXAlertDefItemImp(XDConnection con, XDItem item)
	{
		_con = con;
		_item = item;
	}

	public String getName() throws AXException
	{
		return get(HKConstants.ALERT_DEF_PROP_ALERT_NAME);
	}

	public boolean isActive() throws AXException
	{
		// The flag is stored as text. Only "1" counts as true, so null or any other value reads as
		// false.
		return "1".equals(get(HKConstants.ALERT_DEF_PROP_IS_ACTIVE));
	}

	/**
	 * A public definition is one that users may subscribe to.
	 */
	public boolean isSubscribable() throws AXException
	{
		return "1".equals(get(HKConstants.ALERT_DEF_PROP_IS_PUBLIC));
	}

	public String getNotificationMessage() throws AXException
	{
		return get(HKConstants.ALERT_DEF_PROP_NOTIF_MSG);
	}

	/**
	 * The condition script: the definition's script text, or else the text of its condition script
	 * (HKConstants.CLASS_SCRIPT_TEXT rows in sequence order); null means the alert is
	 * unconditional.
	 */
	public String getScript() throws AXException
	{
		String script = get(HKConstants.ALERT_DEF_PROP_SCRIPT);
		String scriptId = get(HKConstants.ALERT_DEF_PTR_CONDITION_SCRIPT);
		// Inline script text wins over the condition script pointer. With neither, the null script
		// is returned as it is.
		if (script != null || scriptId == null)
		{
			return script;
		}
		try
		{
			XDForm form = AXXDHelper.getForm(_con, HKConstants.CLASS_SCRIPT_TEXT);
			// Sorting by sequence keeps the script lines in their stored order when they are
			// joined.
			form.getXDFormPropertyByDBName(HKConstants.SCRIPT_TEXT_PROP_SEQUENCE).setSort(1, XDSortDirectionENC.ASCENDING);
			XDItemSet lines = AXXDHelper.query(form, HKConstants.SCRIPT_TEXT_PTR_SCRIPT_ID, scriptId);
			XDFormProperty text = form.getXDFormPropertyByDBName(HKConstants.SCRIPT_TEXT_PROP_SCRIPT_TEXT);
			StringBuffer sb = new StringBuffer();
			// Reads every page: getNextPage returns the next page's row count, 0 after the last.
			for (int rows = lines.getNumberOfRows(); rows > 0; rows = lines.getNextPage())
			{
				for (int i = 0; i < rows; i++)
				{
					String line = lines.getCanonicalStringValue(i, text);
					// Lines are joined with no separator added, and a null line adds nothing.
					sb.append(line == null ? "" : line);
				}
			}
			// Script rows that hold no text give null, the same as an unconditional alert.
			return sb.length() == 0 ? null : sb.toString();
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * The form named by the definition's configuration (its class and form name), or null when
	 * the definition has no configuration. A configuration whose form name the class does not
	 * know gives the class's detail form.
	 */
	public XDForm getForm() throws AXException
	{
		try
		{
			// The owner class and the name are pointed keys under the configuration pointer. They
			// are loaded because getAlert sets a nested key limit of 3.
			XDFormProperty cnfPtr = _item.getXDForm().getXDFormPropertyByDBName(HKConstants.ALERT_DEF_PTR_CONFIGURATION);
			XDFormProperty clsPtr = (XDFormProperty) cnfPtr.getPointedPrimaryKeyByDBName(
					HKConstants.ALERT_SUB_PTR_CONFIGURATION_OWNER_CLASS);
			String classLabel = _item.getCanonicalStringValue(
					(XDFormProperty) clsPtr.getPointedPrimaryKeyByDBName(HKConstants.ALERT_SUB_PROP_CLASS_LABEL));
			if (classLabel == null)
			{
				return null;
			}
			String formName = _item.getCanonicalStringValue(
					(XDFormProperty) cnfPtr.getPointedPrimaryKeyByDBName(HKConstants.ALERT_SUB_PROP_CONFIGURATION_NAME));
			XDClass cls = _con.getXDClassByName(classLabel);
			XDForm form = (formName == null) ? null : cls.getXDFormByName(formName);
			return (form != null) ? form : cls.getDetailXDForm();
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * The object id of the definition.
	 */
	public String getObjectID() throws AXException
	{
		try
		{
			return _item.getObjectID();
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * The connection the definition was read with.
	 */
	public XDConnection getConnection()
	{
		return _con;
	}

	private String get(String dbName) throws AXException
	{
		try
		{
			return AXXDHelper.getValue(_item, dbName, null);
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	private XDConnection _con;
	private XDItem _item;
}
