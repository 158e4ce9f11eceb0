/*
 * Checks the engine's evaluation rules by calling EJBAlertEngineControllerHelper.handleAlert
 * directly, with no remote lookup, against the shared test database and SMTP sink. Each test
 * creates rows under names from AlertTestData.name, so it reads back only its own log entries and
 * mail even though the database is shared. Results are read back through AlertTestData.values, and
 * mail through mailTo, which AlertJobsTest also uses.
 */
package com.i2.explore.jaguar.server.alertengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.i2.explore.axapi.AXException;

import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The evaluation rules of the alert engine, through EJBAlertEngineControllerHelper.handleAlert on
 * the test database: message templates, conditions, inactive and unsubscribable definitions,
 * targeted product users (inbox) and outside users (mail).
 */
class EJBAlertEngineControllerHelperTest {

	@BeforeAll
	static void start() throws Exception {
		AlertTestData.start();
	}

	/**
	 * Builds an alert with S_QTY changed from 12 to 3 and an entity-escaped S_PART value. The
	 * templates expect ${S_QTY_old} to read the old value and the escaped part to arrive as Bolt
	 * "M6".
	 */
	private static String alert(String name, String extra) {
		return "<Alert><Name>" + name + "</Name><DBLabel>XJSDB</DBLabel><ItemID>4711</ItemID>"
				+ "<Properties><Property name=\"S_QTY\" changedvalue=\"3\" oldvalue=\"12\" type=\"i\"/>"
				+ "<Property name=\"S_PART\" changedvalue=\"Bolt &quot;M6&quot;\" type=\"c\"/></Properties>" + extra
				+ "</Alert>";
	}

	/** The mails the sink delivered to the address (blind copies show no recipient headers). */
	static MimeMessage[] mailTo(String address) throws Exception {
		// The sink keeps mail per user, so a lookup by address finds the mailbox.
		com.icegreen.greenmail.user.GreenMailUser user = AlertTestData._mail.getManagers().getUserManager()
				.getUserByEmail(address);
		// An address that has never received mail has no user, which counts as zero mails rather
		// than an error.
		if (user == null)
			return new MimeMessage[0];
		return AlertTestData._mail.getManagers().getImapHostManager().getInbox(user).getMessages().stream()
				.map(m -> m.getMimeMessage()).toArray(MimeMessage[]::new);
	}

	@Test
	void targetedUsersOfAnUnsubscribableAlertGetInboxEntryAndMailItsSubscribersNothing() throws Exception {
		String name = AlertTestData.name("Stock");
		String user = AlertTestData.name("clerk");
		String userId = AlertTestData.user(user);
		// Not subscribable, so the active subscription added next must not get an inbox entry. The
		// condition 3 < 12 holds.
		String def = AlertTestData.definition(name, true, false, "retValue =\"stored\"", "retValue = S_QTY < S_QTY_old");
		String subscriber = AlertTestData.user(AlertTestData.name("subscriber"));
		AlertTestData.insert("S_ASB_CLASS", "S_ASB_ALERT_DEF", def, "S_ASB_USER", subscriber, "S_ASB_IS_ACTIVE", "1");
		new EJBAlertEngineControllerHelper().handleAlert(alert(name,
				"<NotifyMessage>Low: ${S_PART} at ${S_QTY}\nwas ${S_QTY_old}</NotifyMessage><Priority>URGENT</Priority>"
						+ "<DefaultEmailSubject>Stock of ${S_PART}</DefaultEmailSubject>"
						+ "<TargetedUsers><User name=\"" + user + "\"/></TargetedUsers>"
						+ "<NonExploreUsers><User><EmailAddress>" + name + "@example.com</EmailAddress>"
						+ "<EmailHeader>Dear buyer,</EmailHeader></User></NonExploreUsers>"));

		// The logged text is the alert's own NotifyMessage with its placeholders filled, not the
		// definition's message script.
		assertEquals(Collections.singletonList("Low: Bolt \"M6\" at 3\nwas 12"),
				AlertTestData.values("S_ALE_CLASS", "S_ALE_ALERT_DEFINITION", def, "S_ALE_LOG_DESCR"));
		// A null property gives object ids; this is the id of the single log entry, used to find
		// its inbox rows.
		String entry = AlertTestData.values("S_ALE_CLASS", "S_ALE_ALERT_DEFINITION", def, null).get(0);
		assertEquals(Collections.singletonList("URGENT"),
				AlertTestData.values("S_AIE_CLASS", "S_AIE_LOG_ENTRY", entry, "S_AIE_PRIORITY"));
		assertEquals(Collections.singletonList(userId),
				AlertTestData.values("S_AIE_CLASS", "S_AIE_LOG_ENTRY", entry, "S_AIE_USER"));
		// The subscriber has no inbox row at all, whatever its status.
		assertEquals(0, AlertTestData.values("S_AIE_CLASS", "S_AIE_USER", subscriber, "S_AIE_STATUS").size());
		MimeMessage[] mails = mailTo(name + "@example.com");
		assertEquals(1, mails.length);
		assertEquals("Stock of Bolt \"M6\"", mails[0].getSubject());
		// The body is the outside user's EmailHeader, then the filled message. Line endings are
		// normalized before comparing.
		assertEquals("Dear buyer,\nLow: Bolt \"M6\" at 3\nwas 12", ((String) mails[0].getContent()).replace("\r\n", "\n").trim());
	}

	@Test
	void falseConditionWritesTheLogEntryAndNotifiesNobody() throws Exception {
		String name = AlertTestData.name("Stock");
		// The condition is the text of a script, its lines in sequence order.
		String script = AlertTestData.insert("S_SCR_CLASS", "S_SCR_SCRIPT_NAME", name, "S_SCR_SCRIPT_TYPE", "PYTHON");
		// The lines are inserted out of order to show that S_STC_SEQ, not insertion order, gives
		// "retValue = S_QTY > 10", which is false for 3.
		AlertTestData.insert("S_STC_CLASS", "S_STC_SCR_ID", script, "S_STC_SEQ", "2", "S_STC_TEXT", " > 10");
		AlertTestData.insert("S_STC_CLASS", "S_STC_SCR_ID", script, "S_STC_SEQ", "1", "S_STC_TEXT", "retValue = S_QTY");
		String def = AlertTestData.insert("S_ADF_CLASS", "S_ADF_NAME", name, "S_ADF_IS_ACTIVE", "1", "S_ADF_NOTIF_MESSAGE",
				"retValue =\"Qty \"+str(S_QTY)", "S_ADF_CONDITION_SCRIPT", script);
		new EJBAlertEngineControllerHelper().handleAlert(alert(name, "<TargetedUsers><User name=\"admin\"/></TargetedUsers>"
				+ "<NonExploreUsers><User><EmailAddress>" + name + "@example.com</EmailAddress></User></NonExploreUsers>"));

		// The log entry is written even though the condition fails.
		assertEquals(Collections.singletonList("Qty 3"),
				AlertTestData.values("S_ALE_CLASS", "S_ALE_ALERT_DEFINITION", def, "S_ALE_LOG_DESCR"));
		String entry = AlertTestData.values("S_ALE_CLASS", "S_ALE_ALERT_DEFINITION", def, null).get(0);
		assertEquals(0, AlertTestData.values("S_AIE_CLASS", "S_AIE_LOG_ENTRY", entry, "S_AIE_STATUS").size());
		assertEquals(0, mailTo(name + "@example.com").length);
	}

	@Test
	void inactiveOrUnknownAlertIsNotProcessed() throws Exception {
		String name = AlertTestData.name("Stock");
		// Inactive definition: the alert under its name is dropped. The next call uses a name with
		// no definition at all.
		String def = AlertTestData.definition(name, false, false, "retValue =\"x\"", null);
		new EJBAlertEngineControllerHelper().handleAlert(alert(name, "<NonExploreUsers><User><EmailAddress>" + name
				+ "@example.com</EmailAddress></User></NonExploreUsers>"));
		new EJBAlertEngineControllerHelper().handleAlert(alert(name + "x", ""));

		assertEquals(0, AlertTestData.values("S_ALE_CLASS", "S_ALE_ALERT_DEFINITION", def, "S_ALE_LOG_DESCR").size());
		assertEquals(0, mailTo(name + "@example.com").length);
	}

	@Test
	void formOfTheConfigurationAddsTheItemsValues() throws Exception {
		String name = AlertTestData.name("Form");
		// The configuration must be on the class of the item the alert names, here the built-in
		// User class.
		String userCls = AlertTestData.values("S_CLS_TABLE", "S_CLS_LABEL", "User", null).get(0);
		String cnf = AlertTestData.insert("S_CNF_CLASS", "S_CNF_NAME", name, "S_CNF_CLS_ID", userCls, "S_CNF_TYPE", "RESULT");
		String def = AlertTestData.insert("S_ADF_CLASS", "S_ADF_NAME", name, "S_ADF_IS_ACTIVE", "1", "S_ADF_CONFIGURATION", cnf);
		String user = AlertTestData.name("reader");
		new EJBAlertEngineControllerHelper().handleAlert("<Alert><Name>" + name + "</Name><ItemID>" + AlertTestData.user(user)
				+ "</ItemID><ClassDBName>S_USR_CLASS</ClassDBName><NotifyMessage>${S_USR_NAME}/${S_USR_PASSWORD_old}"
				+ "</NotifyMessage></Alert>");

		// AlertTestData.user sets the password to the name, so both placeholders yield the name.
		// The _old one is filled from the item even though the alert lists no properties.
		assertEquals(Collections.singletonList(user + "/" + user),
				AlertTestData.values("S_ALE_CLASS", "S_ALE_ALERT_DEFINITION", def, "S_ALE_LOG_DESCR"));
	}

	@Test
	void badXmlIsReportedOnceToTheAdmin() throws Exception {
		// The count is taken first because earlier tests in the JVM may already have mailed the
		// admin.
		int before = mailTo("alertadmin@127.0.0.1").length;
		// The XML is unclosed, so parsing fails. The failure reaches the caller and is also mailed
		// exactly once.
		assertThrows(AXException.class, () -> new EJBAlertEngineControllerHelper().handleAlert("<Alert><Name>x</Name>"));
		MimeMessage[] mails = mailTo("alertadmin@127.0.0.1");
		assertEquals(before + 1, mails.length);
		assertEquals("Exception when handling Alert: null", mails[mails.length - 1].getSubject());
	}
}
