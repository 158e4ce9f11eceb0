/*
 * Checks that the data layer refuses bad timer-agent rows of class S_TMA_CLASS in the XJSDB
 * database. Setup starts the test server, opens an admin connection and commits one S_SCR_CLASS
 * script row, whose object ID later fills S_TMA_SCR_ID. Each edit goes through edit, which queries
 * the agent by name, then inserts or modifies it with field/value pairs and commits. It returns
 * the class of the refusal, so each test reads as a list of expected exception classes. All tests
 * share the one connection and the script ID.
 */
package com.i2.explore.jaguar.server.cfsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.i2.explore.TestRoot;
import com.i2.explore.jaguar.server.system.TestServer;
import com.i2.explore.tsapi.XDTimerServiceException;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The checks of agent edits: the data layer runs CfMmeTimer around S_TMA_CLASS edits, and each family of
 * bad value is refused with its XDTimerServiceException, the row left as it was.
 */
class CfMmeTimerTest {

	/**
	 * Set in connect and closed after all tests; it stays null if the config has no XJSDB entry,
	 * and the rest of setup then fails.
	 */
	private static XDConnection _con;

	/**
	 * Lets an agent name both a file and a script, which one test expects to be refused.
	 */
	private static String _script;

	@BeforeAll
	static void connect() throws Exception {
		File root = TestRoot.prepare();
		// an accepted edit is told to the server (CfMmeTimer.runClient), which must be up
		TestServer.start();
		// Every entry labelled XJSDB overwrites the connection, so with duplicates the last one is
		// used.
		for (XDConfigEntry e : XDManager.readConfig(new File(root, "admin/configs/dbconfig.cfg")))
			if (e.getDBLabel().equals("XJSDB"))
				_con = XDManager.createXDConnection(e, "admin", "admin");
		// The script row is inserted and committed before its object ID is read, so that agents
		// can point to it.
		XDForm form = _con.getXDClassByDBName("S_SCR_CLASS").getDefaultXDForm();
		form.getXDItemSet().insertRowAtBeginning();
		XDItem scr = form.getXDItemSet().getXDItem(0);
		scr.setStringValue(form.getXDFormPropertyByDBName("S_SCR_SCRIPT_NAME"), "CfMmeTimerTest");
		scr.setEditOperation(XDEditOperationENC.INSERT);
		scr.executeEdit();
		_con.commit();
		_script = scr.getObjectID();
	}

	@AfterAll
	static void close() throws Exception {
		_con.close();
	}

	/** Inserts (or, with a name that exists, modifies) an agent; gives the refusal's class, or null. */
	private static Class<?> edit(String name, String... values) throws Exception {
		// The name set on the form property filters the query; a count above zero makes the edit a
		// modify of the first match.
		XDForm form = _con.getXDClassByDBName("S_TMA_CLASS").getDefaultXDForm();
		form.getXDFormPropertyByDBName("S_TMA_NAME").setStringValue(name);
		XDItemSet set = form.getXDItemSet();
		boolean exists = set.executeQuery() > 0;
		if (!exists) {
			// A new row carries the name on the item itself, apart from the form property used for
			// the query.
			set.insertRowAtBeginning();
			set.getXDItem(0).setStringValue(form.getXDFormPropertyByDBName("S_TMA_NAME"), name);
		}
		XDItem item = set.getXDItem(0);
		// Values come as property/value pairs, so the loop steps by two. S_TMA_SCR_ID is set
		// through its canonical form, the script's object ID, while other fields take plain
		// strings.
		for (int i = 0; i < values.length; i += 2)
			if (values[i].equals("S_TMA_SCR_ID"))
				item.setCanonicalStringValue(item.getXDForm().getXDFormPropertyByDBName(values[i]), values[i + 1]);
			else
				item.setStringValue(item.getXDForm().getXDFormPropertyByDBName(values[i]), values[i + 1]);
		// The earlier query result decides between MODIFY and INSERT.
		item.setEditOperation(exists ? XDEditOperationENC.MODIFY : XDEditOperationENC.INSERT);
		item.executeEdit();
		_con.commit();
		// Only a FAILED status gives a class; any other status returns null, which the tests read
		// as accepted.
		return item.getEditStatus() == XDEditStatusENC.FAILED ? item.getEditXDException().getClass() : null;
	}

	private static Class<?> insert(String field, String value) throws Exception {
		// Each insert is named "Bad", with a SCRIPT_FILE type and a file, so that only the one
		// field passed in is wrong; insert("S_TMA_HOUR", "24") differs from a valid agent by its
		// hour alone.
		return edit("Bad", "S_TMA_TIMER_TYPE", "SCRIPT_FILE", "S_TMA_FILE", "hello.sh", field, value);
	}

	@Test
	void eachFamilyOfBadScheduleValueIsRefused() throws Exception {
		// The list holds this year and last year, so the past year is what gets it refused,
		// whenever the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(XDTimerServiceException.InvalidYearException.class, insert("S_TMA_YEAR", year + "," + (year - 1)));
		// Each value sits just outside its field's range: month 0, day 32, weekday 8, hour 24,
		// minute 60.
		assertEquals(XDTimerServiceException.InvalidTimerMonthException.class, insert("S_TMA_MONTH", "0-12"));
		assertEquals(XDTimerServiceException.InvalidTimerDayOfMonthException.class, insert("S_TMA_DAY_OF_MONTH", "32"));
		assertEquals(XDTimerServiceException.InvalidTimerDayOfWeekException.class, insert("S_TMA_DAY_OF_WEEK", "8"));
		assertEquals(XDTimerServiceException.InvalidTimerHourException.class, insert("S_TMA_HOUR", "24"));
		assertEquals(XDTimerServiceException.InvalidTimerMinuteException.class, insert("S_TMA_MINUTE", "60"));
		// malformed lists and ranges
		assertEquals(XDTimerServiceException.InvalidTimerMinuteException.class, insert("S_TMA_MINUTE", "5,,6"));
		assertEquals(XDTimerServiceException.InvalidTimerHourException.class, insert("S_TMA_HOUR", "-5"));
		assertEquals(XDTimerServiceException.InvalidTimerDayOfWeekException.class, insert("S_TMA_DAY_OF_WEEK", "1-,3"));
		assertEquals(XDTimerServiceException.InvalidTimerMonthException.class, insert("S_TMA_MONTH", "2,"));
		// Apart from type and file, only the status is given, so an ACTIVE agent has no schedule
		// at all.
		assertEquals(XDTimerServiceException.NoFrequencySetException.class, insert("S_TMA_STATUS", "ACTIVE"));
		// After all these refusals the agent query must find no row.
		assertEquals(0, _con.getXDClassByDBName("S_TMA_CLASS").getDefaultXDForm().getXDItemSet().executeQuery());
	}

	@Test
	void fileOrScriptAndTheWindowAreChecked() throws Exception {
		// Start and end times are written in the connection's locale timestamp format, the form
		// the edit reads.
		SimpleDateFormat f = new SimpleDateFormat(_con.getXDLocaleInfo().getJavaTimestampFormat());
		// "Neither" gives an hour but no file or script; "Both" gives a file and the setup's
		// script ID, and gets the other exception.
		assertEquals(XDTimerServiceException.EnterEitherOfTheTwoException.class, edit("Neither", "S_TMA_HOUR", "3"));
		assertEquals(XDTimerServiceException.EnterOneOfTheTwoException.class, edit("Both", "S_TMA_HOUR", "3", "S_TMA_FILE", "a.sh", "S_TMA_SCR_ID", _script));
		// end (1 January 2100) before start (2 January 2100)
		assertEquals(XDTimerServiceException.EndEventDateTimeLessThanStartEventDateTimeException.class,
			edit("Window", "S_TMA_HOUR", "3", "S_TMA_FILE", "a.sh", "S_TMA_START_TIME", f.format(new java.util.Date(4102531200000L)),
				"S_TMA_END_TIME", f.format(new java.util.Date(4102444800000L))));
	}

	@Test
	void aModifyIsCheckedOnTheMergedValues() throws Exception {
		// Only the first edit inserts "Kept"; the later ones are modifies, checked against the
		// stored row merged with the new fields. Adding hour 24 fails, adding a script where a
		// file is stored fails, and the new minute list passes while the hour stays 3.
		assertNull(edit("Kept", "S_TMA_HOUR", "3", "S_TMA_FILE", "a.sh", "S_TMA_STATUS", "DISABLED"));
		assertEquals(XDTimerServiceException.InvalidTimerHourException.class, edit("Kept", "S_TMA_HOUR", "3,24"));
		assertEquals(XDTimerServiceException.EnterOneOfTheTwoException.class, edit("Kept", "S_TMA_SCR_ID", _script));
		assertNull(edit("Kept", "S_TMA_MINUTE", "15,45"));
		XDForm form = _con.getXDClassByDBName("S_TMA_CLASS").getDefaultXDForm();
		form.getXDFormPropertyByDBName("S_TMA_NAME").setStringValue("Kept");
		form.getXDItemSet().executeQuery();
		XDItem kept = form.getXDItemSet().getXDItem(0);
		assertEquals("3", kept.getStringValue(form.getXDFormPropertyByDBName("S_TMA_HOUR")));
		assertEquals("15,45", kept.getStringValue(form.getXDFormPropertyByDBName("S_TMA_MINUTE")));
		// The row is deleted so that a later run inserts "Kept" afresh instead of modifying it.
		kept.setEditOperation(XDEditOperationENC.DELETE);
		kept.executeEdit();
		_con.commit();
	}
}
