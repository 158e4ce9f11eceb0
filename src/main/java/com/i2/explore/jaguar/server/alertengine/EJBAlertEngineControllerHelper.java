/*
 * Processes one alert that arrives as XML and sends its notifications. handleAlert parses the XML
 * into AlertData and picks a database label. It opens a connection for the alert admin user and
 * keeps it in _xdCon, where every manager getter and Notifier below reads it. processAlert then
 * looks up the alert definition and adds form property values to the alert data. It turns those
 * values into a table of Python variables, evaluates the notification message and condition with
 * the Python engine, and notifies users directly or through their subscriptions. The connection is
 * closed and cleared in handleAlert's finally block, whatever the outcome.
 */
package com.i2.explore.jaguar.server.alertengine;

import com.i2.explore.axapi.AXAlertDefItem;
import com.i2.explore.axapi.AXAlertDefManager;
import com.i2.explore.axapi.AXAlertLogEntry;
import com.i2.explore.axapi.AXAlertPriorityENC;
import com.i2.explore.axapi.AXAttributeValueDataTypeENC;
import com.i2.explore.axapi.AXConditionManager;
import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXFramework;
import com.i2.explore.axapi.AXInboxManager;
import com.i2.explore.axapi.AXSubscriptionItem;
import com.i2.explore.axapi.AXSubscriptionItemSet;
import com.i2.explore.axapi.AXSubscriptionManager;
import com.i2.explore.axapi.AXVariableInfo;
import com.i2.explore.jaguar.server.alertengine.data.AlertData;
import com.i2.explore.jaguar.server.alertengine.data.PropertyData;
import com.i2.explore.jaguar.server.alertengine.data.UserData;
import com.i2.explore.jaguar.server.alertengine.utils.AlertEngineConfig;
import com.i2.explore.jaguar.server.alertengine.utils.AlertEngineLog;
import com.i2.explore.jaguar.server.alertengine.utils.AlertUtils;
import com.i2.explore.jaguar.server.alertengine.utils.AlertXMLParser;
import com.i2.explore.jaguar.server.alertengine.utils.Notifier;
import com.i2.explore.jaguar.server.alertengine.utils.SubscriptionReader;
import com.i2.explore.jaguar.server.alertengine.utils.XDConnectionFactory;
import com.i2.explore.pyexecapi.InterpreterUtil;
import com.i2.explore.pyexecapi.PyExecEngineConnection;
import com.i2.explore.pyexecapi.PyExecManager;
import com.i2.explore.pyexecapi.VariableValue;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the connection and session id of the alert in progress as instance fields, so one instance
 * must handle one alert at a time: a second handleAlert call running at the same time would
 * overwrite both.
 */
public class EJBAlertEngineControllerHelper
{
	/**
	 * Passed as the last argument to createXDConnectionWithAutologin when no pooled connection is
	 * available in getXDConnection.
	 */
	private static final String SRM_KEY = "<SRM_KEY_PLACEHOLDER>";
	
	/**
	 * Set in handleAlert before processAlert runs and reset to null in its finally block, so the
	 * manager getters and Notifier instances only work while an alert is being handled.
	 */
	private XDConnection _xdCon = null;
	/**
	 * Taken from the parsed alert data; used for the timer logs and passed to
	 * Notifier.sendNotification for each subscriber.
	 */
	private long _sessionID;


	/**
	 * @param xml xml string representing the AlertData
	 * @throws AXException
	 */
	public void handleAlert(String xml) throws AXException
    {
        Timer t = new Timer();
        t.startTimer();
		AlertEngineLog.log("EJBAlertEngineControllerHelper::Begin Alert Engine Processing");
		XDConnection xdCon = null;
		String alertName = null;
		
		try
		{
            AlertEngineLog.log("EJBAlertEngineControllerHelper.handleAlert()", "Handling XML:\n"+xml);
			// 1. Parse XML and get AlertData object
			AlertData alertData = parseAlertXML(xml);
			
			// Stored before the connection is opened so that the timer log in getXDConnection
			// already carries this alert's session id.
			_sessionID = alertData.getSessionID();
            t.showElapsedTime(_sessionID, "XML Parsing");
			
			alertName = alertData.getAlertName();

			// 2. Get XDConnection
			
			String dbLabel = alertData.getDBLabel();
			// The alert's own label wins; the configured label is used only when the alert gives
			// none; if both are null the error is reported and thrown.
			if(dbLabel == null)
			{
				dbLabel = AlertEngineConfig.getInstance().getDBLabel();
				if(dbLabel == null)
				{
					String errMsg = "DBLabel not provided in Config. file for Alert: "+alertData.getAlertName();
					AlertEngineLog.reportError("Error Processing Alert: "+alertData.getAlertName() , errMsg);
					// This is thrown inside the try, so the catch below reports it again and wraps
					// it in a second AXException.
					throw new AXException(errMsg);
				}
			}

            xdCon = getXDConnectionForAlertAdmin(dbLabel);
			// Must be assigned before processAlert, because every helper reads the field rather
			// than the local variable.
			_xdCon = xdCon;
            
			// 3. Process Alert
			processAlert(alertData);
            t.showTotalTime(alertData.getSessionID(), "End Alert Engine Processing");
		}
		catch(Exception e)
		{
			// Any failure, including a parse error or the missing label above, is reported and
			// rethrown as an AXException, so callers see one exception type.
			AlertEngineLog.reportError("Exception when handling Alert: " + alertName, e);

			throw new AXException(e);
		}
		finally
		{
			// 4. Free XDConnection
			freeXDConnection(xdCon);
			_xdCon = null;
		}
	}

	/**
	 * Returns quietly, with no exception, when the alert name is null or empty, when no definition
	 * exists, or when the definition is inactive; the finally block logs the message in every
	 * case.
	 */
	private void processAlert(AlertData alertData) throws Exception
	{
		String alertNotifyMessage = null;
		String alertName = null;
		try {
			alertName = alertData.getAlertName();
			
			if (alertName == null || alertName.equals("")) {
				AlertEngineLog.log("Alert name not provided hence not Processed");
				return;
			}

			AXAlertDefManager alertDefManager = getAlertDefManager();

			AXAlertDefItem alertDefItem = alertDefManager.getAlert(alertName);

			if (alertDefItem == null) {
				AlertEngineLog.log("Alert not found hence not Processed");
				return;
			}

			boolean isAlertActive = alertDefItem.isActive();
			
			if (isAlertActive == false) {
				AlertEngineLog.log("Alert inactive hence not Processed for Alert: "+alertName);
				return;
			}

			alertNotifyMessage = alertData.getNotifyMessage();
			
			Timer timer = new Timer();
			
			// 1. Augment For Form Properties
			augmentWithFormProperties(alertData, alertDefItem);
			timer.showElapsedTime(alertData.getSessionID(), "Augment With Form Properties");
			
			// 2. Get Python variables (in hashtable) which will be used to eval conditions and templates
			Hashtable pythonvariables = getPropertyVariables(alertData);
			
			//Get notification message
			if(alertNotifyMessage == null || alertNotifyMessage.equals("") )
			{
				//no message received, so the alert definition's message is used
				alertNotifyMessage = alertDefItem.getNotificationMessage();
			}
			else
			{
				// Only a message that arrived with the alert is converted; the definition's own
				// message is passed to evaluation unchanged.
				alertNotifyMessage = AlertUtils.getPythonCompatibleMessage(alertNotifyMessage);
			}
			
			// 3. Evaluate Notification condition and template strings	
			alertNotifyMessage = evaluateNotificationMessage(alertNotifyMessage, pythonvariables);
			// The evaluated text is stored back into the alert data, so the log entry and all
			// notifications below use the processed message.
			alertData.setNotifyMessage(alertNotifyMessage);
			timer.showElapsedTime(alertData.getSessionID(), "Evaluate Notification Message");
			
			// 4. Create Alert Log Entry
			AXAlertLogEntry alertLogEntry = new Notifier(getInboxManager(), _xdCon).makeAlertLogEntry(alertDefItem,
					alertData, pythonvariables);
			timer.showElapsedTime(alertData.getSessionID(), "Make Alert Log Entry");
	
			// 5. Non Explore users
			Vector users = alertData.getNonExploreUsers();
			if (users == null || users.size() == 0 || (users != null && users.size() > 0)) {
				
				// Non-Explore users go through the unsubscribed path with isExploreUser false;
				// with a null or empty list the condition is still evaluated but nobody is
				// notified.
				processUnsubscribedAlert(alertData, alertDefItem, pythonvariables, alertLogEntry, users, false);
			}
	
			// 6. Explore Users
			users = alertData.getTargetedUsers();
			if ((users != null && users.size() != 0 && (users == null || users.size() <= 0)) //<--a bit unclear code here
					|| alertDefItem.isSubscribable() == true) {
				
				// Subscribable alerts are delivered through the expanded subscriptions, each one
				// checked on its own.
				processSubscribedAlert(alertData, alertDefItem, pythonvariables, alertLogEntry);
			}
			else 
			{
				// Otherwise the targeted users are notified directly as Explore users, after one
				// condition check shared by all of them.
				processUnsubscribedAlert(alertData, alertDefItem, pythonvariables, alertLogEntry, users, true);
				
			}
			
			alertNotifyMessage = alertData.getNotifyMessage();
		} 
		finally
		{
	
			// Runs even after an early return or an exception; a null message prints as NONE and a
			// null name as Undefined.
			AlertEngineLog.log("*************************************************");
			AlertEngineLog.log(
					"Alert Notification Message Received: \'"
							+ (alertNotifyMessage == null ? "NONE" : alertNotifyMessage)
							+ "\' for Alert: " + (alertName == null ? "Undefined" : alertName));
			AlertEngineLog.log("*************************************************");
		}
	}
	
	/**
	 * Evaluates the condition once with no subscription, so no overriding values apply; if it is
	 * false, none of the given users is notified.
	 */
	private void processUnsubscribedAlert(AlertData alertData, AXAlertDefItem alertDefItem, Hashtable pythonvariables,
			AXAlertLogEntry logEntry, Vector targetedUsers, boolean isExploreUser) throws Exception
	{
		Timer timer = new Timer();
		Notifier notifier = new Notifier(getInboxManager(), _xdCon);
		
		String pythonCondition = alertDefItem.getScript();
		boolean conditionRetVal = processCondition(pythonCondition, null /*subscription*/, pythonvariables);

		if (conditionRetVal == false) {
			AlertEngineLog.log("Alert Condition failed !!! Notification not sent to users");
			return;
		}
		
		String priorityStr = alertData.getAlertPriority();
		
		AXAlertPriorityENC priority = AXAlertPriorityENC.NORMAL;

		
		// The comparison is exact and case-sensitive, so a null string or any other spelling keeps
		// NORMAL priority.
		if (priorityStr != null && priorityStr.equals(AXAlertPriorityENC.URGENT.toString())) {
			priority = AXAlertPriorityENC.URGENT;
		}
		
		// A null list sends nothing, but the condition above has still been evaluated.
		if(targetedUsers != null)
		{
			for(int i = 0; i < targetedUsers.size(); i++)
			{
				UserData userData = (UserData)targetedUsers.elementAt(i);
				notifier.notifyTargetedUsers(userData, priority, isExploreUser, logEntry, alertData, alertDefItem, pythonvariables);
			}
		}
		timer.showElapsedTime(_sessionID, "End Processing Unsubscribed Alert");
	}

	/**
	 * Walks the expanded subscriptions page by page; each row holds one user, and each row is
	 * handed to processSubscription.
	 */
	private void processSubscribedAlert(AlertData alertData, AXAlertDefItem alertDefItem, Hashtable pythonvariables, AXAlertLogEntry alertLogEntry) throws Exception
	{
		Timer timer = new Timer();
		
		String alertName = alertData.getAlertName();
		boolean done = false; //every page will be done
		
		AXSubscriptionManager subscriptionManager = getSubscriptionManager();
		AXSubscriptionItemSet subscriptions = subscriptionManager.getExpandedUserSubscriptions(alertName);
		
		timer.showElapsedTime(alertData.getSessionID(), "Get Subscriptions");
		// With no subscription set the loop body never runs.
		if (subscriptions == null)
		{
			done = true;
		}
		while(done == false)
		{
			int numOfRows = subscriptions.getNumberOfRows();
			
			//remembered so that a page turn that does not move the starting index ends the loop
			int relativeStartingItemIndex = subscriptions.getRelativeStartingItemIndex();
			
			for(int i = 0; i < numOfRows; i++)
			{
				AXSubscriptionItem subscription = subscriptions.getSubscriptionItem(i);

				//Since we have a expanded sub set, with one user only per subscription per row, we wont have to handle targeted users unlike
				// unsubscribed this time
				processSubscription(subscription, alertData, pythonvariables, alertDefItem, alertLogEntry);
			}
			
			// A page shorter than the batch size is the last one. With a batch size of 50, a page
			// of 20 rows ends the loop, while a full page of 50 rows fetches the next page.
			if(subscriptions.getBatchSize() > numOfRows)
			{
				done = true;
			}
			else
			{
				subscriptions.getNextPage();
				if(subscriptions.getRelativeStartingItemIndex() == relativeStartingItemIndex) //looping again
				{
					done = true;
				}
			}
		}
	}

	/**
	 * A null condition counts as passed. Otherwise the subscription's own values are laid over a
	 * copy of the shared variables before evaluation.
	 */
	private boolean processCondition(String pythonCondition, AXSubscriptionItem subscription, 
			Hashtable pythonVariables) throws Exception
	{
		boolean conditionRetVal = true;
		
		if (pythonCondition != null) {
			Hashtable overRidingVarValues = null;
			
			if(subscription != null)
			{
				overRidingVarValues = getOverRidingVarValueForSubscription( subscription);
			}
			
			// Merge both sets of variables in order to go to python
			Hashtable ht = (Hashtable) pythonVariables.clone();

			if (overRidingVarValues != null) {
				// Overriding values replace value for these variables when overlapping
				Enumeration en = overRidingVarValues.keys();
				while (en.hasMoreElements()) {
					Object o = en.nextElement();
					ht.put(o, overRidingVarValues.get(o));
				}
			}

			// Evaluate Notification condition
			conditionRetVal = evaluateNotificationCondition(pythonCondition, ht);
		} else {
			AlertEngineLog.log("This is an unconditional alert");
			conditionRetVal = true;
		}
		return conditionRetVal;
	}

	/**
	 * Each getter builds a new manager over _xdCon on every call, so they must only be called
	 * while handleAlert holds an open connection.
	 */
	private AXSubscriptionManager getSubscriptionManager() throws AXException
	{
		return AXFramework.createAXSubscriptionManager(_xdCon);
	}

	private AXAlertDefManager getAlertDefManager() throws AXException
	{
		return (AXFramework.createAXAlertDefManager(_xdCon));
	}

	private AXInboxManager getInboxManager() throws AXException
	{
		return AXFramework.createAXInboxManager(_xdCon);
	}

	private AXConditionManager getAlertConditionManager() throws AXException
	{
		return AXFramework.createAXConditionManager(_xdCon);
	}

	/**
	 * Adds no values when the alert has no item id or the definition has no form.
	 */
	private void augmentWithFormProperties(AlertData alertData, AXAlertDefItem alertDefItem) throws Exception
	{
		String classDBName = alertData.getClassName();
		String itemId = alertData.getItemID();

		if (itemId == null) {
			return;
		}

		XDForm form = alertDefItem.getForm();
		if (form == null) {
			return;
		}

		AlertEngineLog.log("Augmenting for Form: " + form.getName());

		XDItemSet itemSet = form.getXDItemSet();

		XDClass cls = null;

		// The class is looked up only when the alert names one; otherwise the object is fetched by
		// its id alone.
		if (classDBName != null) {
			cls = _xdCon.getXDClassByDBName(classDBName);
		}

		XDObject obj;
		if (cls != null) {
			obj = _xdCon.getXDObject(itemId, cls);
		} else {
			obj = _xdCon.getXDObject(itemId);
		}

		// The fetched object occupies row 0 of the form's item set, and every later getStringValue
		// reads from that row.
		itemSet.insertRowAtBeginning();
		itemSet.setXDObject(0, obj);

		itemSet.fetchValues(0);

		XDFormProperty[] props = form.getExpandedXDFormProperties(false);

		for (int i = 0; i < props.length; i++) {
			XDFormProperty prop = props[i];
			// skip properties already present in the alert data, unless cross class
			PropertyData propertyData = alertData.getProperty(prop.getDBName());
			// Properties already sent with the alert are kept as they are, except cross-class
			// properties, which are added again from the form.
			if (propertyData != null && !prop.isCrossClass()) {
				continue;
			}

			String propValue = itemSet.getStringValue(0, prop);
			if (propValue == null) {
				// A null value is replaced with the literal marker "@" before it becomes a
				// variable.
				propValue = "@";
			}

			// Type codes: INTEGER maps to 'i', DATE and TIMESTAMP to 'd', FLOAT to 'n', and
			// anything else stays 'c'.
			char propValueType = 'c';

			XDDataTypeENC dataType = prop.getDisplayType();

			if (dataType == XDDataTypeENC.INTEGER) {
				propValueType = 'i';
			} else if (dataType == XDDataTypeENC.DATE || dataType == XDDataTypeENC.TIMESTAMP) {

				propValueType = 'd';
			} else if (dataType == XDDataTypeENC.FLOAT) {
				propValueType = 'n';
			}

			PropertyData propData = new PropertyData();
			propData.setPropName(prop.getDBName());
			propData.setPropNewValue(propValue);
			// Old and new values are the same because both come from the stored item, not from an
			// edit.
			propData.setPropOldValue(propValue);
			propData.setPropDataType(propValueType);

			// Pointer properties are wrapped in their relation chain so that the name built later
			// reflects the path.
			alertData.addProperty(getRootPointerPropertyData(prop, propData));

		}

	}

	/**
	 * Builds one PropertyData per relation node, each holding only the node's property name and
	 * nested as a child of the one before. The form value is attached under the last node, and the
	 * first node is returned; with no relation path the value is returned unwrapped.
	 */
	public PropertyData getRootPointerPropertyData(XDFormProperty prop, PropertyData propData) throws Exception
	{
		XDRelationPath relationPath = prop.getXDRelationPath();

		AlertEngineLog.log("relationPath = " + relationPath + " for " + prop.getDBName());

		if (relationPath == null) {
			return propData;
		}

		XDRelationNode[] node = relationPath.getAllNodes();

		PropertyData root = null;
		PropertyData parent = null;

		for (int i = 0; i < node.length; i++) {
			XDProperty nodeProp = node[i].getXDProperty();
			PropertyData tmp = new PropertyData();
			tmp.setPropName(nodeProp.getDBName());

			if (i == 0) {
				root = tmp;
				parent = tmp;
			} else {
				parent.addChild(tmp);
				parent = tmp;
			}
		}

		parent.addChild(propData);
		return root;
	}

	/**
	 * Prefixes the pointer's DB name and "_ptr_" for a property reached through a pointer; for
	 * pointer owner and property name this gives "owner_ptr_name".
	 */
	private String getPythonCompatibleName(XDFormProperty prop) throws Exception
	{
		String ptrDBName = null;

		boolean isUnderPointer = prop.isUnderPointer();

		if (isUnderPointer) {
			XDFormProperty ptr = (XDFormProperty) prop.getPointerXDProperty();
			ptrDBName = ptr.getDBName();
		}

		String prependStr = "";
		if (ptrDBName != null) {
			prependStr = ptrDBName + "_ptr_";
		}

		return prependStr + prop.getDBName();
	}

	/**
	 * Catches and reports every exception, so a failure affects only this user's notification.
	 */
	private void processSubscription(AXSubscriptionItem subscription, AlertData alertData, Hashtable pythonVariables, AXAlertDefItem alertDefItem, 
			AXAlertLogEntry alertLogEntry)
	{
		String userName = null;
		String alertName = null;
		try {
			alertName = alertDefItem.getName();

			userName = subscription.getUser();

			AlertEngineLog.log("Processing Subscription for user: " + userName);

			// An inactive subscription is skipped before any checks are run.
			if (subscription.isActive() == false) {
				AlertEngineLog.log("No processing was done for " + userName + "'s subscription"
						+ " because Subscription is not Active");
				return;
			}

			boolean isValidUser = false;
			boolean isValidItem = false;

			Timer timer = new Timer();
			SubscriptionReader subscriptionReader = new SubscriptionReader(alertDefItem);

			// 1. Is subscription valid for user?
			// Is subscription valid for the item?
			isValidUser = subscriptionReader.isSubscriptionValidForUser(subscription);
			timer.showElapsedTime(alertData.getSessionID(), "Check Whether Subscription Is Valid For User");
			
			isValidItem = subscriptionReader.isSubscriptionValidForItem(alertData.getItemID(), subscription);
			timer.showElapsedTime(alertData.getSessionID(), "Check Whether Subscription Is Valid For Item");
			
			boolean isSubscriptionForTargetedUser = subscriptionReader.isSubscriptionForTargetedUser(alertData.getTargetedUsers(), userName);
			timer.showElapsedTime(alertData.getSessionID(), "Check Whether Subscription Is Targeted For User");
			

			// The user, item and targeted-user checks must all pass; the log in the else branch
			// reports only the first two.
			if (isValidItem == true && isValidUser == true && isSubscriptionForTargetedUser == true)
			{
				// a. Get condition
				String pythonCondition = alertDefItem.getScript();
				
				//2. Process Condition
				boolean conditionRetVal = processCondition(pythonCondition, subscription, pythonVariables);
				
				if (conditionRetVal == true) 
				{
					// 3. Notify Explore Users
					AlertEngineLog.log("Sending Notification to: " + userName);
					notifySubscriber(subscription, alertDefItem, alertLogEntry, alertData, pythonVariables);
					timer.showElapsedTime(alertData.getSessionID(), "Notify Subscriber: "+userName);
					
					
				} else {
					AlertEngineLog.log("Alert Condition failed !!! Notification not sent to: " + userName);
				}
			} else {
				AlertEngineLog.log("No processing was done for " + userName + "'s subscription"
						+ " because isSunscriptionValidForItem=" + isValidItem + " & isSunscriptionValidForUser="
						+ isValidUser);
			}

		} catch (Exception e) {
			AlertEngineLog.reportError("Exception when processing subscription for user: " + userName + " for alert: "
					+ alertName, e);
		}
	}

	/**
	 * Returns an empty table when the subscription has no variables. Types map NUMBER to 'n', DATE
	 * to 'd' and everything else to 'c'; entries with the same name replace the alert's values in
	 * processCondition.
	 */
	private Hashtable getOverRidingVarValueForSubscription(AXSubscriptionItem subscription) throws Exception
	{
		Hashtable ht = new Hashtable();

		Vector variableInfos = subscription.getSubscriptionVariables();

		if (variableInfos == null) {
			AlertEngineLog.log("No Overriding Attribute Variable Values");
			return ht;
		}

		AlertEngineLog.log("No. of Overriding Attribute Variable Values:" + variableInfos.size());

		for (int i = 0; i < variableInfos.size(); i++) {
			AXVariableInfo variableInfo = (AXVariableInfo) variableInfos.elementAt(i);

			String name = variableInfo.getName();
			String value = variableInfo.getValue();

			AXAttributeValueDataTypeENC dataType = variableInfo.getType();

			char propValueType = 'c';
			if (dataType == AXAttributeValueDataTypeENC.NUMBER) {
				propValueType = 'n';
			} else if (dataType == AXAttributeValueDataTypeENC.DATE) {
				propValueType = 'd';
			}

			//this is where we have the overriden values overwriting python variables
			AlertEngineLog.log("Overriding Attribute Variable Value: " + name + "=" + value);

			ht.put(name, new VariableValue(value, propValueType));
		}

		return ht;
	}

	private void notifySubscriber(AXSubscriptionItem subscription, AXAlertDefItem alertDefItem,
			AXAlertLogEntry alertLogEntry, AlertData alertData, Hashtable variables) throws Exception
	{
		// A new Notifier is built for each subscriber over the shared connection.
		Notifier notifier = new Notifier(getInboxManager(), _xdCon);

		notifier.sendNotification(subscription, alertDefItem, alertLogEntry, _sessionID , alertData, variables);
	}

	private AlertData parseAlertXML(String xml) throws Exception
	{
		AlertXMLParser alertXMLParser = new AlertXMLParser();
		alertXMLParser.parse(xml);
		// Parsed data is logged back as XML before it is returned, which helps compare it against
		// the input.
		AlertEngineLog.log("Parsed AlertData:\n"+alertXMLParser.getAlertData().toXML());
		return alertXMLParser.getAlertData();
	}

	/**
	 * @param alertData
	 * @return Hashtable consisting of properties and values (all property values as strings)
	 */
	private Hashtable getPropertyVariables(AlertData alertData) throws Exception
	{

		// sysObjId and sysEdit are put in first, so a property with either of those names would
		// replace them.
		Vector props = alertData.getProperties();
		Hashtable ht = new Hashtable();

		String itemID = alertData.getItemID();
		if (itemID != null) {
			ht.put("sysObjId", new VariableValue(itemID, 'c'));
		}

		String editOperation = alertData.getEditOperation();
		if (editOperation != null) {
			ht.put("sysEdit", new VariableValue(editOperation, 'c'));
		}

		for (int i = 0; i < props.size(); i++) {
			PropertyData prop = (PropertyData) props.elementAt(i);
			addPropertyVariable(ht, prop);
		}

		return ht;
	}
	
	/**
	 * Children are added before their parent, and each property yields two entries of the same
	 * type code, name for the new value and name_old for the old one. A property "status" with
	 * values "open" and "new" gives status=open and status_old=new.
	 */
	private void addPropertyVariable(Hashtable ht, PropertyData prop)
	{
		// children are added recursively first
		Vector children = prop.getChildren();
		
		if (children != null && children.size() > 0) {

			for (int i = 0; i < children.size(); i++) {
				PropertyData child = (PropertyData) children.elementAt(i);
				addPropertyVariable(ht, child);
			}
		}
		
		String propPythonName = getPythonCompatibleName(prop);
		
		String propOldValue = prop.getPropOldValue();
		String propNewValue= prop.getPropNewValue();
		char propDataType = prop.getPropDataType();
		
		AlertEngineLog.log("(Python) " + propPythonName + " = " + propNewValue + " (" + propDataType + ")");
		AlertEngineLog.log("(Python) " + propPythonName + "_old" + " = " + propOldValue);
		
		VariableValue varVal = new VariableValue(propOldValue, propDataType);
		ht.put(propPythonName + "_old", varVal);
		
		varVal = new VariableValue(propNewValue, propDataType);
		ht.put(propPythonName, varVal);
		
	}
	
	/**
	 * Joins the names of all ancestors with "_ptr_": property C under B under A becomes
	 * "A_ptr_B_ptr_C", and a property with no parent keeps its own name.
	 */
	private String getPythonCompatibleName(PropertyData prop)
	{
		PropertyData parent = prop.getParent();
		
		String retStr = null;
		if(parent != null)
		{
			String parentName = getPythonCompatibleName(parent);
			retStr = parentName + "_ptr_" + prop.getPropName();
		}
		else
		{
			retStr = prop.getPropName();
		}
			
		return retStr;
	}

	private XDConnection getXDConnection(String dblabel, String userName) throws Exception
	{
	    Timer timer = new Timer();
		AlertEngineLog.log("Getting Connection to : \'" + dblabel + "\' for user: \'" + userName + "\'");

		// A pooled connection is tried first; only when the factory returns null is a direct
		// autologin connection built from the label and the configured J2EE server.
		XDConnection con = XDConnectionFactory.getInstance().getXDConnection(dblabel, userName);

		if (con == null)
		{
			AlertEngineLog.log("Pooled Connection not available. Getting non-pooled connection");
			XDConfigEntry configEntry = new XDConfigEntry();
			configEntry.setDBLabel(dblabel);
			configEntry.setJ2EEServer(AlertEngineConfig.getInstance().getJ2EEServer());

			con = XDManager.createXDConnectionWithAutologin(configEntry, userName, SRM_KEY);
		}

        timer.showElapsedTime(_sessionID, "End Getting Connection to : \'" + con);

		return con;
	}
	
	private XDConnection getXDConnectionForAlertAdmin(String dblabel) throws Exception
	{
		// Every alert is processed under the configured alert admin user, not under the users
		// being notified.
		String userName = AlertEngineConfig.getInstance().getAlertAdminUserName();
		return getXDConnection(dblabel, userName);
	}
	
	/**
	 * Errors from close are reported but not thrown, so they cannot replace an exception already
	 * leaving handleAlert.
	 */
	private void freeXDConnection(XDConnection con)
	{
		if (con == null) return;
		try {
			con.close();
		} catch (Exception e) {
			AlertEngineLog.reportError("Exception when freeing XDConnection", e);
		}
	}

	/**
	 * @param unProcNotificationMsg
	 * @param variables
	 * @return processed notification msg
	 * @throws Exception
	 */
	private String evaluateNotificationMessage(String unProcNotificationMsg, Hashtable variables) throws Exception
	{
		try 
		{
			AlertEngineLog.log("Raw Notification Message = " + unProcNotificationMsg);
			
			PyExecEngineConnection pyConn = PyExecManager.createPyExecEngineConnection();
			VariableValue retV = pyConn.evaluate(variables, unProcNotificationMsg);
			
			AlertEngineLog.log("Processed Notification Message = " + retV.getValue());
			return retV.getValue();
		}
        catch (Throwable e)
        {
            throw e;
        }
	}

	/**
	 * @param notificationCondition
	 * @param variables
	 * @return 'true' if condition passed; 'false' otherwise
	 * @throws Exception
	 */
	private boolean evaluateNotificationCondition(String notificationCondition, Hashtable variables) throws Exception
	{
		try 
		{
			AlertEngineLog.log("Notification Condition = " + notificationCondition);
			
			PyExecEngineConnection pyConn = PyExecManager.createPyExecEngineConnection();
			
			// The table returned by applySysDate replaces the local reference, and that table is
			// the one the condition is evaluated against.
			variables = InterpreterUtil.applySysDate(variables);
			VariableValue retV = pyConn.evaluate(variables, notificationCondition);

			AlertEngineLog.log("Processed Notification Condition = " + retV.getValue());
	
			String retBool = retV.getValue();
			
			// Boolean.valueOf is true only for "true" in any letter case, so a result such as "1"
			// or a null value counts as a failed condition.
			return Boolean.valueOf(retBool).booleanValue();
		}
        catch (Throwable e)
        {
            throw e;
        }
	}
}
