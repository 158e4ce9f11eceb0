package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXSubscriptionItem;
import com.i2.explore.jaguar.hkapiimp.HKConstants;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;

import java.util.Date;
import java.util.Vector;

/**
 * One subscription: a row of HKConstants.CLASS_ALERT_SUBSCRIPTION, for one user.
 */
public class AXSubscriptionItemImp implements AXSubscriptionItem
{
	public AXSubscriptionItemImp(XDItem item)
	{
		_item = item;
	}

	/**
	 * Items virtualized from a statement are not editable.
	 */
	public void setEditable(boolean editable)
	{
		_editable = editable;
	}

	/**
	 * The name of the subscribed user.
	 */
	public String getUser() throws AXException
	{
		return getValue(HKConstants.ALERT_SUB_PTR_USER, HKConstants.ALERT_SUB_PROP_USER_NAME);
	}

	public boolean isActive() throws AXException
	{
		// Only "1" counts as active; null or any other text is false.
		return "1".equals(getValue(HKConstants.ALERT_SUB_PROP_ACTIVE, null));
	}

	/**
	 * True when the subscription is for chosen items only.
	 */
	public boolean isItemLevel() throws AXException
	{
		return "1".equals(getValue(HKConstants.ALERT_SUB_PROP_ITEM_LEVEL, null));
	}

	/**
	 * The object id of the subscription.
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
	 * The canonical value of a property of the subscription, or of the pointed key under it.
	 */
	public String getValue(String dbName, String pointedKey) throws AXException
	{
		try
		{
			return AXXDHelper.getValue(_item, dbName, pointedKey);
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * The date value of a property of the subscription, or null when it has none.
	 */
	public Date getDate(String dbName) throws AXException
	{
		try
		{
			// Looked up by column DB name, not by form property. An absent column gives null, the
			// same as a null value.
			for (int i = 0; i < _item.getNumberOfColumns(); i++)
			{
				if (dbName.equals(_item.getColumnDBName(i)))
				{
					XDValue value = _item.getXDValue(i);
					return (value == null || value.isNull()) ? null : value.getDate();
				}
			}
			return null;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * The subscription's own values of the definition's variables (its
	 * HKConstants.CLASS_ALERT_VARIABLE_VALUE rows), as AXVariableInfo, or null when it has none.
	 * A variable without a value of its own takes the default value of its attribute value.
	 */
	public Vector getSubscriptionVariables() throws AXException
	{
		try
		{
			// Queries run on the connection of the item's own form item set.
			XDBaseConnection con = _item.getXDForm().getXDItemSet().getConnection();
			XDItemSet avvs = AXXDHelper.query(AXXDHelper.getForm(con, HKConstants.CLASS_ALERT_VARIABLE_VALUE),
					HKConstants.ALERT_VAR_VALUE_PTR_SUBSCRIPTION, _item.getObjectID());
			if (avvs.getNumberOfRows() == 0)
			{
				return null;
			}
			Vector vars = new Vector();
			// The first page is already loaded. getNextPage moves on and returns 0 after the last
			// page.
			do
			{
				for (int i = 0; i < avvs.getNumberOfRows(); i++)
				{
					XDItem avv = avvs.getXDItem(i);
					String aavId = AXXDHelper.getValue(avv, HKConstants.ALERT_VAR_VALUE_PTR_ATTR_VALUE, null);
					// A value row without an attribute value, or whose attribute value is not
					// found, is skipped.
					if (aavId == null)
					{
						continue;
					}
					// The attribute value is read by object id, with one query per value row.
					XDForm aavForm = AXXDHelper.getForm(con, HKConstants.CLASS_ALERT_ATTRIBUTE_VALUE);
					aavForm.setObjectIDProperty(aavId);
					XDItemSet aavs = aavForm.getXDItemSet();
					if (aavs.executeQuery() == 0)
					{
						continue;
					}
					XDItem aav = aavs.getXDItem(0);
					String value = AXXDHelper.getValue(avv, HKConstants.ALERT_VAR_VALUE_PROP_VALUE, null);
					if (value == null)
					{
						value = AXXDHelper.getValue(aav, HKConstants.ALERT_ATTR_VALUE_DEFAULT_VALUE, null);
					}
					// Elements keep row order. The vector can be empty, not null, when rows
					// existed but every one was skipped.
					vars.addElement(new AXVariableInfoImp(AXXDHelper.getValue(aav, HKConstants.ALERT_ATTR_VALUE_NAME, null),
							value, AXXDHelper.getValue(aav, HKConstants.ALERT_ATTR_VALUE_DATA_TYPE, null)));
				}
			}
			while (avvs.getNextPage() > 0);
			return vars;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	private XDItem _item;
	private boolean _editable = true;
}
