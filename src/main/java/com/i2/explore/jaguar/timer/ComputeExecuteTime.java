package com.i2.explore.jaguar.timer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Computes the execute time of an agent from its time string
 * ("year:month:dayOfMonth:dayOfWeek:hour:minute:"), its time zone and its start and end window.
 * The execute time is the first whole minute strictly after now whose wall-clock time in the
 * agent's zone matches every field, that is not before the start and not after the end. When no
 * such minute exists, executeAt is a time in the past.
 */
public class ComputeExecuteTime {

	/** Kept for the callers; not read back. */
	int count = 0;

	/** The computed execute time. */
	Date executeAt = null;

	public ComputeExecuteTime() {
	}

	/**
	 * Sets executeAt for the time string. systemDate, when given, stands for now; in test mode the
	 * result is written to the test report after the "SCHEDULED DATE" text.
	 */
	void setTimeString(String agentName, String timeString, String startEventDateTime, String endEventDateTime, String dateFormat, Date systemDate, String systemTimeZone, String timeZoneDisplay, String timerTimeZone) throws IOException {
		Date now = systemDate;
		if (now == null)
			now = new Date();
		TimeZone zone = getTimeZone(timerTimeZone);
		Date next = null;
		// In test mode without a systemDate nothing is computed, so the report shows NO SCHEDULE.
		if (systemDate != null || !AgentInfoReader.TIMER_TEST_MODE)
			next = computeNext(agentName, timeString, zone, now, startEventDateTime, endEventDateTime, dateFormat);
		// With no next run, executeAt is set one minute before now, which tells callers apart from
		// any future run.
		executeAt = (next != null) ? next : new Date(now.getTime() - 60000L);

		if (AgentInfoReader.TIMER_TEST_MODE && AgentInfoReader.TESTTIMER_REPORT_STREAM != null) {
			String result;
			if (next == null) {
				result = "NO SCHEDULE";
			}
			else {
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				formatter.setTimeZone(zone);
				result = formatter.format(next) + " " + timeZoneDisplay;
			}
			// Each call writes one line, ended by the platform line separator.
			result = result + System.getProperty("line.separator");
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(result.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.flush();
		}
	}

	/**
	 * Sets executeAt to the next run after now.
	 *
	 * @return true if there is a next run, false if the agent has none left
	 */
	boolean setExecuteAt(String agentName, String timeString, String timerTimeZone, String startEventDateTime, String endEventDateTime, String dateFormat) {
		Date now = new Date();
		Date next = computeNext(agentName, timeString, getTimeZone(timerTimeZone), now, startEventDateTime, endEventDateTime, dateFormat);
		executeAt = (next != null) ? next : new Date(now.getTime() - 60000L);
		return next != null;
	}

	/**
	 * Maps the agent time zone: NOTIMEZONE (or none) is GMT, DEFAULT the server zone, else a
	 * decimal hour offset from GMT.
	 */
	static TimeZone getTimeZone(String timerTimeZone) {
		// The checks ignore case, and both null and "NOTIMEZONE" give GMT.
		if (timerTimeZone == null || timerTimeZone.equalsIgnoreCase("NOTIMEZONE"))
			return TimeZone.getTimeZone("GMT");
		if (timerTimeZone.equalsIgnoreCase("DEFAULT"))
			return TimeZone.getDefault();
		return TimeZone.getTimeZone(AgentInfoReader.buildTimeZoneOffset(timerTimeZone));
	}

	/**
	 * Returns the first matching minute strictly after now within the window, or null.
	 */
	private Date computeNext(String agentName, String timeString, TimeZone zone, Date now, String startEventDateTime, String endEventDateTime, String dateFormat) {
		Date start = parseDate(startEventDateTime, dateFormat);
		Date end = parseDate(endEventDateTime, dateFormat);

		Calendar from = Calendar.getInstance(zone);
		from.setTime(now);
		// For example, a now of 10:15:42 gives 10:16:00, and a now of exactly 10:15:00 also gives
		// 10:16:00, so the result is always strictly after now.
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		from.add(Calendar.MINUTE, 1);
		if (start != null && start.after(from.getTime())) {
			from.setTime(start);
			// A start on a whole minute is used as is; a start of 09:30:20 rounds up to 09:31:00.
			if (from.get(Calendar.SECOND) != 0 || from.get(Calendar.MILLISECOND) != 0) {
				from.set(Calendar.SECOND, 0);
				from.set(Calendar.MILLISECOND, 0);
				from.add(Calendar.MINUTE, 1);
			}
		}
		// An end before the first allowed minute means the agent has no run left.
		if (end != null && end.before(from.getTime()))
			return null;

		try {
			TimeStringExpander expander = new TimeStringExpander(timeString, from);
			// Years have no bound, but months, hours and minutes are clipped to their calendar
			// ranges, so out-of-range values in the time string are dropped.
			Vector years = sorted(expander.getYear(), Integer.MIN_VALUE, Integer.MAX_VALUE);
			Vector months = sorted(expander.getMonth(), 1, 12);
			Vector dows = expander.getDOW();
			Vector hours = sorted(expander.getHour(), 0, 23);
			Vector minutes = sorted(expander.getMinutes(), 0, 59);

			int fromYear = from.get(Calendar.YEAR);
			int fromMonth = from.get(Calendar.MONTH) + 1;
			int fromDay = from.get(Calendar.DAY_OF_MONTH);
			Calendar cal = Calendar.getInstance(zone);
			cal.clear();
			for (int y = 0; y < years.size(); y++) {
				int year = ((Integer) years.elementAt(y)).intValue();
				// Every list is ascending, so the first candidate not before from is the earliest
				// match and can be returned at once.
				if (year < fromYear)
					continue;
				for (int m = 0; m < months.size(); m++) {
					int month = ((Integer) months.elementAt(m)).intValue();
					if (year == fromYear && month < fromMonth)
						continue;
					// month - 1 because Calendar months count from 0. Days beyond the value of
					// lastDay for the month are dropped.
					Vector days = sorted(expander.getDOM(year, month - 1), 1, expander.lastDay(year, month - 1));
					for (int d = 0; d < days.size(); d++) {
						int day = ((Integer) days.elementAt(d)).intValue();
						// Earlier days in the first month are skipped; on fromDay itself, hours
						// and minutes are checked against from below.
						if (year == fromYear && month == fromMonth && day < fromDay)
							continue;
						cal.clear();
						cal.set(year, month - 1, day, 0, 0, 0);
						// Uses Calendar's day-of-week numbering, where Sunday is 1. dows is only
						// searched, so its order does not matter.
						if (!dows.contains(new Integer(cal.get(Calendar.DAY_OF_WEEK))))
							continue;
						for (int h = 0; h < hours.size(); h++) {
							for (int mi = 0; mi < minutes.size(); mi++) {
								cal.clear();
								cal.set(year, month - 1, day, ((Integer) hours.elementAt(h)).intValue(), ((Integer) minutes.elementAt(mi)).intValue(), 0);
								Date candidate = cal.getTime();
								if (candidate.before(from.getTime()))
									continue;
								// Candidates ascend, so once one falls after end, no later one can
								// fit either.
								if (end != null && candidate.after(end))
									return null;
								return candidate;
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any error while expanding the time string is logged and treated as having no next
			// run.
			TimerDebugger.writeError("ComputeExecuteTime: error computing the execute time of " + agentName + " from " + timeString + " ", e);
		}
		return null;
	}

	/**
	 * Keeps the values in [min,max], without duplicates, in ascending order.
	 */
	private static Vector sorted(Vector values, int min, int max) {
		Vector ret = new Vector();
		for (int i = 0; i < values.size(); i++) {
			Integer v = (Integer) values.elementAt(i);
			if (v.intValue() >= min && v.intValue() <= max && !ret.contains(v))
				ret.addElement(v);
		}
		Collections.sort(ret);
		return ret;
	}

	private static Date parseDate(String value, String dateFormat) {
		if (value == null || dateFormat == null)
			return null;
		try {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
			// parses in the JVM's default zone, not the agent's.
			return new SimpleDateFormat(dateFormat).parse(value);
		}
		catch (ParseException pe) {
			TimerDebugger.writeError("ComputeExecuteTime: unreadable date " + value + " ", pe);
			return null;
		}
	}
}
