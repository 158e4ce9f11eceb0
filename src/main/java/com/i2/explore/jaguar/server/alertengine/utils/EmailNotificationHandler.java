package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXNotificationHandler;
import com.i2.explore.util.EMailMessage;

import java.util.StringTokenizer;

/**
 * 
 *Sends the EMail Notification Message
 */
public class EmailNotificationHandler implements AXNotificationHandler {

	
	public void handleNotification(
		String notificationMessage,
		String notificationDetailXML,
		String notifyInfoXML)
	 	throws AXException{
	 	 		
		try{
			 EmailNotificationInfo notifyInfo = new EmailNotificationInfo(notifyInfoXML);	
			 String mailAdd = notifyInfo._emailAddress; 
			 String sender = ""; //SYSTEM
			 String subject = notifyInfo._emailSubject; 
			 // A null subject is sent as an empty one.
			 if(subject == null)
			 {
				 subject = "";
			 }
			 String messageHeader = notifyInfo._emailHeader; 
			 // A null header becomes empty, because concatenation would otherwise print "null".
			 if(messageHeader == null)
			 {
				 messageHeader = "";
			 }
			 // The newline is always added, so an empty header leaves the body starting with a
			 // blank line.
			 String messageBody = messageHeader + "\n" + notificationMessage;
			 				
			 sendMail(mailAdd, sender, subject, messageBody);
			
		}catch(Exception e){
			// Every failure, including XML parsing, is rethrown wrapped in AXException.
			throw new AXException(e);
		}
		
	}
	
	
	 /**
	 * Sends a Standard EMail
	 * @param mailAdd Email ID to which the message has to be send
	 * @param sender Name of the sender (Display Name in Mail clients)
	 * @param subject Subject of the email
	 * @param message Body of the email
	 * @throws Exception
	 */
	 public static void sendMail(String mailAdd, String sender, String subject, String message) throws Exception {
		EMailMessage mail = new EMailMessage();
		String mailServer = getMailHost();
		mail.setMailHost(mailServer);
		mail.setSubject(subject);
		// The From address is always the alert admin address. sender is only the display name, and
		// it is also used for each recipient.
		String senderAdd = AlertEngineConfig.getInstance().getAlertAdminEmailID();
		mail.setSender(senderAdd,sender);
		// This is a comma-separated list: empty entries are skipped and spaces are not trimmed.
		// Every address goes to BCC, so recipients do not see one another.
		StringTokenizer tokenizer =  new StringTokenizer(mailAdd,",");
		while(tokenizer.hasMoreTokens()) 
		{
			String recipient = tokenizer.nextToken();
			mail.addBCCRecipient(recipient,sender);
		}
		mail.setMessage(message);
		// Send the mail
		mail.sendMessage();
	}
	 
	 /**
	 * Gets the Mail Server
	 * @return The mail server
	 * @throws AXException
	 */
	private static String getMailHost()
	throws AXException
	{
		EmailConfigInfo cfg = EmailConfigInfo.getInstance();
		return cfg.getMailHost();
	}
	 
}
