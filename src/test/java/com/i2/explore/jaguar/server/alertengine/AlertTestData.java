package com.i2.explore.jaguar.server.alertengine;

import com.i2.explore.TestRoot;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The alert tests' data: a connection to the test database, rows written through the XD API, and
 * an in-JVM SMTP sink on a free port of 127.0.0.1 (mail.smtp.port points the mail code at it).
 */
final class AlertTestData {

	static XDConnection _con;

	static GreenMail _mail;

	private static int _names;

	private AlertTestData() {
	}

	/**
	 * Creates the connection and the mail sink once per JVM; synchronized so two test classes
	 * starting together cannot both create them.
	 */
	static synchronized void start() throws Exception {
		if (_con == null) {
			TestRoot.prepare();
			_con = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
			int port;
			// Port 0 lets the system choose a free port. The socket is closed before the sink
			// binds, so only the number is kept.
			try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
				port = s.getLocalPort();
			}
			_mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
			_mail.start();
		}
		// Set at each start: another test class of the JVM may have pointed it at its own sink.
		System.setProperty("mail.smtp.port", String.valueOf(_mail.getSmtp().getPort()));
	}

	/** A name no earlier test used. */
	static synchronized String name(String prefix) {
		// Pre-increment, so the first call in a JVM gives the prefix followed by 1, for example
		// "Stock1".
		return prefix + (++_names);
	}

	/**
	 * Inserts a row of the class; values are pairs of property DB name and canonical value (an
	 * object id for a pointer). Returns the new row's object id.
	 */
	static String insert(String classDBName, String... values) throws Exception {
		XDForm form = _con.getXDClassByDBName(classDBName).getDetailXDForm();
		XDItemSet set = form.getXDItemSet();
		// The new row goes first, so index 0 on the next line is that row.
		set.insertRowAtBeginning();
		XDItem item = set.getXDItem(0);
		// Values must come in pairs. An odd count fails on values[i + 1] with an index error.
		for (int i = 0; i < values.length; i += 2)
			item.setCanonicalStringValue(form.getXDFormPropertyByDBName(values[i]), values[i + 1]);
		item.setEditOperation(XDEditOperationENC.INSERT);
		item.executeEdit();
		// A refused edit is reported through the edit status, not thrown by executeEdit, so the
		// stored exception is rethrown here.
		if (XDEditStatusENC.FAILED.equals(item.getEditStatus()))
			throw item.getEditXDException();
		return item.getObjectID();
	}

	/** The object id of the user, inserted when missing. */
	static String user(String name) throws Exception {
		XDForm form = _con.getXDClassByDBName("S_USR_CLASS").getDetailXDForm();
		form.getXDFormPropertyByDBName("S_USR_NAME").setCanonicalStringValue(name);
		XDItemSet set = form.getXDItemSet();
		// The name is the query condition. With several matches the first row's id is taken.
		if (set.executeQuery() > 0)
			return set.getXDItem(0).getObjectID();
		// The password is set equal to the name. The form test reads it back as the user name.
		return insert("S_USR_CLASS", "S_USR_NAME", name, "S_USR_PASSWORD", name);
	}

	/** An alert definition; script and message may be null. Returns its object id. */
	static String definition(String name, boolean active, boolean subscribable, String message, String script)
			throws Exception {
		return insert("S_ADF_CLASS", "S_ADF_NAME", name, "S_ADF_IS_ACTIVE", active ? "1" : "0", "S_ADF_IS_PUBLIC",
				subscribable ? "1" : "0", "S_ADF_NOTIF_MESSAGE", message, "S_ADF_SCRIPT", script);
	}

	/**
	 * The values of one property of the rows of a class whose property where has the canonical
	 * value is; a null property gives the rows' object ids.
	 */
	static java.util.List<String> values(String classDBName, String where, String is, String property)
			throws Exception {
		XDForm form = _con.getXDClassByDBName(classDBName).getDetailXDForm();
		form.getXDFormPropertyByDBName(where).setCanonicalStringValue(is);
		XDItemSet set = form.getXDItemSet();
		java.util.List<String> list = new java.util.ArrayList<String>();
		// executeQuery gives the first page's row count and getNextPage the next one's; a count of
		// 0 ends the loop.
		for (int rows = set.executeQuery(); rows > 0; rows = set.getNextPage())
			for (int i = 0; i < rows; i++)
				list.add(property == null ? set.getXDItem(i).getObjectID()
						: set.getCanonicalStringValue(i, form.getXDFormPropertyByDBName(property)));
		return list;
	}
}
