/*
 * Fixes the rules by which ComputeExecuteTime finds an agent's next run. The time string has six
 * fields, each followed by a colon: year, month, day of month, day of week, hour, minute. next
 * passes the string, an optional start/end window and a zone to setTimeString at a fixed now. It
 * formats executeAt in GMT, or returns "none" when executeAt is not after now. Other tests expand
 * fields with TimeStringExpander directly, or call setExecuteAt, which works from the real clock
 * and returns whether a run exists.
 */
package com.i2.explore.jaguar.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The time-string rules of ComputeExecuteTime over TimeStringExpander: the next run for a fixed
 * "now", in the agent's zone and window, as AgentInfoReader.makeTimeString builds the string.
 */
class TimeStringRulesTest {

	/**
	 * Used for the fixed now, the window strings and the format handed to setTimeString.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Thursday 5 March 2026, 14:30:20 GMT. */
	private static final String NOW = "2026-03-05 14:30:20";

	/**
	 * Parses in GMT so that the fixed instants do not depend on the JVM's zone.
	 */
	private static Date gmt(String s) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat(FORMAT);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.parse(s);
	}

	private static String next(String timeString, String zone, String start, String end, String now) throws Exception {
		ComputeExecuteTime c = new ComputeExecuteTime();
		c.setTimeString("agent", timeString, start, end, FORMAT, gmt(now), null, null, zone);
		SimpleDateFormat f = new SimpleDateFormat(FORMAT);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Any result not strictly after now counts as no run, which is how years in the past show
		// up.
		return c.executeAt.after(gmt(now)) ? f.format(c.executeAt) : "none";
	}

	private static String next(String timeString) throws Exception {
		return next(timeString, "NOTIMEZONE", null, null, NOW);
	}

	@Test
	void listsRangesAndDefaults() throws Exception {
		// Hour 9 and minute 30 with every other field null: 09:30 has passed at 14:30:20, so the
		// next run is on the 6th.
		assertEquals("2026-03-06 09:30:00", next(AgentInfoReader.makeTimeString(null, null, null, null, "9", "30")));
		// In the current hour, minute 40 is the first listed minute still ahead.
		assertEquals("2026-03-05 14:40:00", next("*:*:*:*:*:10,40:"));
		assertEquals("2026-03-05 16:00:00", next("*:*:*:*:16-18:0:"));
		// The listed 15 is the first hour after 14:30 today.
		assertEquals("2026-03-05 15:00:00", next("*:*:*:*:22-3,15:0:"));
		// all fields unset: first of January, midnight
		assertEquals("2027-01-01 00:00:00", next(AgentInfoReader.makeTimeString(null, null, null, null, null, null)));
		// a whole minute strictly after now
		assertEquals("2026-03-06 14:30:00", next("*:*:*:*:14:30:", "NOTIMEZONE", null, null, "2026-03-05 14:30:00"));
	}

	@Test
	void dayOfWeekAndDayOfMonthMustBothMatch() throws Exception {
		// 2 = Monday
		assertEquals("2026-03-09 10:00:00", next("*:*:*:2:10:0:"));
		// Friday the 13th
		assertEquals("2026-03-13 00:00:00", next("*:*:13:6:0:0:"));
		// From 14 March, the next Friday the 13th falls in November, so both day fields must match
		// on the same date.
		assertEquals("2026-11-13 00:00:00", next("*:*:13:6:0:0:", "NOTIMEZONE", null, null, "2026-03-14 00:00:00"));
	}

	@Test
	void lastDayAndSteps() throws Exception {
		// LAST picks the month's last day: 31 for March here, 29 for February 2028 below.
		assertEquals("2026-03-31 00:00:00", next("*:*:LAST:*:0:0:"));
		assertEquals("2028-02-29 00:00:00", next("*:*:LAST:*:0:0:", "NOTIMEZONE", null, null, "2028-02-10 00:00:00"));
		// "5*" steps minutes by five; after 14:30:20 the next step is 14:35.
		assertEquals("2026-03-05 14:35:00", next("*:*:*:*:*:5*:"));
		// "3*" gives months 3, 6, 9 and 12; 1 March has passed, so 1 June is next.
		assertEquals("2026-06-01 00:00:00", next("*:3*:1:*:0:0:"));
	}

	@Test
	void stepFieldsStayInTheirRangesAndMayPutTheStarFirst() throws Exception {
		// With the star first, "*15" steps by fifteen, giving 14:45.
		assertEquals("2026-03-05 14:45:00", next("*:*:*:*:*:*15:"));
		assertEquals("2026-06-01 00:00:00", next("*:*3:1:*:0:0:"));
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		now.setTime(gmt(NOW));
		// Expands each step field around now so the ranges can be read directly.
		TimeStringExpander steps = new TimeStringExpander("*:3*:2*:3*:5*:5*:", now);
		assertEquals(Arrays.asList(3, 6, 9, 12), steps.getMonth());
		// February 2026 has 28 days
		assertEquals(28, steps.getDOM(2026, 1).lastElement());
		// A day-of-week step of 3 gives 3 and 6, staying within 1 to 7, and an hour step of 5 ends
		// at 20.
		assertEquals(Arrays.asList(3, 6), steps.getDOW());
		assertEquals(20, steps.getHour().lastElement());
	}

	@Test
	void aDateMatchesItsMonth() throws Exception {
		Calendar march = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		march.setTime(gmt(NOW));
		// isValidDate is true only when the calendar's month, March, is in the month field.
		assertTrue(new TimeStringExpander("*:3:*:*:*:*:", march).isValidDate(march));
		assertFalse(new TimeStringExpander("*:4:*:*:*:*:", march).isValidDate(march));
	}

	@Test
	void yearsOutsideTheWindowOrPastGiveNoRun() throws Exception {
		assertEquals("2027-01-01 00:00:00", next("2027:1:1:*:0:0:"));
		assertEquals("none", next("2025:1:1:*:0:0:"));
		assertEquals("none", next("2025,2030:1:1:*:0:0:"));
		ComputeExecuteTime c = new ComputeExecuteTime();
		// setExecuteAt returns false when no run exists; the all-star string always has one after
		// the real clock.
		assertFalse(c.setExecuteAt("agent", "2025:*:*:*:*:*:", "NOTIMEZONE", null, null, FORMAT));
		assertTrue(c.setExecuteAt("agent", "*:*:*:*:*:*:", "NOTIMEZONE", null, null, FORMAT));
		assertTrue(c.executeAt.after(new Date()));
	}

	@Test
	void startAndEndWindow() throws Exception {
		// Sets the default zone to GMT so the window strings line up with the GMT now, and
		// restores it in finally for other tests.
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		try {
			// The first 09:30 at or after the start is chosen, and a start exactly at 09:30
			// counts.
			assertEquals("2026-04-01 09:30:00", next("*:*:*:*:9:30:", "NOTIMEZONE", "2026-04-01 00:00:00", null, NOW));
			assertEquals("2026-04-01 09:30:00", next("*:*:*:*:9:30:", "NOTIMEZONE", "2026-04-01 09:30:00", null, NOW));
			// An end one minute before the next 09:30 leaves no run, while an end exactly at it
			// keeps that run.
			assertEquals("none", next("*:*:*:*:9:30:", "NOTIMEZONE", null, "2026-03-06 09:29:00", NOW));
			assertEquals("2026-03-06 09:30:00", next("*:*:*:*:9:30:", "NOTIMEZONE", null, "2026-03-06 09:30:00", NOW));
			ComputeExecuteTime c = new ComputeExecuteTime();
			// A window wholly in the past leaves no run, so setExecuteAt returns false.
			assertFalse(c.setExecuteAt("agent", "*:*:*:*:*:*:", "NOTIMEZONE", "2020-01-01 00:00:00", "2021-01-01 00:00:00", FORMAT));
		}
		finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	void timeZones() throws Exception {
		// 09:30 at GMT+5:30 is 04:00 GMT; now is 20:00 there
		assertEquals("2026-03-06 04:00:00", next("*:*:*:*:9:30:", "5.5", null, null, NOW));
		// At "-5" now is 09:30:20 there, so noon there is 17:00 GMT today.
		assertEquals("2026-03-05 17:00:00", next("*:*:*:*:12:0:", "-5", null, null, NOW));
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"));
		try {
			// DEFAULT uses the JVM zone, GMT+2, where now is 16:30:20, so 09:30 tomorrow there is
			// 07:30 GMT.
			assertEquals("2026-03-06 07:30:00", next("*:*:*:*:9:30:", "DEFAULT", null, null, NOW));
		}
		finally {
			TimeZone.setDefault(saved);
		}
	}
}
