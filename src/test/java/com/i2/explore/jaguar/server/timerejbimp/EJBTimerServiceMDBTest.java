/*
 * Calls EJBTimerServiceMDB.onMessage directly with ActiveMQ messages and inspects two shared
 * singletons. One is the controller table keyed by DB label; the other is TimerRunCheck's
 * run-status table. register fills both tables for a label, so each test sends a text and checks
 * which entries changed. After every test, clear removes the three test labels from both tables,
 * because the singletons outlive each test instance.
 */
package com.i2.explore.jaguar.server.timerejbimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.timer.TimerController;
import com.i2.explore.jaguar.timer.TimerControllerList;
import com.i2.explore.jaguar.timer.TimerRunCheck;

import java.util.Hashtable;

import org.apache.activemq.command.ActiveMQBytesMessage;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The message forms of EJBTimerServiceMDB: STOPALL_TIMERS, &lt;user&gt;::&lt;db&gt;::STOP_TIMER,
 * refreshes, and messages it cannot read. Controllers are registered as START_TIMER and
 * TimerService register them, without starting their threads.
 */
class EJBTimerServiceMDBTest {

	/**
	 * A singleton, shared with the MDB and with every test.
	 */
	private final TimerRunCheck _runCheck = TimerRunCheck.getTimerStatusInstance();

	/**
	 * The raw table the MDB looks up by DB label; entries put here act as registered controllers.
	 */
	private final Hashtable _controllers = TimerControllerList.getTimerControllerListInstance().getStatesTable();

	private final EJBTimerServiceMDB _mdb = new EJBTimerServiceMDB();

	/**
	 * Puts a controller and sets the label's status to running or stopped, which isTimerRunning
	 * reports as "true" or "false".
	 */
	private void register(String db, boolean running) {
		_controllers.put(db, new TimerController(db, "admin"));
		if (running)
			_runCheck.setRunTimer(db);
		else
			_runCheck.setStopTimer(db);
	}

	private void send(String text) throws Exception {
		ActiveMQTextMessage msg = new ActiveMQTextMessage();
		msg.setText(text);
		_mdb.onMessage(msg);
	}

	@AfterEach
	void clear() {
		for (String db : new String[] { "MDBA", "MDBB", "MDBC" }) {
			_controllers.remove(db);
			_runCheck.removeEntryForTimerRunStatusTable(db);
		}
	}

	@Test
	void stopAllStopsEveryRunningTimerInAnyCase() throws Exception {
		register("MDBA", true);
		register("MDBB", true);
		register("MDBC", false);
		// The mixed-case text still acts as STOPALL_TIMERS; both running timers lose their
		// controllers and no longer report running.
		send("stopall_Timers");
		assertFalse(_controllers.containsKey("MDBA") || _controllers.containsKey("MDBB"));
		assertFalse(_runCheck.getTimerRunStatusTable().containsKey("MDBA"));
		assertEquals("false", _runCheck.isTimerRunning("MDBB"));
		// a timer that is not running stays in both tables
		assertTrue(_controllers.containsKey("MDBC"));
		assertEquals("false", _runCheck.getTimerRunStatusTable().get("MDBC"));
	}

	@Test
	void stopTimerStopsOnlyItsDatabase() throws Exception {
		register("MDBA", true);
		register("MDBB", true);
		// The first field is the user part and may be any text; only the middle field picks the
		// database.
		send("PASSWORD::MDBA::STOP_TIMER");
		assertFalse(_controllers.containsKey("MDBA"));
		assertEquals("false", _runCheck.isTimerRunning("MDBA"));
		assertEquals("true", _runCheck.isTimerRunning("MDBB"));
		assertTrue(_controllers.containsKey("MDBB"));
	}

	@Test
	void refreshOfAStoppedDatabaseIsDropped() throws Exception {
		final boolean[] refreshed = { false };
		// This subclass records whether refreshTimer is called; because MDBA is stopped, the
		// INSERT refresh for agent1 must not reach it.
		_controllers.put("MDBA", new TimerController("MDBA", "admin") {
			public synchronized int refreshTimer(String operation, String agentName, String dbLabel, String adminUser) {
				refreshed[0] = true;
				return 0;
			}
		});
		_runCheck.setStopTimer("MDBA");
		send("admin::MDBA::INSERT,agent1");
		assertFalse(refreshed[0]);
	}

	@Test
	void unreadableMessagesAreLoggedNotThrown() throws Exception {
		register("MDBA", true);
		// A text without the user part and a bytes message with no text must both pass without an
		// exception and leave MDBA running.
		send("MDBA::STOP_TIMER");
		_mdb.onMessage(new ActiveMQBytesMessage());
		assertEquals("true", _runCheck.isTimerRunning("MDBA"));
	}
}
