package com.i2.explore.jaguar.server.alertengine.utils;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Contains all the details of the EMail Notification Message.
 * The constructor creates the EmailNotificationInfo from the XML.
 */
class EmailNotificationInfo
{
	/**
	 * Parsing happens in the constructor, and its exceptions reach the caller.
	 */
	EmailNotificationInfo(String xml) throws SAXException, ParserConfigurationException, IOException
	{
		EmailNotificationInfoXMLParser parser = new EmailNotificationInfoXMLParser(this);
		parser.parse(xml);
	}
	
	/**
	 * _id stays null if it is never set, while the other fields default to empty strings.
	 */
	String _id;
	
	String _emailHeader = "";
	
	String _emailAddress = "";
	
	String _emailSubject = "";
}
