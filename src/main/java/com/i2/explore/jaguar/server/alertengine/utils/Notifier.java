package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.axapi.AXAlertDefItem;
import com.i2.explore.axapi.AXAlertLogEntry;
import com.i2.explore.axapi.AXAlertPriorityENC;
import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXInboxManager;
import com.i2.explore.axapi.AXSubscriptionItem;
import com.i2.explore.jaguar.axapiimp.AXAlertDefItemImp;
import com.i2.explore.jaguar.axapiimp.AXInboxManagerImp;
import com.i2.explore.jaguar.axapiimp.AXSubscriptionItemImp;
import com.i2.explore.jaguar.hkapiimp.HKConstants;
import com.i2.explore.jaguar.server.alertengine.data.AlertData;
import com.i2.explore.jaguar.server.alertengine.data.UserData;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Delivers an evaluated alert: writes its log entry, puts it into the inboxes of product users,
 * mails outside users, and sends each notification of a subscription to the notification queue,
 * where EJBAsynchMessageNotifierMDB hands it to its handler.
 */
public class Notifier
{
	/** The JNDI names of the queue connection factory and of the notification queue. */
	public static final String CONNECTION_FACTORY = "xjsQconnectionfactory";
	public static final String NOTIFIER_QUEUE = "xjsasynchnotifierqueue";

	/** The entries of a notification message, as EJBAsynchMessageNotifierMDB reads them. */
	public static final String HANDLER_CLASS_NAME = "HandlerClassName";
	public static final String MESSAGE = "Message";
	public static final String DETAIL_XML = "DetailXML";
	public static final String HANDLER_ARGS_XML = "HandlerArgsXML";

	public Notifier(AXInboxManager inbox, XDConnection con)
	{
		// The inbox must be an AXInboxManagerImp; any other type fails this cast when the Notifier
		// is made.
		_inbox = (AXInboxManagerImp) inbox;
		_con = con;
	}

	/**
	 * Writes the log entry of an alert: its evaluated message, its XML, its definition and item.
	 */
	public AXAlertLogEntry makeAlertLogEntry(AXAlertDefItem def, AlertData data, Hashtable vars) throws AXException
	{
		AXAlertLogEntry entry = _inbox.createLogEntry(((AXAlertDefItemImp) def).getObjectID(), data.getNotifyMessage(),
				data.toXML(), data.getItemID());
		AlertEngineLog.log("Notifier.makeAlertLogEntry", "Log entry written for Alert: " + def.getName());
		return entry;
	}

	/**
	 * Notifies one targeted user: a product user gets an inbox entry; an outside user gets a mail
	 * at their address, with their own subject, header and body or else the alert's default ones,
	 * in which ${name} stands for the value of variable name.
	 */
	public void notifyTargetedUsers(UserData user, AXAlertPriorityENC priority, boolean isExploreUser,
			AXAlertLogEntry entry, AlertData data, AXAlertDefItem def, Hashtable vars) throws Exception
	{
		// Product users get only the inbox entry and never a mail.
		if (isExploreUser)
		{
			_inbox.addInboxEntry(user.getUserName(), entry, priority);
			AlertEngineLog.log("Notifier.notifyTargetedUsers", "Inbox entry for: " + user.getUserName());
			return;
		}
		String address = user.getEmailAddress();
		// An outside user with no address is skipped and logged, not treated as an error.
		if (address == null || address.equals(""))
		{
			AlertEngineLog.log("Notifier.notifyTargetedUsers", "No e-mail address for: " + user.getUserName());
			return;
		}
		// The subject falls back to the alert's name; the header and body fall back to empty text.
		String subject = choose(user.getEmailSubject(), data.getDefaultEmailSubject(), def.getName(), vars);
		String header = choose(user.getEmailHeader(), data.getDefaultEmailHeader(), "", vars);
		String body = choose(user.getEmailBody(), data.getDefaultEmailBody(), "", vars);
		// An empty body adds no trailing line: header "Hi", message "Low", body "" gives
		// "Hi\nLow".
		String message = header + "\n" + data.getNotifyMessage() + (body.equals("") ? "" : "\n" + body);
		sendMail(address, "", subject, message);
		AlertEngineLog.log("Notifier.notifyTargetedUsers", "Mail sent to: " + address);
	}

	/**
	 * Notifies a subscriber: an inbox entry (unless the subscription does not use the default
	 * inbox) and one message on the notification queue for each of the subscription's
	 * notification types.
	 */
	public void sendNotification(AXSubscriptionItem sub, AXAlertDefItem def, AXAlertLogEntry entry, long sessionID,
			AlertData data, Hashtable vars) throws Exception
	{
		AXSubscriptionItemImp subscription = (AXSubscriptionItemImp) sub;
		// Any priority other than URGENT's text, including an unset one, gives NORMAL.
		AXAlertPriorityENC priority = AXAlertPriorityENC.URGENT.toString().equals(
				subscription.getValue(HKConstants.ALERT_SUB_PROP_PRIORITY, null)) ? AXAlertPriorityENC.URGENT
				: AXAlertPriorityENC.NORMAL;
		// Only an explicit "0" skips the inbox; an unset value still uses it.
		if (!"0".equals(subscription.getValue(HKConstants.ALERT_SUB_PROP_USE_DEFAULT_INBOX, null)))
		{
			_inbox.addInboxEntry(sub.getUser(), entry, priority);
		}
		XDItemSet types = _con.getXDClassByDBName(HKConstants.CLASS_ALERT_NOTIFICATION_TYPE).getDetailXDForm()
				.getXDItemSet();
		// Limits the query to the notification types of this subscription.
		types.getXDForm().getXDFormPropertyByDBName(HKConstants.ALERT_NOTIFICATION_PTR_SUBSCRIPTION)
				.setCanonicalStringValue(subscription.getObjectID());
		// Read page by page until a page comes back empty.
		int rows = types.executeQuery();
		// Built once and sent with every notification type.
		String detailXML = data.toXML();
		while (rows > 0)
		{
			for (int i = 0; i < rows; i++)
			{
				XDItem type = types.getXDItem(i);
				sendToQueue(getValue(type, HKConstants.ALERT_NOTIFICATION_PROP_HANDLER), data.getNotifyMessage(),
						detailXML, getValue(type, HKConstants.ALERT_NOTIFICATION_PROP_HANDLER_DATA));
			}
			rows = types.getNextPage();
		}
		AlertEngineLog.access(sessionID, "Notifier.sendNotification", "Notified: " + sub.getUser());
	}

	/**
	 * Sends a mail to a comma-separated list of addresses, from the alert admin address.
	 */
	public static void sendMail(String mailAdd, String sender, String subject, String message) throws Exception
	{
		EmailNotificationHandler.sendMail(mailAdd, sender, subject, message);
	}

	private void sendToQueue(String handler, String message, String detailXML, String handlerArgsXML)
			throws NamingException, JMSException
	{
		// A new context and connection for each message; the connection is closed even when
		// sending fails.
		Context context = new InitialContext();
		QueueConnectionFactory factory = (QueueConnectionFactory) context.lookup(CONNECTION_FACTORY);
		Queue queue = (Queue) context.lookup(NOTIFIER_QUEUE);
		QueueConnection con = factory.createQueueConnection();
		try
		{
			QueueSession session = con.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			MapMessage msg = session.createMapMessage();
			// These entry names must match what EJBAsynchMessageNotifierMDB reads.
			msg.setString(HANDLER_CLASS_NAME, handler);
			msg.setString(MESSAGE, message);
			msg.setString(DETAIL_XML, detailXML);
			msg.setString(HANDLER_ARGS_XML, handlerArgsXML);
			session.createSender(queue).send(msg);
		}
		finally
		{
			// Closing the connection also closes its session and sender.
			con.close();
		}
	}

	private static String getValue(XDItem item, String dbName) throws XDException
	{
		return item.getCanonicalStringValue(item.getXDForm().getXDFormPropertyByDBName(dbName));
	}

	/**
	 * The user's own text, else the alert's default, else the fallback, with its variables
	 * replaced.
	 */
	private static String choose(String own, String dflt, String fallback, Hashtable vars) throws AXException
	{
		// Only null falls back; an empty own text is kept and used as it is.
		String text = (own != null) ? own : (dflt != null) ? dflt : fallback;
		return AlertUtils.evaluateMessage(text, vars);
	}

	private AXInboxManagerImp _inbox;
	private XDConnection _con;
}
