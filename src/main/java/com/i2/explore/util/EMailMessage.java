package com.i2.explore.util;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain-text e-mail, sent through JavaMail to the SMTP host set with setMailHost. The other SMTP
 * settings (mail.smtp.port, ...) come from the system properties.
 */
public class EMailMessage {

	private String _mailHost;

	private String _subject;

	private String _message;

	private InternetAddress _sender;

	/**
	 * Only blind copies are kept, so recipients never see one another.
	 */
	private Vector _bccRecipients = new Vector();

	public EMailMessage() {
	}

	public void setMailHost(String host) {
		_mailHost = host;
	}

	public void setSubject(String s) {
		_subject = s;
	}

	/**
	 * Sets the From address, shown with displayName when that is not empty.
	 */
	public void setSender(String address, String displayName) throws UnsupportedEncodingException {
		// An empty display name becomes null, so no empty personal name is set.
		_sender = new InternetAddress(address, emptyToNull(displayName));
	}

	/**
	 * Adds a blind-copy recipient, shown with displayName when that is not empty.
	 */
	public void addBCCRecipient(String address, String displayName) throws UnsupportedEncodingException {
		_bccRecipients.addElement(new InternetAddress(address, emptyToNull(displayName)));
	}

	public void setMessage(String body) {
		_message = body;
	}

	/**
	 * Sends the message to every recipient.
	 */
	public void sendMessage() throws MessagingException {
		Properties props = new Properties();
		// Copied so that setting the host leaves the JVM-wide properties unchanged.
		props.putAll(System.getProperties());
		// Without a host, mail.smtp.host comes from the system properties, if set there.
		if (_mailHost != null)
			props.put("mail.smtp.host", _mailHost);
		// A new session per send, so property changes made since the last send take effect.
		Session session = Session.getInstance(props, null);
		MimeMessage msg = new MimeMessage(session);
		if (_sender != null)
			msg.setFrom(_sender);
		// All recipients go to BCC; no To or Cc header is set.
		msg.setRecipients(Message.RecipientType.BCC,
				(InternetAddress[]) _bccRecipients.toArray(new InternetAddress[_bccRecipients.size()]));
		msg.setSubject(_subject, "UTF-8");
		// A null body is sent as empty text.
		msg.setText(_message == null ? "" : _message, "UTF-8");
		msg.setSentDate(new Date());
		Transport.send(msg);
	}

	private static String emptyToNull(String s) {
		return (s == null || s.length() == 0) ? null : s;
	}
}
