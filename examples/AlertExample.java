import com.i2.explore.jaguar.common.alertejbintf.EJBAlertMessenger;
import com.i2.explore.jaguar.common.alertejbintf.EJBAlertMessengerHome;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;

import java.io.File;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

/**
 * Example: defines an alert with a condition and a subscription with an e-mail notification, as
 * rows of the alert classes through the XD API, then sends two alert XMLs through the
 * EJBAlertMessenger home of the running server: one whose condition holds (its notification mail,
 * with the evaluated message, goes to the SMTP sink) and one whose condition is false (nothing is
 * sent). Both are logged; the example prints the alert's log entries at the end.
 *
 *   argument 1: the server URL (default ejbd://127.0.0.1:4201)
 *   argument 2: the address the notification mail goes to (default buyer@example.com)
 *
 * Run from the repository root (README, "Alert engine"), with the server and the SMTP sink started.
 */
public class AlertExample {

	/**
	 * The same name serves as the definition's S_ADF_NAME, the Name sent in each alert XML, and
	 * the EmailNotification id.
	 */
	static final String ALERT = "LowStock";

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "ejbd://127.0.0.1:4201";
		String address = args.length > 1 ? args[1] : "buyer@example.com";
		ServerConfig sc = ServerConfigReader.getServerConfig();
		XDConfigEntry entry = null;
		// The last entry labelled XJSDB wins. With none, entry stays null.
		for (XDConfigEntry e : XDManager.readConfig(new File(sc.getConfig("SERVER_ROOT"), sc.getConfig("DBCONFIG"))))
			if (e.getDBLabel().equalsIgnoreCase("XJSDB"))
				entry = e;
		XDConnection con = XDManager.createXDConnection(entry, "admin", "admin");
		try {
			// The definition: the stored message is in the engine's Python form (see
			// AlertUtils.getPythonCompatibleMessage), the condition sets retValue.
			String def = save(con, "S_ADF_CLASS", "S_ADF_NAME", ALERT, "S_ADF_DESCRIPTION", "Stock below ten",
					"S_ADF_IS_ACTIVE", "1", "S_ADF_IS_PUBLIC", "1",
					"S_ADF_NOTIF_MESSAGE", "retValue =\"Only \"+str(S_QTY)+\" left of \"+str(S_PART)",
					"S_ADF_SCRIPT", "retValue = S_QTY < 10");
			// Throws IllegalStateException when there is no admin user.
			String admin = find(con, "S_USR_CLASS", "S_USR_NAME", "admin");
			// save() sets canonical values, so the definition and user are given by object id.
			String sub = save(con, "S_ASB_CLASS", "S_ASB_ALERT_DEF", def, "S_ASB_USER", admin,
					"S_ASB_IS_ACTIVE", "1", "S_ASB_PRIORITY", "NORMAL");
			save(con, "S_ANT_CLASS", "S_ANT_TYPE", "EMAIL", "S_ANT_SUBSCRIPTION", sub,
					"S_ANT_NOTIF_HANDLER", "com.i2.explore.jaguar.server.alertengine.utils.EmailNotificationHandler",
					"S_ANT_HANDLER_DATA", "<EmailNotification id=\"" + ALERT + "\"><EmailAddress>" + address
							+ "</EmailAddress><EmailSubject>Stock alert</EmailSubject><EmailHeader>Dear buyer,"
							+ "</EmailHeader></EmailNotification>");
			// Committed before any alert is sent, so the definitions exist when the server
			// receives alerts naming them.
			con.commit();
			System.out.println("Alert " + ALERT + " defined (object " + def + "), subscribed by admin, e-mail to " + address);

			Context ctx = EJBClientCache.getInitialContext(url, "openejb");
			EJBAlertMessengerHome home = (EJBAlertMessengerHome) PortableRemoteObject.narrow(
					ctx.lookup("EJBAlertMessengerHome"), EJBAlertMessengerHome.class);
			EJBAlertMessenger messenger = home.create();
			// 3 meets S_QTY < 10, and its message reads "Only 3 left of M6 bolt". 25 fails the
			// condition, so no mail is sent.
			for (String qty : new String[] { "3", "25" }) {
				String xml = "<Alert><Name>" + ALERT + "</Name><DBLabel>XJSDB</DBLabel><EditOperation>MODIFY</EditOperation>"
						+ "<Properties><Property name=\"S_QTY\" changedvalue=\"" + qty + "\" oldvalue=\"40\" type=\"i\"/>"
						+ "<Property name=\"S_PART\" changedvalue=\"M6 bolt\" type=\"c\"/></Properties></Alert>";
				messenger.sendXMLAlert(xml);
				System.out.println("Sent: " + xml);
			}
			// A fixed five-second wait; log entries written after it are not printed.
			Thread.sleep(5000);
			System.out.println("Log entries of " + ALERT + ":");
			XDForm form = con.getXDClassByDBName("S_ALE_CLASS").getDetailXDForm();
			// The log rows are filtered by the definition's object id, in canonical form.
			form.getXDFormPropertyByDBName("S_ALE_ALERT_DEFINITION").setCanonicalStringValue(def);
			XDItemSet set = form.getXDItemSet();
			// executeQuery gives the first page's row count and getNextPage the next one's; the
			// loop ends at zero.
			for (int rows = set.executeQuery(); rows > 0; rows = set.getNextPage())
				for (int i = 0; i < rows; i++)
					System.out.println("  " + set.getStringValue(i, form.getXDFormPropertyByDBName("S_ALE_TIME_STAMP"))
							+ "  " + set.getStringValue(i, form.getXDFormPropertyByDBName("S_ALE_LOG_DESCR")));
		}
		finally {
			con.close();
		}
	}

	/** The object id of the row whose property has the canonical value. */
	static String find(XDConnection con, String cls, String prop, String value) throws Exception {
		XDForm form = con.getXDClassByDBName(cls).getDetailXDForm();
		form.getXDFormPropertyByDBName(prop).setCanonicalStringValue(value);
		XDItemSet set = form.getXDItemSet();
		if (set.executeQuery() == 0)
			throw new IllegalStateException("No " + cls + " row with " + prop + " " + value);
		return set.getXDItem(0).getObjectID();
	}

	/**
	 * Inserts the row, or modifies the one with the same primary key; values are pairs of
	 * property DB name and canonical value. Returns the row's object id.
	 */
	static String save(XDConnection con, String cls, String... values) throws Exception {
		XDForm form = con.getXDClassByDBName(cls).getDetailXDForm();
		XDItemSet set = form.getXDItemSet();
		set.insertRowAtBeginning();
		XDItem item = set.getXDItem(0);
		for (int i = 0; i < values.length; i += 2)
			item.setCanonicalStringValue(form.getXDFormPropertyByDBName(values[i]), values[i + 1]);
		item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		item.executeEdit();
		if (XDEditStatusENC.FAILED.equals(item.getEditStatus()))
			throw item.getEditXDException();
		return item.getObjectID();
	}
}
