package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXNotificationHandler;

import java.util.Enumeration;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 *Processes the asynchronous messages sent to the alert notification queue. 
 *Calls the Notification handler that has been registered to handle the message 
 *and sends the message.
 */
public class EJBAsynchMessageNotifierMDB implements MessageDrivenBean, MessageListener{

	/**
	 * Implementation of the onMessage() method specified in the MessageListener
	 * interface.
	 */
	public void onMessage(Message message) {
		AlertEngineLog.log("EJBAsynchMessageNotifierPseudoMDB.onMessage() method invoked");
		try {
			/*
			 * The received message is expected to be a JMS MAP message.
			 */						
			
			String detailXML=null;
			String notificationMessage=null;
			String handler = null;

			/* Declare the local String to store the different values sent
			 * in the JMS Message.
			 */
			String notificationInfoXML= null;
			// A message that is not a map throws ClassCastException, which the last catch reports.
			MapMessage mapMessage = (MapMessage) message;
			Enumeration en = mapMessage.getMapNames();
			
			// Other map names are ignored, and a missing key leaves its variable null.
			while (en.hasMoreElements()) {
				String name = (String) en.nextElement();
				String value = mapMessage.getString(name);
				if(name.equals("HandlerClassName")){
					handler = value;
				}
				if(name.equals("DetailXML")){
					detailXML = value;
				}		
				if(name.equals("HandlerArgsXML")){
					notificationInfoXML = value;
				}
				if(name.equals("Message")){
					notificationMessage = value;
				}
			}
			// The class is loaded without initializing it, through this bean's class loader. A
			// null handler name throws and is reported.
			Class handlerClass = Class.forName(handler, false, getClass().getClassLoader());
			// This check comes before instantiation, so only notification handlers are ever
			// constructed.
			if(!AXNotificationHandler.class.isAssignableFrom(handlerClass)){
				throw new AXException("Class " + handler + " is not a notification handler");
			}
			// The handler needs an accessible no-argument constructor, and a new instance is made
			// for each message.
			AXNotificationHandler notificationHandler = (AXNotificationHandler) handlerClass.newInstance();
			notificationHandler.handleNotification(notificationMessage, detailXML, notificationInfoXML);
		}
		catch(JMSException e){
			// All failures are reported and swallowed, so onMessage never throws.
			AlertEngineLog.reportError("Error:" + e.toString(),e);
		}
		catch(AXException e){
			AlertEngineLog.reportError("Error:" + e.toString(),e);

		}
		catch(Exception e){
			AlertEngineLog.reportError("Error:" + e.toString(),e);
		}

	}

	public void ejbRemove() {
	//implementation not required
	}

	public void ejbCreate() {
	//implementation not required
	}
	public void setMessageDrivenContext(MessageDrivenContext msgCtx) throws EJBException {
		_msgDrivenContext = msgCtx;
	}

	private MessageDrivenContext _msgDrivenContext;

}
