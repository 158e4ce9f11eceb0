/*
 * Runs one batch of scheduled agents end to end and checks what each run left behind. The
 * @BeforeAll method starts the server and an SMTP sink, and inserts eight agents of different
 * types through agent() and edit(). It then stops any running timer and calls TimerService.run()
 * itself. While the timer runs, it deletes one agent and adds another. After the next minute
 * boundary it polls the S_TML_CLASS log table until every expected name appears, and fills _runs.
 * Most tests only read the log files, _runs and the received mail, so they depend on that setup;
 * @AfterAll stops the timers and deletes the agents.
 */
package com.i2.explore.jaguar.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.TestRoot;
import com.i2.explore.jaguar.server.system.TestServer;
import com.i2.explore.jaguar.tsapiimp.TimerServiceDriverImp;
import com.i2.explore.tsapi.TimerServiceConnection;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Scheduled agents, their log and mail, and agent edits, as the server joins them: the server in
 * this JVM, the TimerService, whose run() the test calls as the startup bean's thread does, agents
 * of every type stored through the XD API (so CfMmeTimer sees each edit and tells the running
 * timer), an SMTP sink; one minute boundary is awaited for all.
 */
class TimerAgentsJobTest {

	/**
	 * Minute field given to every agent, so each one is due at each minute boundary the test waits
	 * for.
	 */
	private static final String EVERY_MINUTE = "0-59";

	/**
	 * Test root prepared once in setup; connect() and log() resolve their paths under it.
	 */
	private static File _root;

	/**
	 * SMTP sink on a free loopback port; its received messages are what the mail test counts and
	 * reads.
	 */
	private static GreenMail _mail;

	/**
	 * Timer service connection, used in setup to query and stop the timer and in stop() to stop
	 * all timers.
	 */
	private static TimerServiceConnection _ts;

	/** name -> status and rows of S_TML_CLASS, read once the runs are done */
	private static final Map<String, List<String>> _runs = new HashMap<String, List<String>>();

	/**
	 * Reads the database config under root and opens an admin connection to the first entry
	 * labelled XJSDB; with no such entry, setup fails with IllegalStateException.
	 */
	static XDConnection connect(File root) throws Exception {
		for (XDConfigEntry e : XDManager.readConfig(new File(root, "admin/configs/dbconfig.cfg")))
			if (e.getDBLabel().equals("XJSDB"))
				return XDManager.createXDConnection(e, "admin", "admin");
		throw new IllegalStateException("no XJSDB");
	}

	/** An S_TMA_CLASS edit through the XD API; gives the refusal, or null. */
	static Exception edit(XDConnection con, String name, XDEditOperationENC op, String... values) throws Exception {
		// Uses the agent class's default form. An insert puts a blank row first in the item set;
		// any other operation sets the name as the query criterion and edits the first row found,
		// so that agent must already exist.
		XDForm form = con.getXDClassByDBName("S_TMA_CLASS").getDefaultXDForm();
		XDItem item;
		if (op == XDEditOperationENC.INSERT) {
			XDItemSet set = form.getXDItemSet();
			set.insertRowAtBeginning();
			item = set.getXDItem(0);
			item.setStringValue(form.getXDFormPropertyByDBName("S_TMA_NAME"), name);
		}
		else {
			form.getXDFormPropertyByDBName("S_TMA_NAME").setStringValue(name);
			form.getXDItemSet().executeQuery();
			item = form.getXDItemSet().getXDItem(0);
		}
		// values holds property and value pairs, so its length must be even; for example
		// ("S_TMA_STATUS", "ACTIVE", "S_TMA_MINUTE", "0-59") sets two properties. S_TMA_SCR_ID
		// holds an object id and is set in canonical form; every other value is set as display
		// text.
		for (int i = 0; i < values.length; i += 2)
			if (values[i].equals("S_TMA_SCR_ID"))
				item.setCanonicalStringValue(item.getXDForm().getXDFormPropertyByDBName(values[i]), values[i + 1]);
			else
				item.setStringValue(item.getXDForm().getXDFormPropertyByDBName(values[i]), values[i + 1]);
		item.setEditOperation(op);
		item.executeEdit();
		con.commit();
		// The commit runs whatever the edit status, and a FAILED status is returned rather than
		// thrown, so each caller decides whether a refusal is an error.
		return item.getEditStatus() == XDEditStatusENC.FAILED ? item.getEditXDException() : null;
	}

	/** Stores script text as S_SCR_CLASS and S_STC_CLASS rows; gives the script's object id. */
	static String script(XDConnection con, String name, String text) throws Exception {
		// The script row is inserted first so its object id exists before the text row points at
		// it through S_STC_SCR_ID. The whole text goes into one row with sequence 1, and one
		// commit covers both inserts.
		XDForm form = con.getXDClassByDBName("S_SCR_CLASS").getDefaultXDForm();
		form.getXDItemSet().insertRowAtBeginning();
		XDItem scr = form.getXDItemSet().getXDItem(0);
		scr.setStringValue(form.getXDFormPropertyByDBName("S_SCR_SCRIPT_NAME"), name);
		scr.setEditOperation(XDEditOperationENC.INSERT);
		scr.executeEdit();
		XDForm tf = con.getXDClassByDBName("S_STC_CLASS").getDefaultXDForm();
		tf.getXDItemSet().insertRowAtBeginning();
		XDItem t = tf.getXDItemSet().getXDItem(0);
		t.setCanonicalStringValue(tf.getXDFormPropertyByDBName("S_STC_SCR_ID"), scr.getObjectID());
		t.setStringValue(tf.getXDFormPropertyByDBName("S_STC_SEQ"), "1");
		t.setStringValue(tf.getXDFormPropertyByDBName("S_STC_TEXT"), text);
		t.setEditOperation(XDEditOperationENC.INSERT);
		t.executeEdit();
		con.commit();
		return scr.getObjectID();
	}

	private static void agent(XDConnection con, String name, String type, String file, String flag, String... more) throws Exception {
		List<String> v = new ArrayList<String>(java.util.Arrays.asList("S_TMA_STATUS", "ACTIVE", "S_TMA_TIMER_TYPE", type,
			type.endsWith("SCRIPT") ? "S_TMA_SCR_ID" : "S_TMA_FILE", type.endsWith("SCRIPT") ? script(con, name, file) : file,
			"S_TMA_MINUTE", EVERY_MINUTE, "S_TMA_EMAIL_SEND_FLAG", flag, "S_TMA_EMAIL", name + "@127.0.0.1"));
		v.addAll(java.util.Arrays.asList(more));
		Exception refused = edit(con, name, XDEditOperationENC.INSERT, v.toArray(new String[0]));
		if (refused != null)
			throw refused;
	}

	/**
	 * Reads the agent's log under admin/log as UTF-8; a missing file gives an empty string, so the
	 * assertions fail with the log text as their message instead of an IO error.
	 */
	private static String log(String agent) throws Exception {
		File f = new File(_root, "admin/log/" + agent + ".log");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	@BeforeAll
	static void runAgentsForOneMinute() throws Exception {
		_root = TestRoot.prepare();
		_ts = new TimerServiceDriverImp().createTimerServiceConnection(TestServer.start(), "openejb");
		// Binding port 0 on the loopback address picks a free port. The socket is closed so
		// GreenMail can bind the same port, and the sink starts before any agent can mail.
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		_mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		_mail.start();
		// The system property serves any mail session created after this point.
		System.setProperty("mail.smtp.port", "" + port);
		// MsgSend uses the JVM's default mail session, which another part (an SMTP sink reading a
		// mail) may have made first with properties of its own
		Properties session = Session.getDefaultInstance(System.getProperties(), null).getProperties();
		session.setProperty("mail.smtp.host", "127.0.0.1");
		session.setProperty("mail.smtp.port", "" + port);

		// all edits below fall in one minute, so the runs they lead to come at the next boundary
		if (Calendar.getInstance().get(Calendar.SECOND) > 35)
			Thread.sleep((61 - Calendar.getInstance().get(Calendar.SECOND)) * 1000L);
		// When the clock was past second 35, the sleep above waits until about second 1 of the
		// next minute; at second 50, for example, it waits 61 - 50 = 11 s. The inserts below
		// therefore start early in a minute.
		XDConnection con = connect(_root);
		try {
			// Python text for the PYSCRIPT agent; it appends to PyText.log, the same file
			// log("PyText") reads back.
			String py = "f = open(XJS_ROOT + '/admin/log/PyText.log', 'a')\nf.write('python text agent ran\\n')\nf.close()\n";
			// Each agent gets a mail flag, and three also get an invoke mode. The mail test
			// expects exactly ShellFile (ALWAYS), ShellText (SUCCESS) and Missing (FAILURE on a
			// failed run) to send mail.
			agent(con, "ShellFile", "SCRIPT_FILE", "hello.sh one two", "ALWAYS", "S_TMA_INVOKE_MODE", "SKIP");
			agent(con, "ShellText", "SCRIPT", "echo shell text agent ran\n", "SUCCESS", "S_TMA_INVOKE_MODE", "STAGGER");
			agent(con, "PyFileAgent", "PYSCRIPT_FILE", "hello.py PyFileAgent", "NEVER", "S_TMA_INVOKE_MODE", "CONTINUE");
			agent(con, "PyText", "PYSCRIPT", py, "NEVER");
			agent(con, "Exec", "EXECUTABLE", "diskreport", "FAILURE");
			agent(con, "Java", "JAVA", _root.getPath() + "/utils/timeragents/HelloAgent.java", "NEVER");
			// Missing names a file that does not exist, so its run is expected to be logged as a
			// failure.
			agent(con, "Missing", "SCRIPT_FILE", "nosuchfile.sh", "FAILURE");
			// Deleted is inserted now and deleted once the timer is running, so a run of it would
			// show the deletion did not reach the timer.
			agent(con, "Deleted", "SCRIPT_FILE", "hello.sh", "NEVER");

			// the server has ignored the refreshes of these inserts (no timer runs yet) before
			// the test calls TimerService.run() itself
			Thread.sleep(2000);
			// The running status comes back as a string. When it is not "false", all timers are
			// stopped, and the loop waits up to 50 x 100 ms = 5 s for it to read "false" before
			// the test starts the service.
			if (!"false".equals(_ts.getTimerRunningStatus("XJSDB")))
				_ts.initiateTimerService("STOPALL_TIMERS");
			for (int i = 0; i < 50 && !"false".equals(_ts.getTimerRunningStatus("XJSDB")); i++)
				Thread.sleep(100);
			// run() is called on this thread, as the startup bean's thread calls it; the 3 s sleep
			// comes before the edits below, which are meant to reach the timer while it runs.
			new TimerService().run();
			Thread.sleep(3000);

			// edits while the timer runs reach it through CfMmeTimer, the bean and its MDB
			assertEquals(null, edit(con, "Deleted", XDEditOperationENC.DELETE));
			// Late is added only after the service has started, so a run of it shows that inserts
			// also reach the running timer.
			agent(con, "Late", "SCRIPT_FILE", "hello.sh", "NEVER");
		}
		finally {
			// The connection is closed even when an insert is refused and setup throws.
			con.close();
		}
		// The boundary is the next whole minute: at 12:34:20 the seconds are set to 0 and one
		// minute is added, giving 12:35:00. Polling stops at most 40 s after it.
		Calendar boundary = Calendar.getInstance();
		boundary.set(Calendar.SECOND, 0);
		boundary.add(Calendar.MINUTE, 1);
		// Deleted is not among the expected names; editsReachTheRunningTimer checks that it has no
		// log row at all.
		String[] expected = { "ShellFile", "ShellText", "PyFileAgent", "PyText", "Exec", "Java", "Missing", "Late" };
		long end = boundary.getTimeInMillis() + 40000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(2000);
			// Polls come every 2 s, and those earlier than 5 s past the boundary are skipped, so
			// the runs have time to write their log rows.
			if (System.currentTimeMillis() < boundary.getTimeInMillis() + 5000)
				continue;
			// _runs is rebuilt on each poll so rows are not counted twice; the tests read what the
			// last poll gathered.
			_runs.clear();
			XDConnection c = connect(_root);
			try {
				XDForm form = c.getXDClassByDBName("S_TML_CLASS").getDefaultXDForm();
				XDItemSet set = form.getXDItemSet();
				// executeQuery gives the first page's row count and getNextPage the next page's,
				// with 0 meaning no more rows, so the outer loop visits every page.
				for (int n = set.executeQuery(); n > 0; n = set.getNextPage())
					for (int i = 0; i < set.getNumberOfRows(); i++) {
						XDItem row = set.getXDItem(i);
						// Rows are grouped by log name, and each entry is the status and notes
						// joined by a space, such as "SUCCESS ShellFile Invoked Successfully".
						String name = row.getStringValue(form.getXDFormPropertyByDBName("S_TML_LOG_NAME"));
						if (!_runs.containsKey(name))
							_runs.put(name, new ArrayList<String>());
						_runs.get(name).add(row.getStringValue(form.getXDFormPropertyByDBName("S_TML_LOG_STATUS")) + " "
							+ row.getStringValue(form.getXDFormPropertyByDBName("S_TML_LOG_NOTES")));
					}
			}
			finally {
				c.close();
			}
			// Polling ends once every expected name has at least one row, or at the 40 s limit; in
			// that case _runs lacks some names and the tests that look them up fail.
			if (_runs.keySet().containsAll(java.util.Arrays.asList(expected)))
				break;
		}
	}

	@AfterAll
	static void stop() throws Exception {
		// Timers are stopped before the agents are deleted, and the results of edit are not
		// checked, so every listed name is tried.
		_ts.initiateTimerService("STOPALL_TIMERS");
		XDConnection con = connect(_root);
		try {
			for (String a : new String[] { "ShellFile", "ShellText", "PyFileAgent", "PyText", "Exec", "Java", "Missing", "Late" })
				edit(con, a, XDEditOperationENC.DELETE);
		}
		finally {
			con.close();
		}
		_mail.stop();
	}

	@Test
	void eachAgentTypeRunsAtItsMinuteAndWritesItsLog() throws Exception {
		// Each assertion passes the whole log as its message, so a failure shows what the agent
		// actually wrote.
		assertTrue(log("ShellFile").contains("hello from a shell script file agent, arguments: one two"), log("ShellFile"));
		assertTrue(log("ShellText").contains("shell text agent ran"), log("ShellText"));
		assertTrue(log("PyFileAgent").contains("hello from a Python file agent"), log("PyFileAgent"));
		assertTrue(log("PyText").contains("python text agent ran"), log("PyText"));
		assertTrue(log("Exec").contains("disk report"), log("Exec"));
		assertTrue(log("Java").contains("hello from a Java agent"), log("Java"));
		// The Missing agent's log holds the error text instead of script output.
		assertTrue(log("Missing").contains("Invalid ShellScriptFile"), log("Missing"));
	}

	@Test
	void eachRunIsLoggedAndMailedAsItsFlagSays() throws Exception {
		// Only the first row of each name is checked; the notes are the agent name followed by
		// "Invoked Successfully" or "Invoked Failure".
		assertEquals("SUCCESS ShellFile Invoked Successfully", _runs.get("ShellFile").get(0));
		assertEquals("SUCCESS Java Invoked Successfully", _runs.get("Java").get(0));
		assertEquals("FAILURE Missing Invoked Failure", _runs.get("Missing").get(0));
		XDConnection con = connect(_root);
		try {
			// Looks Exec up by name and checks that its run filled in S_TMA_LAST_TIME.
			XDForm form = con.getXDClassByDBName("S_TMA_CLASS").getDefaultXDForm();
			form.getXDFormPropertyByDBName("S_TMA_NAME").setStringValue("Exec");
			form.getXDItemSet().executeQuery();
			assertNotNull(form.getXDItemSet().getXDItem(0).getStringValue(form.getXDFormPropertyByDBName("S_TMA_LAST_TIME")));
		}
		finally {
			con.close();
		}
		// ALWAYS, SUCCESS on success and FAILURE on failure send; NEVER and FAILURE on success do not
		Map<String, String> mails = new HashMap<String, String>();
		for (MimeMessage m : _mail.getReceivedMessages())
			mails.put(m.getAllRecipients()[0].toString(), m.getSubject() + "\n" + m.getContent());
		assertTrue(mails.get("ShellFile@127.0.0.1").startsWith("Output from Timer Agent ShellFile\nAgent Name = ShellFile"));
		assertTrue(mails.get("ShellText@127.0.0.1").contains("Status     = SUCCESS"));
		assertTrue(mails.get("Missing@127.0.0.1").contains("Please check error file :Missing.log"));
		// Three messages in all, from ShellFile, ShellText and Missing; the recipient keys become
		// the failure message.
		assertEquals(3, _mail.getReceivedMessages().length, mails.keySet().toString());
	}

	@Test
	void editsReachTheRunningTimer() throws Exception {
		// Late was inserted after run() started and still has a successful run; Deleted was
		// removed after run() started and has no rows.
		assertEquals("SUCCESS Late Invoked Successfully", _runs.get("Late").get(0));
		assertEquals(null, _runs.get("Deleted"));
	}

	/**
	 * Reads a private field declared on the object's own class by reflection; getDeclaredField
	 * does not find a field inherited from a superclass.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void anAgentThatCannotBeReadLeavesTheLaterOnesScheduled() throws Exception {
		XDConnection con = connect(_root);
		try {
			// an agent without a timer type cannot be read; the full reload still queues the next
			assertEquals(null, edit(con, "NoType", XDEditOperationENC.INSERT, "S_TMA_STATUS", "ACTIVE", "S_TMA_FILE", "hello.sh",
				"S_TMA_MINUTE", EVERY_MINUTE));
			agent(con, "AfterNoType", "SCRIPT_FILE", "hello.sh", "NEVER");
			// A new reader runs the full reload on this thread. The _agents list inside its
			// _service field is read by reflection to see which agents were queued, and then the
			// reader is terminated.
			AgentInfoReader reader = new AgentInfoReader("XJSDB", "admin");
			reader.run();
			List<String> queued = new ArrayList<String>();
			for (Object a : (List<?>) field(field(reader, "_service"), "_agents"))
				queued.add(((AgentInfo) a).getAgentName());
			reader.terminateSelf();
			assertTrue(queued.contains("AfterNoType"), queued.toString());
		}
		finally {
			// Both agents are deleted in finally even when an assertion fails, so they are not
			// left in the database.
			edit(con, "NoType", XDEditOperationENC.DELETE);
			edit(con, "AfterNoType", XDEditOperationENC.DELETE);
			con.close();
		}
	}

	@Test
	void eachPythonFileRunHasItsOwnArguments() throws Exception {
		for (String name : new String[] { "PyArgsOne", "PyArgsTwo" }) {
			AgentInfo info = new AgentInfo();
			info.setAgentName(name);
			// Each run gets a fresh AgentInfo and a command line of the absolute script path
			// followed by x and the agent's name. PyArgsTwo's log must show its own name as the
			// argument, not one carried over from the first run.
			new PyScriptJob(info, _root.getAbsolutePath() + "/utils/timeragents/hello.py x " + name, true).executeJob();
			assertEquals("SUCCESS", info.getAgentStatus());
		}
		assertTrue(log("PyArgsTwo").contains("arguments ['PyArgsTwo']"), log("PyArgsTwo"));
	}
}
