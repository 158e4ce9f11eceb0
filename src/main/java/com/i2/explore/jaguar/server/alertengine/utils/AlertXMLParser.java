/*
 * Reads alert details from an XML string into one AlertData object held by the parser. parse
 * builds a JDOM document and hands the root element's direct children to processRootData, which
 * matches each element name against the AlertXMLDefs constants and copies its text into the
 * matching setter. User list elements go through processUserData and property elements through the
 * recursive processPropertyData. Call parse before getAlertData; elements with unknown names are
 * skipped, and a second parse on the same instance writes into the same AlertData.
 */
package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.jaguar.server.alertengine.data.AlertData;
import com.i2.explore.jaguar.server.alertengine.data.AlertXMLDefs;
import com.i2.explore.jaguar.server.alertengine.data.PropertyData;
import com.i2.explore.jaguar.server.alertengine.data.UserData;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class parses the XML containing the details of the Alert.
 */

public class AlertXMLParser implements AlertXMLDefs {

	/**
	 * Parses the given XML String
	 *  @param  xml the XML to be parsed
	 */
	public void parse(String xml) throws JDOMException, IOException
	{

		StringReader reader = new StringReader(xml);
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// A malformed string raises JDOMException and a read failure IOException, both before
		// anything is written to _alertData.
		Document doc = builder.build(reader);

		Element root = doc.getRootElement();

		// The root element's own name is not checked; only its direct children are read.
		List children = root.getChildren();
		processRootData(children);
	}

	/**
	 * Stores the Alert information get all children of the root element in the document.
	 * 	@param children  the children of the root element
	 */
	private void processRootData(List children)
	{
		// Each child is compared against the names in turn and stops at its first match; an
		// element that appears twice calls its setter twice, in document order.
		for(int i = 0; i < children.size(); i++)
		{
			Element element = (Element)children.get(i);
			String elementName = element.getName();
			if(elementName.equals(USER_NAME))
			{
				_alertData.setUserName(element.getText());
				continue;
			}
			if(elementName.equals(CLASS_NAME))
			{
				_alertData.setClassName(element.getText());
				continue;
			}
			if(elementName.equals(SESSION_ID))
			{
				_alertData.setSessionID(element.getText());
				continue;
			}
			if(elementName.equals(ALERT_NAME))
			{
				_alertData.setAlertName(element.getText());
				continue;
			}
			if(elementName.equals(DISPLAY_LABEL))
			{
				_alertData.setDisplayLabel(element.getText());
				continue;
			}
			if(elementName.equals(ITEM_ID))
			{
				_alertData.setItemID(element.getText());
				continue;
			}
			if(elementName.equals(NOTIFY_MESSAGE))
			{
				_alertData.setNotifyMessage(element.getText());
				continue;
			}
			if(elementName.equals(DBLABEL))
			{
				_alertData.setDBLabel(element.getText());
				continue;
			}
			if(elementName.equals(EDIT_OPERATION))
			{
				_alertData.setEditOperation(element.getText());
				continue;
			}
			if(elementName.equals(INTERACTIVE_MODE))
			{
				_alertData.setInteractiveMode(element.getText());
				continue;
			}
			if(elementName.equals(TRANSACTION_ID))
			{
				_alertData.setTransactionID(element.getText());
				continue;
			}

			if(elementName.equals(TIMESTAMP))
			{
				_alertData.setTimeStamp(element.getText());
				continue;
			}
			if(elementName.equals(ALERT_PRIORITY))
			{
				_alertData.setAlertPriority(element.getText());
				continue;
			}

			if(elementName.equals(DEFAULT_EMAIL_HEADER))
			{
				_alertData.setDefaultEmailHeader(element.getText());
				continue;
			}
			if(elementName.equals(DEFAULT_EMAIL_SUBJECT))
			{
				_alertData.setDefaultEmailSubject(element.getText());
				continue;
			}
			if(elementName.equals(DEFAULT_EMAIL_BODY))
			{
				_alertData.setDefaultEmailBody(element.getText());
				continue;
			}

			if(elementName.equals(TARGETED_USERS))
			{
				List targetedChildren = element.getChildren();
				// A users element with no children leaves the AlertData list untouched instead of
				// setting an empty Vector.
				if(targetedChildren != null & targetedChildren.size() > 0 )
				{
					Vector users = new Vector();
					processUserData(targetedChildren,users);
					_alertData.setTargetedUsers(users);
				}
				continue;
			}
			if(elementName.equals(NON_EXPLORE_USERS))
			{

				List nonExploreChildren = element.getChildren();
				if(nonExploreChildren != null & nonExploreChildren.size() > 0 )
				{
					Vector users = new Vector();
					processUserData(nonExploreChildren,users);
					_alertData.setNonExploreUsers(users);
				}
				continue;
			}
			// Every child of the properties element becomes one PropertyData, added in document
			// order.
			if(elementName.equals(PROPERTIES))
			{
				List propChildren = element.getChildren();
				if(propChildren != null)
				{
					for(int j = 0; j < propChildren.size(); j++)
					{
						PropertyData propData = new PropertyData();
						Element propElement = (Element)propChildren.get(j);
						processPropertyData(propElement,propData);
						_alertData.addProperty(propData);
					}
				}
			}
		}

	}

	/**
	 * Process the element containing the details of the user.
	 * 	@param parentChildren  the children of the parent element
	 * 	@param users the list of User alerts to be updated
	 */
	private Vector processUserData(List parentChildren,Vector users)
	{
		// Each child element becomes one UserData whatever its own name; the user name comes from
		// the NAME attribute and is null when that attribute is absent. Unrecognised children of a
		// user are ignored. Users are appended to the given Vector, which is also returned.
		for(int i = 0; i < parentChildren.size(); i++)
		{
			Element userElement = (Element)parentChildren.get(i);
			String username = userElement.getAttributeValue(NAME);
			UserData userdata = new UserData();
			userdata.setUserName(username);

			List userChildren = userElement.getChildren();

			if(userChildren != null && userChildren.size() > 0)
			{
				for(int j = 0; j < userChildren.size(); j++)
				{
					Element element = (Element)userChildren.get(j);

					String elementName = element.getName();
					if(elementName.equals(EMAIL_ADDRESS))
					{
						userdata.setEmailAddress(element.getText());
						continue;
					}

					if(elementName.equals(EMAIL_HEADER))
					{
						userdata.setEmailHeader(element.getText());
						continue;
					}
					
					if(elementName.equals(EMAIL_SUBJECT))
					{
						userdata.setEmailSubject(element.getText());
						continue;
					}

					if(elementName.equals(EMAIL_BODY))
					{
						userdata.setEmailBody(element.getText());
						continue;
					}
				}
			}
			users.add(userdata);
		}
		return users;
	}

	/**
	 * Process the given property
	 * 	@param propElement the property element to be processed
	 * 	@param propData the PropertyData object to be updated
	 */
	private void processPropertyData(Element propElement, PropertyData propData)
	{
		// Attributes set the name, new value, old value and type; PROPERTY_VALUE and
		// PROPERTY_CHANGEDVALUE both feed the new value, so if both are present the one later in
		// attribute order is set last.
		List attributes = propElement.getAttributes();

		if(attributes!=null)
		{
			for(int i = 0; i < attributes.size(); i++)
			{
				Attribute attribute = (Attribute)attributes.get(i);
				String attName = attribute.getName();
				String attValue = attribute.getValue();
				if(attName.equals(PROPERTY_NAME))
				{
					propData.setPropName(attValue);
					continue;
				}
				if(attName.equals(PROPERTY_VALUE) || attName.equals(PROPERTY_CHANGEDVALUE))
				{
					propData.setPropNewValue(attValue);
					continue;
				}
				if(attName.equals(PROPERTY_OLDVALUE))
				{
					propData.setPropOldValue(attValue);
					continue;
				}
				if(attName.equals(PROPERTY_TYPE))
				{
					// Only the first character of the type is stored, so its value must be
					// non-empty; e.g. a value beginning with s is stored as 's'.
					propData.setPropDataType(attValue.charAt(0));
					continue;
				} 
			}
		}

		// Nested elements are parsed the same way and added as children, so a property tree of any
		// depth is rebuilt, one recursion level per nesting level.
		List children = propElement.getChildren();
		if(children!=null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				PropertyData childData = new PropertyData();
				Element childElement = (Element)children.get(i);
				processPropertyData(childElement,childData);
				propData.addChild(childData);
			}
		}
	}

	/**
	 * Returns the AlertData object
	 * 	@return AlertData
	 */
	public AlertData getAlertData()
	{
		return _alertData;
	}
	/**
	 * Created with the parser and filled in place; getAlertData returns this same object, not a
	 * copy.
	 */
	AlertData _alertData = new AlertData();
}
