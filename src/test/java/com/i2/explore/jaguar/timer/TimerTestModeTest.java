/*
 * Runs TimerService once in test mode on a prepared root. It sets TIMER_TESTMODE to true in
 * timeragents.cfg, runs the service on this thread, then restores the file and shared static state
 * in finally before reading the report. Each expected line must appear whole, ending with the
 * platform's line separator.
 */
package com.i2.explore.jaguar.timer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.TestRoot;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Test mode: with TIMER_TESTMODE=true, TimerService computes the date of each case of
 * utils/timeragents/test/timertest.cfg (zones from S_TMZ_CLASS) into timertestreport.log.
 */
class TimerTestModeTest {

	@Test
	void theReportHoldsEachCaseWithItsComputedDate() throws Exception {
		Path root = TestRoot.prepare().toPath();
		Path cfg = root.resolve("admin/configs/timeragents.cfg");
		String original = new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8);
		Files.write(cfg, original.replace("TIMER_TESTMODE=false", "TIMER_TESTMODE=true").getBytes(StandardCharsets.UTF_8));
		try {
			new TimerService().run();
		}
		finally {
			Files.write(cfg, original.getBytes(StandardCharsets.UTF_8));
			// Restoring the file alone is not enough: the test-mode flag and the XJSDB entries in
			// the controller list and run-status tables are static and stay in this JVM after the
			// run.
			AgentInfoReader.TIMER_TEST_MODE = false;
			TimerControllerList.getTimerControllerListInstance().removeEntryForTimerControllerListTable("XJSDB");
			TimerRunCheck.getTimerStatusInstance().removeEntryForTimerRunStatusTable("XJSDB");
		}
		String report = new String(Files.readAllBytes(root.resolve("utils/timeragents/test/timertestreport.log")), StandardCharsets.UTF_8);
		String[] expected = {
			"daily0930)IS  :  06-03-2026 09:30:00 IST",
			"mondaysAndFridaysAt18)IS  :  06-03-2026 18:00:00 GMT",
			"everyQuarterHourFrom10To12)IS  :  05-03-2026 12:00:00 GMT",
			"lastDayOfFebruary)IS  :  29-02-2028 23:59:00 EST",
			"firstOfMonthDefaults)IS  :  01-01-2027 00:00:00 GMT",
			"pastYear)IS  :  NO SCHEDULE",
		};
		for (String line : expected)
			assertTrue(report.contains("SCHEDULED DATE FOR(TestCase=" + line + System.getProperty("line.separator")), report);
	}
}
