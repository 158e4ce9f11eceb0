package com.i2.explore.jaguar.server.alertengine.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.server.alertengine.data.AlertData;
import com.i2.explore.pyexecapi.InterpreterUtil;
import com.i2.explore.pyexecapi.PyExecManager;
import com.i2.explore.pyexecapi.VariableValue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The alert's message and condition as the engine evaluates them in Python, and the alert XML.
 */
class AlertMessageTest {

	private static String eval(Hashtable vars, String script) throws Exception {
		return PyExecManager.createPyExecEngineConnection().evaluate(vars, script).getValue();
	}

	@Test
	void messageTemplateKeepsQuotesBackslashesAndLineBreaks() throws Exception {
		Hashtable vars = new Hashtable();
		vars.put("S_QTY", new VariableValue("3", 'i'));
		vars.put("S_NAME", new VariableValue("Bolt \"M6\"", 'c'));
		String msg = "Item \"${S_NAME}\" at C:\\stock\nQty: ${S_QTY}${S_QTY}\t!";
		String script = AlertUtils.getPythonCompatibleMessage(msg);
		assertEquals("Item \"Bolt \"M6\"\" at C:\\stock\nQty: 33\t!", eval(vars, script));
	}

	@Test
	void conditionTypesAndSysDate() throws Exception {
		Hashtable vars = new Hashtable();
		vars.put("S_QTY", new VariableValue("3", 'i'));
		vars.put("S_PRICE", new VariableValue("2.5", 'n'));
		vars.put("S_NOTE", new VariableValue("@", 'c'));
		assertTrue(Boolean.valueOf(eval(vars, "retValue = S_QTY * S_PRICE == 7.5 and S_NOTE is None")).booleanValue());
		assertFalse(Boolean.valueOf(eval(vars, "retValue = S_QTY > 10")).booleanValue());
		Hashtable withDate = InterpreterUtil.applySysDate(vars);
		assertFalse(vars.containsKey(InterpreterUtil.SYSDATE));
		assertTrue(Boolean.valueOf(eval(withDate, "retValue = sysDate > '2000-01-01'")).booleanValue());
		assertEquals(null, eval(vars, null));
	}

	@Test
	void normalizedMessageReversesTheTemplate() throws Exception {
		String msg = "Low stock of ${S_NAME}: ${S_QTY} \"left\"";
		assertEquals(msg, AlertUtils.getNormalizedMessage(AlertUtils.getPythonCompatibleMessage(msg)));
	}

	@Test
	void alertXmlWithAnOutsideUserKnownByAddressOnly() throws Exception {
		String xml = "<Alert><Name>A1</Name><SessionId>7</SessionId><ItemID>id</ItemID><Priority>URGENT</Priority>"
				+ "<NonExploreUsers><User><EmailAddress>x@h</EmailAddress></User></NonExploreUsers>"
				+ "<Properties><Property name=\"S_PTR\"><Property name=\"S_QTY\" changedvalue=\"3\" oldvalue=\"9\" type=\"int\"/>"
				+ "</Property></Properties></Alert>";
		AlertXMLParser parser = new AlertXMLParser();
		parser.parse(xml);
		AlertData data = parser.getAlertData();
		assertEquals(7, data.getSessionID());
		String out = data.toXML();
		assertTrue(out.contains("<User><EmailAddress>x@h</EmailAddress></User>"), out);
		assertTrue(out.contains("<Property name=\"S_QTY\" changedvalue=\"3\" oldvalue=\"9\" type=\"i\" />"), out);
		AlertXMLParser again = new AlertXMLParser();
		again.parse(out);
		assertEquals("x@h", ((com.i2.explore.jaguar.server.alertengine.data.UserData) again.getAlertData()
				.getNonExploreUsers().elementAt(0)).getEmailAddress());
	}

	@Test
	void emailHandlerDataParsed() throws Exception {
		EmailNotificationInfo info = new EmailNotificationInfo("<EmailNotification id=\"n1\"><EmailAddress>a@h,b@h</EmailAddress>"
				+ "<EmailSubject>Stock</EmailSubject><Other><EmailHeader>inner</EmailHeader></Other></EmailNotification>");
		assertEquals("n1", info._id);
		assertEquals("a@h,b@h", info._emailAddress);
		assertEquals("Stock", info._emailSubject);
		assertEquals("", info._emailHeader);
	}
}
