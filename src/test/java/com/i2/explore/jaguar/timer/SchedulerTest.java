package com.i2.explore.jaguar.timer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.TestRoot;

import java.io.File;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The invoke modes of the Scheduler for an agent that is due while its last run is still going:
 * SKIP leaves it, STAGGER marks it to run again when that run ends, CONTINUE starts it anyway.
 */
class SchedulerTest {

	private static File _root;

	private static AgentInfo agent(String name, String mode, boolean running) {
		AgentInfo a = new AgentInfo();
		a.setAgentName(name);
		a.setName(name);
		a.setFileType("SCRIPT_FILE");
		// The agent name is passed to the script as its argument. ran() counts any output in
		// admin/log/<name>.log as a run.
		a.setFileName(_root.getAbsolutePath() + "/utils/timeragents/hello.sh " + name);
		// One second in the past: due at once, and well inside the one minute after which the
		// Scheduler reschedules instead.
		a.setExecuteAT(new Date(System.currentTimeMillis() - 1000));
		a.setScheduleMode(mode);
		a.setRunStatus(running);
		a.setScheduleStatus(false);
		a.setTimerTimeZone("NOTIMEZONE");
		// no run after this one
		a.setTimeString("2025:1:1:*:0:0:");
		a.setEmailFlag("NEVER");
		a.setDBLabel("XJSDB");
		a.setAdminUser("admin");
		return a;
	}

	private static boolean ran(String name) {
		return new File(_root, "admin/log/" + name + ".log").length() > 0;
	}

	@BeforeAll
	static void prepareRoot() throws Exception {
		_root = TestRoot.prepare();
		// Set only when still empty, so a value set earlier in this JVM is kept.
		if (AgentInfoReader.EXPLORENET.equals(""))
			AgentInfoReader.EXPLORENET = _root.getPath();
	}

	@Test
	void aDueAgentThatIsStillRunningIsSkippedStaggeredOrStartedAgain() throws Exception {
		AgentInfo skip = agent("SkipBusy", "SKIP", true);
		AgentInfo stagger = agent("StaggerBusy", "STAGGER", true);
		AgentInfo cont = agent("ContinueBusy", "CONTINUE", true);
		AgentInfo idle = agent("StaggerIdle", "STAGGER", false);
		Scheduler scheduler = new Scheduler();
		scheduler.addJob(skip);
		scheduler.addJob(stagger);
		scheduler.addJob(cont);
		scheduler.addJob(idle);
		// Waits up to 10 s for the two agents that must run. The two that must not run are checked
		// only after that.
		for (int i = 0; i < 100 && !(ran("ContinueBusy") && ran("StaggerIdle")); i++)
			Thread.sleep(100);
		assertTrue(ran("ContinueBusy"));
		assertTrue(ran("StaggerIdle"));
		assertFalse(ran("SkipBusy"));
		assertFalse(ran("StaggerBusy"));
		assertTrue(stagger.getScheduleStatus());
		assertFalse(skip.getScheduleStatus());
	}

	@Test
	void anAgentMoreThanAMinuteLateIsRescheduled() throws Exception {
		AgentInfo late = agent("LateAgent", "SKIP", false);
		// Two minutes late, past the one-minute limit, so executeAt moves to the next 1 January
		// and the agent does not run.
		late.setExecuteAT(new Date(System.currentTimeMillis() - 120000));
		// every 1 January at midnight
		late.setTimeString("*:1:1:*:0:0:");
		Scheduler scheduler = new Scheduler();
		scheduler.addJob(late);
		for (int i = 0; i < 50 && !late.getExecuteAT().after(new Date()); i++)
			Thread.sleep(100);
		// Cancelled so the rescheduled job does not stay pending after the test.
		scheduler.cancelAll();
		assertTrue(late.getExecuteAT().after(new Date()));
		assertFalse(ran("LateAgent"));
	}
}
