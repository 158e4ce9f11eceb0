package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXAlertLogEntry;
import com.i2.explore.axapi.AXAlertPriorityENC;
import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXInboxManager;
import com.i2.explore.jaguar.hkapiimp.HKConstants;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;

import java.util.UUID;

/**
 * Writes the alert log (HKConstants.ALERT_LOG_ENTRY_CLASS) and the users' inboxes
 * (HKConstants.ALERT_INBOX_CLASS).
 */
public class AXInboxManagerImp implements AXInboxManager
{
	/** The status of an inbox entry that its user has not read. */
	public static final String STATUS_NEW = "NEW";

	public AXInboxManagerImp(XDConnection con)
	{
		_con = con;
	}

	/**
	 * Writes a log entry for a definition and returns it.
	 * @param alertDefID the object id of the alert definition
	 * @param description the evaluated notification message
	 * @param detail the alert's XML
	 * @param itemID the object id of the item the alert is about, or null
	 */
	public AXAlertLogEntry createLogEntry(String alertDefID, String description, String detail, String itemID)
			throws AXException
	{
		try
		{
			XDForm form = AXXDHelper.getForm(_con, HKConstants.ALERT_LOG_ENTRY_CLASS);
			XDItem item = AXXDHelper.newItem(form);
			set(item, HKConstants.ALERT_LOG_PROP_LOG_ID, UUID.randomUUID().toString());
			// "@SYSDATE" is written with setStringValue, not as a canonical value like the other
			// properties.
			item.setStringValue(form.getXDFormPropertyByDBName(HKConstants.ALERT_LOG_PROP_TIME_STAMP), "@SYSDATE");
			set(item, HKConstants.ALERT_LOG_PROP_LOG_DESCR, description);
			set(item, HKConstants.ALERT_LOG_PROP_DEATAIL_DESCR, detail);
			set(item, HKConstants.ALERT_LOG_PTR_ALERT_DEF, alertDefID);
			set(item, HKConstants.ALERT_LOG_PTR_ITEM, itemID);
			AXXDHelper.insert(item);
			// The object id is read only after insert, which throws on a failed edit, so an entry
			// is returned only for a stored row.
			return new AXAlertLogEntryImp(item.getObjectID());
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * Puts a log entry into a user's inbox, as not read.
	 */
	public void addInboxEntry(String userName, AXAlertLogEntry entry, AXAlertPriorityENC priority) throws AXException
	{
		try
		{
			// entry must be an AXAlertLogEntryImp or the cast throws ClassCastException, and
			// priority must not be null.
			XDForm form = AXXDHelper.getForm(_con, HKConstants.ALERT_INBOX_CLASS);
			XDItem item = AXXDHelper.newItem(form);
			// The user is set by name, through the user pointer's name key, not by object id.
			item.setCanonicalStringValue(AXXDHelper.getProperty(form, HKConstants.ALERT_INBOX_PTR_USER,
					HKConstants.ALERT_SUB_PROP_USER_NAME), userName);
			set(item, HKConstants.ALERT_INBOX_PTR_LOG_ENTRY, ((AXAlertLogEntryImp) entry).getObjectID());
			set(item, HKConstants.ALERT_INBOX_PROP_STATUS, STATUS_NEW);
			set(item, HKConstants.ALERT_INBOX_PROP_PRIORITY, priority.toString());
			AXXDHelper.insert(item);
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * A null value leaves the property unset, so a null itemID gives an entry with no item
	 * pointer.
	 */
	private static void set(XDItem item, String dbName, String value) throws XDException
	{
		if (value != null)
		{
			item.setCanonicalStringValue(item.getXDForm().getXDFormPropertyByDBName(dbName), value);
		}
	}

	private XDConnection _con;
}
