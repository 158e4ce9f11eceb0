package com.i2.explore.jaguar.timer;

import com.i2.explore.util.AspectException;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends message with Output from Timer Agent including the agent status
 * (SUCCESS/FAILURE).
 */
public class MsgSend
{
	/**
	 *	Constructor
	 *
	 *	@param	agentName Name of the Agent
	 *	@param	startDate Agent Execution start time
	 */
	public MsgSend(String agentName,  String startDate) throws AspectException
	{
		_sAgentName = agentName;
		_sStartDate = startDate;
		try
		{
			_mailHost = AgentInfoReader.SERVER_MAIL_HOST;
			_fromAddr = AgentInfoReader.TIMER_MAIL_FROMDB;
			if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("MailHost and fromAdd :  "+_mailHost + " "+_fromAddr);
		}
		catch(Exception e)
		{
			TimerDebugger.writeError("Error :  MsgSend ",e);
			throw new AspectException(e.toString());
		}
	}
	/**
	 *	Send the message
	 */
	void send() throws AspectException
	{
		try
		{
			if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("In send() of msgSend");
			// Get System Properties

			Properties props = System.getProperties();

			// Setup Mail Server

			props.put("mail.smtp.host", _mailHost);

			// Get Session

			Session session = Session.getDefaultInstance(props,null);

			// Define Message

			Message msg = new MimeMessage(session);
			// set the from address
			msg.setFrom(new InternetAddress(_fromAddr));
			if(AgentInfoReader.TIMER_DEBUG_MODE)  TimerDebugger.write("In send() of msgSend to " + _toAddr);
			// set the list of recipients
			msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(_toAddr,false));
			// set the subject
			_subject = "Output from Timer Agent "+_sAgentName;
			msg.setSubject(_subject);
			// set the mail body text
			setMsgText(msg);
			msg.setHeader("X-Mailer",_MAILER);
			msg.setSentDate(new Date());
			// Send Message
			Transport.send(msg);
		}
		catch(Exception e)
		{
			TimerDebugger.writeError("Error: Exception in sending msg ",e);
			throw new AspectException(e.toString());
		}
	}
	/**
	 *	Set the end time of the Agent
	 */
	void setEndDate(String endDate)
	{
		_sEndDate = endDate;
	}
	/**
	 *	Set the agent execution status
	 */
	void setStatus(String status)
	{
		_sStatus = status;
	}
	/**
	 *	Set the to Addresses for the mail
	 */
	void setToAddrs(String toAddr)
	{
		_toAddr = toAddr;
	}
	/**
	 *	Set the error file name
	 */
	void setErrFileName(String fileName)
	{
		if(null != fileName)
			_fileName = fileName;
	}
	/**
	 *	Set the date format to be used to display the Start and End times
	 */
	void setDisplayDateFormat(String displayDateFormat)
	{
		_displayDateFormat = displayDateFormat;
	}
	/**
	 *	set the mail text
	 */
	private void setMsgText(Message msg) throws AspectException
	{
		try
		{
			String separator = System.getProperty("line.separator");

			StringBuffer buf = new StringBuffer("Agent Name = " + _sAgentName + separator);

			buf.append("Start Time = " + _sStartDate + " (" +_displayDateFormat + ")" + separator);

			buf.append("End Time   = " + _sEndDate + " (" +_displayDateFormat + ")" + separator);

			buf.append("Status     = " + _sStatus + separator);

			// Any status other than exactly "SUCCESS" adds a pointer to the agent's log file.
			if(0 != _sStatus.compareTo("SUCCESS"))
			{
				buf.append("Please check error file :"+_sAgentName+".log in admin/log directory of XJS_ROOT");
			}

			msg.setText(buf.toString());
		}
		catch(Exception e)
		{
			TimerDebugger.writeError("Error: Exception in setting msg text ",e);
			throw new AspectException(e.toString());
		}
	}
	/** Mailer to be sent in the mail */
	final String _MAILER = "ExploreNet";
	/** mail host value */
	String _mailHost = null;
	/** To address */
	String _toAddr = null;
	/** from address */
	String _fromAddr = null;
	/** subject */
	String _subject = "Output from Timer Agent ";
	/** Agent Name */
	String _sAgentName = null;
	/** Agent start time */
	String _sStartDate = null;
	/** Agent end time */
	String _sEndDate = null;
	/** Agent status */
	String _sStatus = null;
	/** log file name */
	String _fileName = "Error getting file name";
	/** Date format to be used to display the start and end times */
	String _displayDateFormat = null;
}
