package com.i2.explore.jaguar.common.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The server's log: information and access lines go to standard output, errors and stack traces
 * to standard error. The _show flags say which kinds of detail are logged; they come from the xjs
 * settings SHOW_DB and SHOW_EDIT.
 */
public class ServerLog {

	public static class Show {

		public boolean _db;

		public boolean _edit;
	}

	/**
	 * Filled once, when the class loads; later changes to the xjs bundle are not seen.
	 */
	public static Show _show = new Show();

	static {
		_show._db = flag("SHOW_DB");
		_show._edit = flag("SHOW_EDIT");
	}

	/**
	 * A missing bundle or key gives false, and so does any text other than "true" in any letter
	 * case.
	 */
	private static boolean flag(String key) {
		try {
			return Boolean.valueOf(ResourceBundle.getBundle("xjs").getString(key)).booleanValue();
		} catch (MissingResourceException e) {
			return false;
		}
	}

	private static String stamp() {
		// SimpleDateFormat is not thread-safe, so a new one is made per call rather than shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static void info(String s) {
		System.out.println(stamp() + " INFO " + s);
	}

	public static void errorLog(String s) {
		System.err.println(stamp() + " ERROR " + s);
	}

	public static void accessLog(long sessionId, String s) {
		System.out.println(stamp() + " ACCESS [" + sessionId + "] " + s);
	}

	public static void dumpStackTrace(Throwable t) {
		System.err.println(stamp() + " ERROR " + t);
		// The trace also goes to standard error, after the stamped summary line and without a
		// stamp of its own.
		t.printStackTrace();
	}
}
