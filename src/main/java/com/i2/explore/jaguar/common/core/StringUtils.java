package com.i2.explore.jaguar.common.core;

import java.util.StringTokenizer;

/**
 * String helpers shared by the server classes.
 */
public class StringUtils {

	/**
	 * Replaces every occurrence of from in in by to.
	 */
	public static String replaceSubstring(String in, String from, String to) {
		// A null or empty pattern returns the input unchanged; with an empty pattern the search
		// would never move forward.
		if (in == null || from == null || from.length() == 0)
			return in;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int at;
		while ((at = in.indexOf(from, start)) >= 0) {
			sb.append(in.substring(start, at)).append(to);
			// Scanning resumes after the match, so inserted text is never rescanned: "aaa" with
			// "a" to "aa" gives "aaaaaa".
			start = at + from.length();
		}
		return sb.append(in.substring(start)).toString();
	}

	/**
	 * Turns a dotted version such as "9.1.7" into a number that keeps the order of versions: the
	 * first three parts, two decimal digits each. A part that is not a number counts as 0.
	 */
	public static int convertVersionToInt(String v) {
		int result = 0;
		StringTokenizer st = new StringTokenizer(v == null ? "" : v.trim(), ".");
		for (int i = 0; i < 3; i++) {
			int part = 0;
			if (st.hasMoreTokens()) {
				try {
					part = Integer.parseInt(st.nextToken().trim());
				} catch (NumberFormatException e) {
					part = 0;
				}
			}
			// Parts over 99 become 99, and missing parts count as 0: "9.1.7" gives 90107, and
			// "10.2" gives 100200.
			result = result * 100 + Math.min(part, 99);
		}
		return result;
	}
}
