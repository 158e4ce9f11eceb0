/*
 * Covers two parts of the alert engine. The first test turns a message template into a script with
 * AlertUtils.getPythonCompatibleMessage, then has a PyExecManager engine evaluate that script
 * against a table of typed variables. The second test parses alert XML into AlertData, writes it
 * back with toXML, and parses the output once more.
 */
package com.i2.explore.jaguar.server.alertengine.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.server.alertengine.data.AlertData;
import com.i2.explore.pyexecapi.PyExecManager;
import com.i2.explore.pyexecapi.VariableValue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The alert's message as the engine evaluates it in Python, and the alert XML.
 */
class AlertMessageTest {

	/**
	 * Each call opens a new engine connection and returns the evaluated result as a string; the
	 * table maps variable names to VariableValue objects.
	 */
	private static String eval(Hashtable vars, String script) throws Exception {
		return PyExecManager.createPyExecEngineConnection().evaluate(vars, script).getValue();
	}

	@Test
	void messageTemplateKeepsQuotesBackslashesAndLineBreaks() throws Exception {
		Hashtable vars = new Hashtable();
		vars.put("S_QTY", new VariableValue("3", 'i'));
		vars.put("S_NAME", new VariableValue("Bolt \"M6\"", 'c'));
		// The template mixes quotes, a backslash path, a newline, a tab and two back-to-back
		// placeholders; the expected output keeps all of them, so S_QTY twice gives 33 and the
		// name's own quotes sit inside the outer ones.
		String msg = "Item \"${S_NAME}\" at C:\\stock\nQty: ${S_QTY}${S_QTY}\t!";
		String script = AlertUtils.getPythonCompatibleMessage(msg);
		assertEquals("Item \"Bolt \"M6\"\" at C:\\stock\nQty: 33\t!", eval(vars, script));
	}

	@Test
	void alertXmlWithAnOutsideUserKnownByAddressOnly() throws Exception {
		// The property's type is "int" on input but expected as "i" in toXML's output, the same
		// one-letter code given to S_QTY's VariableValue above.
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
		// A second parse of toXML's output must still yield the outside user's address as the
		// first non-explore user.
		AlertXMLParser again = new AlertXMLParser();
		again.parse(out);
		assertEquals("x@h", ((com.i2.explore.jaguar.server.alertengine.data.UserData) again.getAlertData()
				.getNonExploreUsers().elementAt(0)).getEmailAddress());
	}
}
