package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.axapi.AXAlertDefItem;
import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXSubscriptionItem;
import com.i2.explore.jaguar.axapiimp.AXAlertDefItemImp;
import com.i2.explore.jaguar.axapiimp.AXSubscriptionItemImp;
import com.i2.explore.jaguar.axapiimp.AXSubscriptionManagerImp;
import com.i2.explore.jaguar.hkapiimp.HKConstants;
import com.i2.explore.jaguar.server.alertengine.data.UserData;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

/**
 * Decides whether a subscription to an alert definition applies: to its user now, to the alert's
 * item, and to the alert's targeted users.
 */
public class SubscriptionReader
{
	/** The class that links users to their user groups, and its pointers. */
	static final String USER_GROUP_LINK_CLASS = AXSubscriptionManagerImp.USER_GROUP_LINK_CLASS;
	static final String USER_GROUP_LINK_PTR_USER = AXSubscriptionManagerImp.USER_GROUP_LINK_PTR_USER;
	static final String USER_GROUP_LINK_PTR_GROUP = AXSubscriptionManagerImp.USER_GROUP_LINK_PTR_GROUP;

	public SubscriptionReader(AXAlertDefItem def)
	{
		// The definition must be an AXAlertDefItemImp; its connection serves every query here.
		_def = (AXAlertDefItemImp) def;
	}

	/**
	 * True when now lies within the subscription's start and end times (each may be unset) and
	 * the user may see the definition.
	 */
	public boolean isSubscriptionValidForUser(AXSubscriptionItem sub) throws AXException
	{
		AXSubscriptionItemImp subscription = (AXSubscriptionItemImp) sub;
		Date now = new Date();
		Date start = subscription.getDate(HKConstants.ALERT_SUB_PROP_START_TIME);
		Date end = subscription.getDate(HKConstants.ALERT_SUB_PROP_END_TIME);
		// The bounds are inclusive: a time equal to the start or end still counts as valid.
		if ((start != null && now.before(start)) || (end != null && now.after(end)))
		{
			AlertEngineLog.log("SubscriptionReader", "Subscription of " + sub.getUser() + " is outside its time");
			return false;
		}
		// The time check comes first, so a subscription outside its time makes no permission
		// query.
		return isPermitted(sub.getUser());
	}

	/**
	 * True for a subscription to every item; a subscription to chosen items must list the item
	 * among its alertable items.
	 */
	public boolean isSubscriptionValidForItem(String itemId, AXSubscriptionItem sub) throws AXException
	{
		AXSubscriptionItemImp subscription = (AXSubscriptionItemImp) sub;
		// A subscription that is not item-level covers every item, even a null one.
		if (!subscription.isItemLevel())
		{
			return true;
		}
		// An item-level subscription can never match an alert that has no item.
		if (itemId == null)
		{
			return false;
		}
		try
		{
			XDItemSet items = query(HKConstants.CLASS_ALERTABLE_ITEM, HKConstants.ALERTABLE_PTR_ALERT_SUBSCRIPTION,
					subscription.getObjectID());
			// With both pointers set, a row must link this subscription to this item.
			items.getXDForm().getXDFormPropertyByDBName(HKConstants.ALERTABLE_PTR_ALERTABLE_ITEM)
					.setCanonicalStringValue(itemId);
			// Any row means the item is listed; only the first page's count is looked at.
			return items.executeQuery() > 0;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * True when the alert targets no users, or targets this one.
	 */
	public boolean isSubscriptionForTargetedUser(Vector users, String userName)
	{
		if (users == null || users.size() == 0)
		{
			return true;
		}
		for (int i = 0; i < users.size(); i++)
		{
			// Names are compared exactly, letter case included; a null userName matches no
			// targeted user.
			if (userName != null && userName.equals(((UserData) users.elementAt(i)).getUserName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A definition with no permissions may be seen by every user; else the user must belong to
	 * one of the permitted user groups.
	 */
	private boolean isPermitted(String userName) throws AXException
	{
		try
		{
			XDItemSet perms = query(HKConstants.ALERT_PERMISSION_CLASS, HKConstants.ALERT_PERM_PTR_DEFINITION,
					_def.getObjectID());
			XDFormProperty groupProp = perms.getXDForm().getXDFormPropertyByDBName(HKConstants.ALERT_PERM_PTR_GROUP);
			HashSet groups = new HashSet();
			// Group IDs are gathered from every page before any user link is checked.
			for (int rows = perms.executeQuery(); rows > 0; rows = perms.getNextPage())
			{
				for (int i = 0; i < rows; i++)
				{
					groups.add(perms.getCanonicalStringValue(i, groupProp));
				}
			}
			// A definition with no permission rows is open to every user.
			if (groups.isEmpty())
			{
				return true;
			}
			// Links are filtered by the user's name, through the primary key that the user pointer
			// points to.
			XDItemSet links = _def.getConnection().getXDClassByDBName(USER_GROUP_LINK_CLASS).getDetailXDForm().getXDItemSet();
			XDFormProperty userPtr = links.getXDForm().getXDFormPropertyByDBName(USER_GROUP_LINK_PTR_USER);
			((XDFormProperty) userPtr.getPointedPrimaryKeyByDBName(HKConstants.ALERT_SUB_PROP_USER_NAME))
					.setCanonicalStringValue(userName.replace("\\", "\\\\").replace("|", "\\|"));
			XDFormProperty linkGroup = links.getXDForm().getXDFormPropertyByDBName(USER_GROUP_LINK_PTR_GROUP);
			for (int rows = links.executeQuery(); rows > 0; rows = links.getNextPage())
			{
				for (int i = 0; i < rows; i++)
				{
					// Returns at the first group the user shares with the permissions.
					if (groups.contains(links.getCanonicalStringValue(i, linkGroup)))
					{
						return true;
					}
				}
			}
			AlertEngineLog.log("SubscriptionReader", "User " + userName + " may not see Alert: " + _def.getName());
			return false;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	private XDItemSet query(String classDBName, String ptrDBName, String objectID) throws XDException
	{
		XDConnection con = _def.getConnection();
		XDItemSet set = con.getXDClassByDBName(classDBName).getDetailXDForm().getXDItemSet();
		// The set is returned unqueried, so callers can add conditions before executeQuery.
		set.getXDForm().getXDFormPropertyByDBName(ptrDBName).setCanonicalStringValue(objectID);
		return set;
	}

	private AXAlertDefItemImp _def;
}
