package com.i2.explore.jaguar.server.alertengine;

import com.i2.explore.axapi.AXException;
import com.i2.explore.jaguar.server.alertengine.utils.AlertEngineLog;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * Receives the alert XML that EJBAlertMessengerBean sends to the alert queue and hands each
 * message to a new EJBAlertEngineControllerHelper.
 */
public class EJBAlertEngineControllerMDB implements MessageDrivenBean, MessageListener
{
	private MessageDrivenContext _msgDrivenContext;

	public void onMessage(Message message)
	{
		try
		{
			// Only text messages are handled; any other type fails this cast and is reported.
			String xml = ((TextMessage) message).getText();
			// A new helper for each message, so no state is shared between deliveries.
			new EJBAlertEngineControllerHelper().handleAlert(xml);
		}
		catch (AXException e)
		{
			// Already reported by the helper; rethrowing would only redeliver the alert.
			AlertEngineLog.log("EJBAlertEngineControllerMDB.onMessage", "Alert not processed: " + e);
		}
		catch (Exception e)
		{
			// Every other failure, including a message that is not text, is reported and
			// swallowed, so onMessage returns normally.
			AlertEngineLog.reportError("Error:" + e.toString(), e);
		}
	}

	public void ejbRemove()
	{
	}

	public void ejbCreate()
	{
	}

	public void setMessageDrivenContext(MessageDrivenContext msgCtx) throws EJBException
	{
		_msgDrivenContext = msgCtx;
	}
}
