import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Example: adds timer agents as a user of the data layer does, as S_TMA_CLASS rows through the XD
 * API, one of each type, due at the coming minute (GMT). The data layer runs CfMmeTimer around
 * each edit, which checks the row and tells the running timer to schedule the agent.
 *
 *   (no argument)  add (or, when they exist, modify) the six agents for the coming minute
 *   refused        try edits that CfMmeTimer refuses and print each refusal
 *   delete         delete the six agents
 *
 * Run from the repository root (README, "Timer"); the agents' files are in xjsroot/utils/timeragents.
 */
public class AddTimerAgents {

	static final String[][] AGENTS = {
		// name, type, file or script text, e-mail flag, invoke mode
		{ "ShellFileAgent", "SCRIPT_FILE", "hello.sh from-the-timer", "ALWAYS", "SKIP" },
		{ "ShellTextAgent", "SCRIPT", "echo hello from a shell script text agent\ndate\n", "SUCCESS", "STAGGER" },
		{ "PyFileAgent", "PYSCRIPT_FILE", "hello.py PyFileAgent", "ALWAYS", "CONTINUE" },
		{ "PyTextAgent", "PYSCRIPT", "import time\nf = open(XJS_ROOT + '/admin/log/PyTextAgent.log', 'a')\nf.write('hello from a Python text agent at %s\\n' % time.ctime())\nf.close()\n", "NEVER", "SKIP" },
		{ "ExecAgent", "EXECUTABLE", "diskreport from-the-timer", "FAILURE", "SKIP" },
		{ "JavaAgent", "JAVA", "xjsroot/utils/timeragents/HelloAgent.java from-the-timer", "ALWAYS", "SKIP" },
	};

	public static void main(String[] args) throws Exception {
		ServerConfig sc = ServerConfigReader.getServerConfig();
		XDConfigEntry entry = null;
		for (XDConfigEntry e : com.i2.explore.xdapi.XDManager.readConfig(new File(sc.getConfig("SERVER_ROOT"), sc.getConfig("DBCONFIG"))))
			if (e.getDBLabel().equalsIgnoreCase("XJSDB"))
				entry = e;
		XDConnection con = com.i2.explore.xdapi.XDManager.createXDConnection(entry, "admin", "admin");
		try {
			String mode = args.length > 0 ? args[0] : "add";
			if (mode.equals("refused"))
				refused(con);
			else if (mode.equals("delete"))
				for (String[] a : AGENTS)
					edit(con, a[0], XDEditOperationENC.DELETE, new String[0]);
			else
				add(con);
			con.commit();
		}
		finally {
			con.close();
		}
	}

	/** Adds or modifies the agents so that each runs once, at the coming minute (GMT). */
	static void add(XDConnection con) throws Exception {
		Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		next.add(Calendar.MINUTE, 1);
		for (String[] a : AGENTS) {
			String scriptId = a[1].equals("SCRIPT") || a[1].equals("PYSCRIPT") ? script(con, a[0] + "Script", a[2]) : null;
			String[] values = {
				"S_TMA_STATUS", "ACTIVE", "S_TMA_TIMER_TYPE", a[1],
				"S_TMA_FILE", scriptId == null ? a[2] : null, "S_TMA_SCR_ID", scriptId,
				"S_TMA_YEAR", "" + next.get(Calendar.YEAR), "S_TMA_MONTH", "" + (next.get(Calendar.MONTH) + 1),
				"S_TMA_DAY_OF_MONTH", "" + next.get(Calendar.DAY_OF_MONTH), "S_TMA_HOUR", "" + next.get(Calendar.HOUR_OF_DAY),
				"S_TMA_MINUTE", "" + next.get(Calendar.MINUTE), "S_TMA_EMAIL_SEND_FLAG", a[3], "S_TMA_INVOKE_MODE", a[4],
				"S_TMA_EMAIL", "ops@127.0.0.1",
			};
			boolean exists = find(con, a[0]) != null;
			edit(con, a[0], exists ? XDEditOperationENC.MODIFY : XDEditOperationENC.INSERT, values);
		}
		System.out.println("Agents due at " + String.format("%tF %<tH:%<tM GMT", next));
	}

	/** Edits CfMmeTimer refuses: each is tried on a new agent, and its refusal printed. */
	static void refused(XDConnection con) throws Exception {
		String[][] bad = {
			{ "S_TMA_HOUR", "25" }, { "S_TMA_MINUTE", "5,,6" }, { "S_TMA_MONTH", "13" },
			{ "S_TMA_DAY_OF_WEEK", "8" }, { "S_TMA_DAY_OF_MONTH", "0-3" }, { "S_TMA_YEAR", "1999" },
		};
		for (String[] b : bad)
			edit(con, "BadAgent", XDEditOperationENC.INSERT, new String[] { "S_TMA_STATUS", "ACTIVE", "S_TMA_TIMER_TYPE", "SCRIPT_FILE", "S_TMA_FILE", "hello.sh", b[0], b[1] });
		edit(con, "BadAgent", XDEditOperationENC.INSERT, new String[] { "S_TMA_STATUS", "ACTIVE", "S_TMA_TIMER_TYPE", "SCRIPT_FILE", "S_TMA_FILE", "hello.sh" });
		edit(con, "BadAgent", XDEditOperationENC.INSERT, new String[] { "S_TMA_TIMER_TYPE", "SCRIPT_FILE", "S_TMA_HOUR", "3" });
		edit(con, "BadAgent", XDEditOperationENC.INSERT, new String[] { "S_TMA_TIMER_TYPE", "SCRIPT_FILE", "S_TMA_FILE", "hello.sh", "S_TMA_HOUR", "3",
			"S_TMA_START_TIME", "2030-01-02 00:00:00", "S_TMA_END_TIME", "2030-01-01 00:00:00" });
		if (find(con, "ShellFileAgent") != null)
			edit(con, "ShellFileAgent", XDEditOperationENC.MODIFY, new String[] { "S_TMA_MINUTE", "60" });
	}

	/** Inserts, modifies or deletes the agent of the given name with the given property values. */
	static void edit(XDConnection con, String name, XDEditOperationENC op, String[] values) throws Exception {
		XDForm form = con.getXDClassByDBName("S_TMA_CLASS").getDefaultXDForm();
		XDItem item;
		if (op == XDEditOperationENC.INSERT) {
			XDItemSet set = form.getXDItemSet();
			set.insertRowAtBeginning();
			item = set.getXDItem(0);
			item.setStringValue(form.getXDFormPropertyByDBName("S_TMA_NAME"), name);
		}
		else {
			item = find(con, name);
			if (item == null)
				return;
			form = item.getXDForm();
		}
		for (int i = 0; i < values.length; i += 2) {
			String v = values[i + 1];
			if (v != null && (values[i].endsWith("_TIME")))
				v = new java.text.SimpleDateFormat(con.getXDLocaleInfo().getJavaTimestampFormat()).format(java.sql.Timestamp.valueOf(v));
			if (values[i].equals("S_TMA_SCR_ID") && v != null)
				item.setCanonicalStringValue(form.getXDFormPropertyByDBName(values[i]), v);
			else
				item.setStringValue(form.getXDFormPropertyByDBName(values[i]), v);
		}
		item.setEditOperation(op);
		item.executeEdit();
		StringBuilder what = new StringBuilder(op + " " + name);
		for (int i = 0; i < values.length; i += 2)
			if (values[i + 1] != null && !values[i + 1].contains("\n"))
				what.append(" ").append(values[i]).append("=").append(values[i + 1]);
		if (item.getEditStatus() == XDEditStatusENC.FAILED)
			System.out.println(what + "\n  refused: " + item.getEditXDException().getMessage());
		else
			System.out.println(what + "\n  done");
	}

	/** The agent row of that name, or null. */
	static XDItem find(XDConnection con, String name) throws Exception {
		XDForm form = con.getXDClassByDBName("S_TMA_CLASS").getDefaultXDForm();
		form.getXDFormPropertyByDBName("S_TMA_NAME").setStringValue(name);
		XDItemSet set = form.getXDItemSet();
		return set.executeQuery() > 0 ? set.getXDItem(0) : null;
	}

	/** Stores the script text as an S_SCR_CLASS row with one S_STC_CLASS text row; gives its object id. */
	static String script(XDConnection con, String name, String text) throws Exception {
		XDClass scr = con.getXDClassByDBName("S_SCR_CLASS");
		XDForm form = scr.getDefaultXDForm();
		XDItemSet set = form.getXDItemSet();
		set.insertRowAtBeginning();
		XDItem item = set.getXDItem(0);
		item.setStringValue(form.getXDFormPropertyByDBName("S_SCR_SCRIPT_NAME"), name);
		item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		item.executeEdit();
		String id = item.getObjectID();
		XDForm tf = con.getXDClassByDBName("S_STC_CLASS").getDefaultXDForm();
		XDItemSet ts = tf.getXDItemSet();
		ts.insertRowAtBeginning();
		XDItem t = ts.getXDItem(0);
		t.setCanonicalStringValue(tf.getXDFormPropertyByDBName("S_STC_SCR_ID"), id);
		t.setStringValue(tf.getXDFormPropertyByDBName("S_STC_SEQ"), "1");
		t.setStringValue(tf.getXDFormPropertyByDBName("S_STC_TEXT"), text);
		t.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		t.executeEdit();
		return id;
	}
}
