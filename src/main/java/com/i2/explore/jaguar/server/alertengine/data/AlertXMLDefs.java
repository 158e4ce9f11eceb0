/*
 * Names the XML elements and attributes that AlertData.toXML writes, and AlertData implements the
 * interface to use them unqualified. Changing a value changes the XML text produced, so any reader
 * of that XML has to change with it.
 */
package com.i2.explore.jaguar.server.alertengine.data;

public interface AlertXMLDefs
{
	String ALERT = "Alert" ;
	String ALERT_NAME = "Name" ;
	String DISPLAY_LABEL = "DisplayLabel" ;
	String ITEM_ID = "ItemID" ;
	String TRANSACTION_ID = "TransactionId" ;
	
	String CLASS_NAME = "ClassDBName" ;
	String EDIT_OPERATION = "EditOperation" ;
	String DBLABEL = "DBLabel" ;
	String USER_NAME = "UserName" ;
	String NOTIFY_MESSAGE = "NotifyMessage" ;
	String CONDITION = "Condition" ;
	String TIMESTAMP = "TimeStamp" ;
	String INTERACTIVE_MODE = "InteractiveMode" ;
	String SESSION_ID = "SessionId" ;
	
	String TARGETED_USERS = "TargetedUsers" ;
	String NON_EXPLORE_USERS = "NonExploreUsers" ;
	/**
	 * The attribute on each User element; PROPERTY_NAME below uses the same text for Property
	 * elements.
	 */
	String NAME = "name" ;
	String USER = "User" ;
	String EMAIL_ADDRESS = "EmailAddress" ;
	String EMAIL_SUBJECT = "EmailSubject" ;
	String EMAIL_HEADER = "EmailHeader" ;
	String EMAIL_BODY = "EmailBody" ;

	String DEFAULT_EMAIL_BODY = "DefaultEmailBody" ;
	String DEFAULT_EMAIL_SUBJECT = "DefaultEmailSubject" ;
	String DEFAULT_EMAIL_HEADER = "DefaultEmailHeader" ;
	
	String ALERT_PRIORITY = "Priority" ;
	
	String PROPERTY = "Property" ;
	String PROPERTIES = "Properties" ;
	String PROPERTY_NAME = "name" ;
	String PROPERTY_VALUE = "value" ;
	/**
	 * Property elements carry the new value in changedvalue and the previous one in oldvalue.
	 */
	String PROPERTY_CHANGEDVALUE = "changedvalue" ;
	String PROPERTY_OLDVALUE = "oldvalue" ;
	String PROPERTY_TYPE = "type" ;
}
