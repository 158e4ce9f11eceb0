/*
 * Runs the alert path end to end against the server started in this JVM. The setup boots the
 * server and the shared test data and mail sink, then resolves the remote messenger home by JNDI.
 * The single test builds a definition whose condition is S_QTY < 10, subscribes users four
 * different ways and sends two alerts. It then polls the SMTP sink and the log class, because the
 * engine handles the alerts asynchronously after sendXMLAlert returns.
 */
package com.i2.explore.jaguar.server.alertengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.alertejbintf.EJBAlertMessenger;
import com.i2.explore.jaguar.common.alertejbintf.EJBAlertMessengerHome;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.server.system.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The alert path in the server booted in this JVM: an alert XML sent through the EJBAlertMessenger
 * home reaches the alert queue and the engine, which writes the log entry and notifies the active
 * subscribers (a user's own subscription and a user group's), whose e-mail notification reaches
 * the SMTP sink; an inactive or ended subscription and a false condition send nothing.
 */
class AlertJobsTest {

	/**
	 * Created once in start and shared by every test of the class.
	 */
	private static EJBAlertMessenger _messenger;

	@BeforeAll
	static void start() throws Exception {
		// TestServer.start must come first: it yields the provider URL for the initial context,
		// and AlertTestData.start points mail.smtp.port at the sink before any alert is sent.
		String url = TestServer.start();
		AlertTestData.start();
		Context ctx = EJBClientCache.getInitialContext(url, "openejb");
		// The remote home must be narrowed with PortableRemoteObject before create is called on
		// it.
		_messenger = ((EJBAlertMessengerHome) PortableRemoteObject.narrow(ctx.lookup("EJBAlertMessengerHome"),
				EJBAlertMessengerHome.class)).create();
	}

	/** A subscription of a user or group, with an e-mail notification to address. */
	private static String subscribe(String def, String ptr, String id, boolean active, String address)
			throws Exception {
		return subscribe(def, ptr, id, active, address, null);
	}

	/** The same, ending at end (canonical timestamp) when that is not null. */
	private static String subscribe(String def, String ptr, String id, boolean active, String address, String end)
			throws Exception {
		// A null end leaves S_ASB_END_TIME unset, which is how the open-ended subscriptions are
		// made.
		String sub = AlertTestData.insert("S_ASB_CLASS", "S_ASB_ALERT_DEF", def, ptr, id, "S_ASB_IS_ACTIVE",
				active ? "1" : "0", "S_ASB_PRIORITY", "URGENT", "S_ASB_END_TIME", end);
		AlertTestData.insert("S_ANT_CLASS", "S_ANT_TYPE", "EMAIL", "S_ANT_SUBSCRIPTION", sub, "S_ANT_NOTIF_HANDLER",
				"com.i2.explore.jaguar.server.alertengine.utils.EmailNotificationHandler", "S_ANT_HANDLER_DATA",
				"<EmailNotification id=\"1\"><EmailAddress>" + address + "</EmailAddress><EmailSubject>Stock alert"
						+ "</EmailSubject><EmailHeader>Dear " + address + ",</EmailHeader></EmailNotification>");
		return sub;
	}

	private static List<String> await(String address, int count) throws Exception {
		List<String> bodies = new ArrayList<String>();
		// Polls for at most 300 rounds of 100 ms, about 30 seconds. Each round rereads the whole
		// inbox, so the result is the inbox's current content. On timeout it returns what it has,
		// and the caller's assertEquals then shows the shortfall.
		for (int i = 0; i < 300 && bodies.size() < count; i++) {
			Thread.sleep(100);
			bodies.clear();
			for (MimeMessage m : EJBAlertEngineControllerHelperTest.mailTo(address))
				bodies.add(((String) m.getContent()).replace("\r\n", "\n").trim());
		}
		return bodies;
	}

	@Test
	void sentAlertIsEvaluatedLoggedAndMailedToActiveSubscribers() throws Exception {
		String name = AlertTestData.name("jobs");
		String def = AlertTestData.definition(name, true, true, "retValue =\"Only \"+str(S_QTY)+\" left\"",
				"retValue = S_QTY < 10");
		String own = AlertTestData.name("buyer"), member = AlertTestData.name("member"), idle = AlertTestData.name("idle");
		subscribe(def, "S_ASB_USER", AlertTestData.user(own), true, own + "@example.com");
		subscribe(def, "S_ASB_USER", AlertTestData.user(idle), false, idle + "@example.com");
		String late = AlertTestData.name("late");
		// An end time already in the past marks this subscription as ended, so it must get no
		// mail.
		subscribe(def, "S_ASB_USER", AlertTestData.user(late), true, late + "@example.com", "2000-01-01 00:00:00");
		// The group subscription reaches its member only through this S_UPG membership row.
		String group = AlertTestData.insert("S_PMG_CLASS", "S_PMG_NAME", name + "group");
		AlertTestData.insert("S_UPG_CLASS", "S_UPG_PMG_ID", group, "S_UPG_USR_ID", AlertTestData.user(member));
		subscribe(def, "S_ASB_USR_GROUP", group, true, member + "@example.com");

		// Quantity 12 fails S_QTY < 10 and quantity 3 passes it. So each live subscriber gets
		// exactly one mail, "Only 3 left", while both alerts are still logged.
		for (String qty : new String[] { "12", "3" })
			_messenger.sendXMLAlert("<Alert><Name>" + name + "</Name><Properties><Property name=\"S_QTY\" changedvalue=\""
					+ qty + "\" type=\"i\"/></Properties></Alert>");

		assertEquals(Arrays.asList("Dear " + own + "@example.com,\nOnly 3 left"), await(own + "@example.com", 1));
		assertEquals(Arrays.asList("Dear " + member + "@example.com,\nOnly 3 left"), await(member + "@example.com", 1));
		List<String> logged = new ArrayList<String>();
		// The sleep sits in the update clause, so the loop waits up to about 10 seconds for both
		// log entries.
		for (int i = 0; i < 100 && logged.size() < 2; i++, Thread.sleep(100))
			logged = AlertTestData.values("S_ALE_CLASS", "S_ALE_ALERT_DEFINITION", def, "S_ALE_LOG_DESCR");
		assertTrue(logged.containsAll(Arrays.asList("Only 12 left", "Only 3 left")), logged.toString());
		// The extra wait lets any late duplicate mail arrive before the exact count below is
		// checked.
		Thread.sleep(500);
		assertEquals(1, EJBAlertEngineControllerHelperTest.mailTo(own + "@example.com").length);
		assertEquals(0, EJBAlertEngineControllerHelperTest.mailTo(idle + "@example.com").length);
		assertEquals(0, EJBAlertEngineControllerHelperTest.mailTo(late + "@example.com").length);
		// The group member also gets an inbox entry, carrying the subscription's URGENT priority.
		assertEquals(Arrays.asList("URGENT"),
				AlertTestData.values("S_AIE_CLASS", "S_AIE_USER", AlertTestData.user(member), "S_AIE_PRIORITY"));
		assertEquals(0, AlertTestData.values("S_AIE_CLASS", "S_AIE_USER", AlertTestData.user(idle), "S_AIE_PRIORITY").size());
	}
}
