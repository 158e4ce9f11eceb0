package com.i2.explore.jaguar.server.alertengine.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the handler data of an e-mail notification (S_ANT_HANDLER_DATA) into an
 * EmailNotificationInfo. The format is a root element whose id attribute is the notification id,
 * holding the elements EmailAddress, EmailSubject and EmailHeader:
 * <pre>
 * &lt;EmailNotification id="1"&gt;&lt;EmailAddress&gt;a@host,b@host&lt;/EmailAddress&gt;
 * &lt;EmailSubject&gt;Stock&lt;/EmailSubject&gt;&lt;EmailHeader&gt;Dear user,&lt;/EmailHeader&gt;&lt;/EmailNotification&gt;
 * </pre>
 * Elements left out keep the defaults of EmailNotificationInfo.
 */
class EmailNotificationInfoXMLParser extends DefaultHandler
{
	static final String ID = "id";
	static final String EMAIL_ADDRESS = "EmailAddress";
	static final String EMAIL_SUBJECT = "EmailSubject";
	static final String EMAIL_HEADER = "EmailHeader";

	EmailNotificationInfoXMLParser(EmailNotificationInfo info)
	{
		_info = info;
	}

	/**
	 * Parses the XML and sets the fields of the EmailNotificationInfo.
	 */
	void parse(String xml) throws SAXException, ParserConfigurationException, IOException
	{
		// This object is the SAX handler, so one instance should parse one document.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Depth 1 is the root, which carries the id; depth 2 holds the fields.
		_depth++;
		if (_depth == 1)
		{
			_info._id = attributes.getValue(ID);
		}
		// Cleared at every start tag, so only leaf elements give their full text.
		_text.setLength(0);
	}

	public void characters(char[] ch, int start, int length)
	{
		// SAX may split one text run into several calls, so the pieces are appended.
		_text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
	{
		// Deeper or unknown elements are ignored; a repeated element keeps its last value.
		if (_depth == 2)
		{
			if (qName.equals(EMAIL_ADDRESS))
				_info._emailAddress = _text.toString();
			else if (qName.equals(EMAIL_SUBJECT))
				_info._emailSubject = _text.toString();
			else if (qName.equals(EMAIL_HEADER))
				_info._emailHeader = _text.toString();
		}
		_depth--;
	}

	private EmailNotificationInfo _info;
	private int _depth = 0;
	private StringBuffer _text = new StringBuffer();
}
