package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXSubscriptionItemSet;
import com.i2.explore.axapi.AXSubscriptionManager;
import com.i2.explore.jaguar.hkapiimp.HKConstants;
import com.i2.explore.jaguar.xdapiimp.XDStatementItemSetImp;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;

/**
 * Reads the subscriptions to alert definitions (HKConstants.CLASS_ALERT_SUBSCRIPTION).
 */
public class AXSubscriptionManagerImp implements AXSubscriptionManager
{
	/** The class that links users to their user groups, and its pointers. */
	public static final String USER_GROUP_LINK_CLASS = "S_UPG_CLASS";
	public static final String USER_GROUP_LINK_PTR_USER = "S_UPG_USR_ID";
	public static final String USER_GROUP_LINK_PTR_GROUP = "S_UPG_PMG_ID";

	public AXSubscriptionManagerImp(XDConnection con)
	{
		_con = con;
	}

	/**
	 * The subscriptions to the named definition, one row per user: a subscription of a user
	 * group gives a row for each member of the group. The rows carry the subscription's object id
	 * (OBJ_ID), the user's name (SUB_USER_NAME) and the subscription's own values.
	 */
	public AXSubscriptionItemSet getExpandedUserSubscriptions(String alertName) throws AXException
	{
		try
		{
			XDForm form = _con.getXDClassByDBName(AXConstants.CLASS_ALERT_SUBSCRIPTION).getDetailXDForm();
			// The user table is the class that the user pointer points at.
			String userTable = form.getXDFormPropertyByDBName(HKConstants.ALERT_SUB_PTR_USER).getPointedAtXDClass()
					.getDBName();
			// Both selects use this same column list, which UNION ALL needs.
			String columns = "s.OBJ_ID AS OBJ_ID, u." + HKConstants.ALERT_SUB_PROP_USER_NAME + " AS SUB_USER_NAME, s."
					+ HKConstants.ALERT_SUB_PROP_ACTIVE + ", s." + HKConstants.ALERT_SUB_PROP_ITEM_LEVEL + ", s."
					+ HKConstants.ALERT_SUB_PROP_START_TIME + ", s." + HKConstants.ALERT_SUB_PROP_END_TIME + ", s."
					+ HKConstants.ALERT_SUB_PROP_PRIORITY + ", s." + HKConstants.ALERT_SUB_PROP_USE_DEFAULT_INBOX;
			String fromDef = " FROM " + AXConstants.CLASS_ALERT_SUBSCRIPTION + " s JOIN "
					+ HKConstants.CLASS_ALERT_DEFINITION + " d ON d.OBJ_ID = s." + HKConstants.ALERT_SUB_PTR_ALERT_DEFINITION;
			String where = " WHERE d." + HKConstants.ALERT_DEF_PROP_ALERT_NAME + " = ?";
			// The first select gives direct user subscriptions. The second expands group
			// subscriptions to their members, only where no user is set, so a row is not counted
			// twice. ORDER BY 1, 2 sorts by subscription id, then by user name.
			String sql = "SELECT " + columns + fromDef + " JOIN " + userTable + " u ON u.OBJ_ID = s."
					+ HKConstants.ALERT_SUB_PTR_USER + where
					+ " UNION ALL SELECT " + columns + fromDef + " JOIN " + USER_GROUP_LINK_CLASS + " l ON l."
					+ USER_GROUP_LINK_PTR_GROUP + " = s." + HKConstants.ALERT_SUB_PTR_USER_GROUP + " JOIN " + userTable
					+ " u ON u.OBJ_ID = l." + USER_GROUP_LINK_PTR_USER + where + " AND s." + HKConstants.ALERT_SUB_PTR_USER
					+ " IS NULL ORDER BY 1, 2";
			// The statement runs on the engine's own connection, which the form's item set holds
			// (a pooled connection is a proxy of it).
			XDBaseConnection engineCon = form.getXDItemSet().getConnection();
			// The alert name fills the ? of each select, in order.
			return new AXSubscriptionItemSetImp(new XDStatementItemSetImp(engineCon, sql,
					new String[] { alertName, alertName }));
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	private XDConnection _con;
}
