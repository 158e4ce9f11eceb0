package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXAlertLogEntry;

/**
 * An entry of the alert log: a row of HKConstants.ALERT_LOG_ENTRY_CLASS, known by its object id.
 */
public class AXAlertLogEntryImp implements AXAlertLogEntry
{
	/**
	 * Holds only the object id, which addInboxEntry reads to point the inbox row at the entry.
	 */
	AXAlertLogEntryImp(String objectID)
	{
		_objectID = objectID;
	}

	public String getObjectID()
	{
		return _objectID;
	}

	private String _objectID;
}
