/*
 * Holds one alert's details as plain fields set one by one, then turns them into an XML string
 * with toXML. toXML builds a JDOM tree under an Alert root. Each non-null text field becomes a
 * child element holding its value, and the two recipient vectors become wrapper elements of User
 * entries. The property list becomes a Properties element whose entries addPropertyXML writes
 * recursively. Element and attribute names come from AlertXMLDefs, which the class implements so
 * they can be used unqualified; toXML reads whatever is set at the moment it is called.
 */
package com.i2.explore.jaguar.server.alertengine.data;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class AlertData implements AlertXMLDefs
{

	//================================================================ Constructor	

	public AlertData ()
	{
	}


	//================================================================ Methods	

	public String getItemID()
	{
		return _objID ;
	}
	public void setItemID (String id)
	{
		_objID = id ;
	}
	public String getClassName()
	{
		return _className ;
	}
	public void setClassName (String className)
	{
		_className = className ;
	}
	public long getSessionID()
	{
		return _sessionID ;
	}
	public void setSessionID (String id)
	{
		// The string is parsed with Long.valueOf, so "42" stores 42, while a null or non-numeric
		// id throws NumberFormatException and leaves the previous value in place.
		_sessionID = Long.valueOf(id).longValue() ;
	}
	public String getTransactionID()
	{
		return _transactionID ;
	}
	public void setTransactionID (String id)
	{
		_transactionID = id ;
	}
	public String getEditOperation()
	{
		return _operationType ;
	}
	public void setEditOperation (String opType)
	{
		_operationType = opType ;
	}
	public String getTimeStamp()
	{
		return _timeStamp ;
	}
	public void setTimeStamp (String ts)
	{
		_timeStamp = ts ;
	}
	public String getAlertName()
	{
		return _alertName ;
	}
	public void setAlertName (String name)
	{
		_alertName = name ;
	}
	public String getDisplayLabel()
	{
		return _displayLabel ;
	}
	public void setDisplayLabel (String label)
	{
		_displayLabel = label ;
	}
	public String getUserName()
	{
		return _userName ;
	}
	public void setUserName (String userName)
	{
		_userName = userName ;
	}
	public String getDBLabel()
	{
		return _dblabel ;
	}
	public void setDBLabel (String dblabel)
	{
		_dblabel = dblabel ;
	}
	/**
	 * Returns the stored Vector itself, so changes the caller makes to it show up in the next
	 * toXML; it is null until setTargetedUsers is called.
	 */
	public Vector getTargetedUsers()
	{
		return _targetedUsers ;
	}
	public void setTargetedUsers (Vector userdatas)
	{
		// Every element must be a UserData, because toXML casts each one and would throw
		// ClassCastException on anything else.
		_targetedUsers = userdatas ;
	}
	public Vector getNonExploreUsers()
	{
		return _nonExploreUsers ;
	}
	public void setNonExploreUsers (Vector userdatas)
	{
		_nonExploreUsers = userdatas ;
	}
	public String getAlertPriority()
	{
		return _alertPriority ;
	}
	public void setAlertPriority (String priority)
	{
		_alertPriority = priority ;
	}
	public String getInteractiveMode()
	{
		return _interactiveMode ;
	}
	public void setInteractiveMode (String mode)
	{
		_interactiveMode = mode ;
	}
	public String getNotifyMessage()
	{
		return _notifyMessage ;
	}
	public void setNotifyMessage(String msg)
	{
		_notifyMessage = msg ;
	}
	public void addProperty (PropertyData propData)
	{
		// Appends without looking for an entry of the same name, so duplicates are kept and all
		// are written to the XML in insertion order, while getProperty only ever finds the first.
		_properties.addElement(propData) ;
	}
	
	public PropertyData getProperty (String propName)
	{
		// Linear scan in insertion order that returns the first property whose name equals
		// propName, or null when none does; a null propName throws NullPointerException once the
		// list holds an entry, and properties with a null name never match.
		Enumeration props = _properties.elements() ;
		while(props.hasMoreElements())
		{
			PropertyData pd = (PropertyData)props.nextElement() ;
			if(propName.equals(pd.getPropName())){
				return pd ;
			}
		}
		return null ;
	}
	
	public Vector getProperties()
	{
			// Returns the live list rather than a copy, so entries added through it are serialized
			// by toXML just like those from addProperty.
			return _properties ;
	}
	
	public String getDefaultEmailSubject()
	{
		return _defaultEmailSubject;
	}

	public void setDefaultEmailSubject (String emailSubject)
	{
		_defaultEmailSubject=emailSubject ;
	}
	
	public String getDefaultEmailHeader()
	{
		return _defaultEmailHeader;
	}

	public void setDefaultEmailHeader (String emailHeader)
	{
		_defaultEmailHeader=emailHeader ;
	}
	
	public String getDefaultEmailBody()
	{
		return _defaultEmailBody;
	}

	public void setDefaultEmailBody (String emailBody)
	{
		_defaultEmailBody=emailBody ;
	}
	
	public String toXML ()
	{
		
		// The order of the blocks below fixes the order of the child elements: with only the name
		// and priority set, for example, the result holds a Name element followed by a Priority
		// element.
		Element alertElement = new Element(ALERT) ;
		Document doc = new Document (alertElement) ;
		
		// getChildren returns JDOM's live child list, so adding to it attaches the element to the
		// Alert root; every nested list below uses the same pattern.
		List alertElementChildren =  alertElement.getChildren() ;
		if(_alertName != null){
			Element child = new Element (ALERT_NAME) ;
			child.addContent(_alertName) ;
			alertElementChildren.add(child) ;
		}
		if(_displayLabel != null){
			Element child = new Element (DISPLAY_LABEL) ;
			child.addContent(_displayLabel) ;
			alertElementChildren.add(child) ;
		}
		if(_objID != null){
			Element child = new Element (ITEM_ID) ;
			child.addContent(_objID) ;
			alertElementChildren.add(child) ;
		}
		if(_dblabel != null){
			Element child = new Element (DBLABEL) ;
			child.addContent(_dblabel) ;
			alertElementChildren.add(child) ;
		}
		if(_className != null){
			Element child = new Element (CLASS_NAME) ;
			child.addContent(_className) ;
			alertElementChildren.add(child) ;
		}
		if(_userName != null){
			Element child = new Element (USER_NAME) ;
			child.addContent(_userName) ;
			alertElementChildren.add(child) ;
		}
		if(_operationType != null){
			Element child = new Element (EDIT_OPERATION) ;
			child.addContent(_operationType) ;
			alertElementChildren.add(child) ;
		}
		if(_interactiveMode != null){
			Element child = new Element (INTERACTIVE_MODE) ;
			child.addContent(_interactiveMode) ;
			alertElementChildren.add(child) ;
		}
		if(_timeStamp != null){
			Element child = new Element (TIMESTAMP) ;
			child.addContent(_timeStamp) ;
			alertElementChildren.add(child) ;
		}
		if(_transactionID != null){
			Element child = new Element (TRANSACTION_ID) ;
			child.addContent(_transactionID) ;
			alertElementChildren.add(child) ;
		}
		if(_notifyMessage != null){
			Element child = new Element (NOTIFY_MESSAGE) ;
			child.addContent(_notifyMessage) ;
			alertElementChildren.add(child) ;
		}
		
		if(_defaultEmailSubject!=null){
			Element child = new Element (DEFAULT_EMAIL_SUBJECT) ;
			child.addContent(_defaultEmailSubject) ;
			alertElementChildren.add(child) ;
		}
		if(_defaultEmailHeader!=null){
			Element child = new Element (DEFAULT_EMAIL_HEADER) ;
			child.addContent(_defaultEmailHeader) ;
			alertElementChildren.add(child) ;
		}
		
		if(_defaultEmailBody!=null){
			Element child = new Element (DEFAULT_EMAIL_BODY) ;
			child.addContent(_defaultEmailBody) ;
			alertElementChildren.add(child) ;
		}
		
		// A non-null but empty vector still yields an empty TargetedUsers element and only null
		// omits it, whereas the properties block further down is skipped when its list is empty.
		if(_targetedUsers != null){
			Element child = new Element (TARGETED_USERS) ;
			List targetedUsers = child.getChildren() ;
			for (int i = 0 ; i < _targetedUsers.size() ; i++) {
				UserData userData = (UserData)_targetedUsers.elementAt(i) ;
				String userName = userData.getUserName();
				String emailAddress = userData.getEmailAddress();
				String emailSubject = userData.getEmailSubject();
				String emailHeader = userData.getEmailHeader();
				String emailBody = userData.getEmailBody();
				
				
				Element userChild = new Element (USER) ;
				// The name attribute is written only when there is a user name, like the optional
				// e-mail elements below: an outside user may be known by address alone.
				if(userName != null) userChild.setAttribute(NAME, userName) ;
				List userDataChildren = userChild.getChildren() ;
				// The e-mail children appear in address, subject, header, body order, each only
				// when set.
				if(emailAddress != null){
					Element emailAddChild = new Element (EMAIL_ADDRESS) ;
					emailAddChild.addContent (emailAddress) ;
					userDataChildren.add(emailAddChild) ;
				}
				if(emailSubject != null){
					Element emailSubChild = new Element (EMAIL_SUBJECT) ;
					emailSubChild.addContent (emailSubject) ;
					userDataChildren.add(emailSubChild) ;
				}
				if(emailHeader != null){
					Element emailHeaderChild = new Element (EMAIL_HEADER) ;
					emailHeaderChild.addContent (emailHeader) ;
					userDataChildren.add(emailHeaderChild) ;
				}
				if(emailBody != null){
					Element emailBodyChild = new Element (EMAIL_BODY) ;
					emailBodyChild.addContent (emailBody) ;
					userDataChildren.add(emailBodyChild) ;
				}
					targetedUsers.add (userChild) ;
			}
			alertElementChildren.add(child) ;
		}
		// Same layout as the targeted users block under a NonExploreUsers wrapper; the two lists
		// are written separately, so an entry present in both appears under each wrapper.
		if(_nonExploreUsers != null){
			Element child = new Element (NON_EXPLORE_USERS) ;
			List nonexpUsers = child.getChildren() ;
			for (int i = 0 ; i < _nonExploreUsers.size() ; i++) {
				UserData userData = (UserData)_nonExploreUsers.elementAt(i) ;
				String userName = userData.getUserName();
				String emailAddress = userData.getEmailAddress();
				String emailSubject = userData.getEmailSubject();
				String emailHeader = userData.getEmailHeader();
				String emailBody = userData.getEmailBody();
				
				Element userChild = new Element (USER) ;
				if(userName != null) userChild.setAttribute(NAME, userName) ;
				List userDataChildren = userChild.getChildren() ;
				if(emailAddress != null){
					Element emailAddChild = new Element (EMAIL_ADDRESS) ;
					emailAddChild.addContent (emailAddress) ;
					userDataChildren.add(emailAddChild) ;
				}
				if(emailSubject != null){
					Element emailSubChild = new Element (EMAIL_SUBJECT) ;
					emailSubChild.addContent (emailSubject) ;
					userDataChildren.add(emailSubChild) ;
				}
				if(emailHeader != null){
					Element emailHeaderChild = new Element (EMAIL_HEADER) ;
					emailHeaderChild.addContent (emailHeader) ;
					userDataChildren.add(emailHeaderChild) ;
				}
				if(emailBody != null){
					Element emailBodyChild = new Element (EMAIL_BODY) ;
					emailBodyChild.addContent (emailBody) ;
					userDataChildren.add(emailBodyChild) ;
				}
				nonexpUsers.add(userChild) ;
			}
			alertElementChildren.add(child) ;
		}
		
		if(_alertPriority != null){
			Element child = new Element (ALERT_PRIORITY) ;
			child.addContent(_alertPriority) ;
			alertElementChildren.add(child) ;
		}
		
		// _properties is never null, so only the size test is needed; each top-level entry goes
		// through addPropertyXML, which nests its descendants inside it.
		if(_properties.size()>0){
			Element propertiesElement = new Element (PROPERTIES) ;
			List properties=propertiesElement.getChildren();
			for (int i=0;i<_properties.size();i++){
				PropertyData propData=(PropertyData)_properties.elementAt(i);
				addPropertyXML(properties, propData);
			}
			alertElementChildren.add(propertiesElement) ;
		}	
			// On a failure the method returns an empty string, never null, so callers cannot
			// tell a failed serialization from an empty one.
			XMLOutputter out = new XMLOutputter() ;
			String outStr = null ;
			try
			{
				outStr = out.outputString(doc);
			}
			catch (Exception e)
			{
				outStr = "" ;
			}
			
			return outStr ;

	}

	/**
	 * Writes one Property element into parentChildren and then recurses, placing each child's
	 * element inside its parent's, so the XML mirrors the PropertyData tree to any depth. For
	 * example, a property named city with a null new value, old value x and the default type gives
	 * name="city" changedvalue="@" oldvalue="x" type="c".
	 */
	private void addPropertyXML(List parentChildren, PropertyData propData){

		Element propertyElement= new Element (PROPERTY);
		// Only the name needs a null guard, because the value getters return "@" instead of null
		// and so always give these attributes a value.
		if(propData.getPropName() != null) propertyElement.setAttribute(PROPERTY_NAME, propData.getPropName()) ;
		propertyElement.setAttribute(PROPERTY_CHANGEDVALUE, propData.getPropNewValue()) ;
		propertyElement.setAttribute(PROPERTY_OLDVALUE, propData.getPropOldValue()) ;
		// Appending the char to an empty string turns it into a one-character attribute value such
		// as "c".
		propertyElement.setAttribute(PROPERTY_TYPE,propData.getPropDataType() +"");
		parentChildren.add(propertyElement);
		// getChildren stays null until a first addChild call, so a leaf property writes no nested
		// elements.
		if(propData.getChildren()!=null){
			Vector childrenProps=propData.getChildren();
			List children=propertyElement.getChildren() ;
			for(int i=0;i<childrenProps.size();i++){
				PropertyData childProp=(PropertyData)childrenProps.elementAt(i);
				this.addPropertyXML(children, childProp);
			}
		} 
	}

	//======================================================== Instance variables

	private String _objID ;
	/**
	 * Holds the number parsed by setSessionID, and is 0 until that is called.
	 */
	private long _sessionID ;
	private String _transactionID ;
	private String _timeStamp ;
	private Vector _targetedUsers ;
	private Vector _nonExploreUsers = null ;
	private String _alertPriority ;
	
	private String _interactiveMode ;
	private String _operationType ;
	private String _alertName ;
	private String _displayLabel ;
	private String _className ;
	private String _dblabel ;
	private String _userName ;
	private String _notifyMessage ;

	/**
	 * Created up front so addProperty, getProperty and toXML can use it without a null check,
	 * unlike the two user vectors, which stay null until they are set.
	 */
	private Vector _properties=new Vector();
	private String _defaultEmailSubject;
	private String _defaultEmailHeader;
	private String _defaultEmailBody;
}
