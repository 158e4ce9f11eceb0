package com.i2.explore.jaguar.xdapiimp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDValue;

/**
 * A value of a property. Values are held as canonical strings: booleans "1"/"0", pointers the
 * pointed object id, dates and timestamps "yyyy-MM-dd HH:mm:ss", numbers as Java prints them.
 * The display string differs only for dates and timestamps, which use the locale info's pattern.
 */
public class XDValueImp implements XDValue {

	/**
	 * Sortable pattern of every canonical date; read and bind rely on it too.
	 */
	static final String CANONICAL_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Accepted by toCanonical in any case and with surrounding spaces.
	 */
	static final String SYSDATE = "@SYSDATE";

	final String _type;

	final String _canonical;

	XDValueImp(String type, String canonical) {
		_type = type;
		_canonical = canonical;
	}

	public String getString() throws XDException {
		return toDisplay(_type, _canonical);
	}

	public boolean getBoolean() throws XDException {
		return "1".equals(_canonical);
	}

	public boolean getBoolean(boolean dflt) throws XDException {
		return _canonical == null ? dflt : getBoolean();
	}

	public int getInt(int dflt) throws XDException {
		// Parsed as a double then truncated, so "2.9" gives 2 and "-2.9" gives -2.
		return _canonical == null ? dflt : (int) Double.parseDouble(_canonical);
	}

	public double getDouble() throws XDException {
		// Unlike getInt, a null value reads as a fixed 0.
		return _canonical == null ? 0 : Double.parseDouble(_canonical);
	}

	public Date getDate() throws XDException {
		return _canonical == null ? null : parse(_canonical, CANONICAL_TIMESTAMP);
	}

	public boolean isNull() throws XDException {
		return _canonical == null;
	}

	static boolean isDate(String type) {
		return "DATE".equals(type) || "TIMESTAMP".equals(type);
	}

	static String toDisplay(String type, String canonical) throws XDException {
		// Only dates are reformatted; other types and null pass through unchanged.
		if (canonical == null || !isDate(type))
			return canonical;
		XDLocaleInfoImp li = XDLocaleInfoImp.getInstance();
		return new SimpleDateFormat(li.getJavaTimestampFormat(), li.getLocale()).format(parse(canonical, CANONICAL_TIMESTAMP));
	}

	/**
	 * The canonical form of a string given in display form (display) or canonical form:
	 * booleans become "1"/"0", dates are read in the locale's pattern or the canonical one, and
	 * "@SYSDATE" means now. A value that does not convert is kept and fails when written.
	 */
	static String toCanonical(String type, String s, boolean display) throws XDException {
		if (s == null)
			return null;
		if ("BOOLEAN".equals(type)) {
			String b = s.trim().toLowerCase();
			if (b.equals("1") || b.equals("true") || b.equals("yes") || b.equals("y"))
				return "1";
			if (b.equals("0") || b.equals("false") || b.equals("no") || b.equals("n"))
				return "0";
		} else if (isDate(type)) {
			SimpleDateFormat canonical = new SimpleDateFormat(CANONICAL_TIMESTAMP);
			if (s.trim().equalsIgnoreCase(SYSDATE))
				return canonical.format(new Date());
			XDLocaleInfoImp li = XDLocaleInfoImp.getInstance();
			// Display input tries the locale pattern first, canonical input last; "yyyy-MM-dd"
			// takes dates with no time.
			String[] patterns = display ? new String[] { li.getJavaTimestampFormat(), CANONICAL_TIMESTAMP, "yyyy-MM-dd" }
					: new String[] { CANONICAL_TIMESTAMP, "yyyy-MM-dd", li.getJavaTimestampFormat() };
			for (String p : patterns) {
				Date d = parse(s.trim(), p);
				if (d != null)
					return canonical.format(d);
			}
		}
		// Booleans and dates that match nothing above, and all other types, are returned
		// unchanged.
		return s;
	}

	private static Date parse(String s, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, XDLocaleInfoImp.getInstance()._locale);
		// Strict parsing: a month of 13 is rejected rather than rolled into the next year.
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(s, pos);
		// The whole string must be consumed; trailing text such as a time after a date-only
		// pattern gives null.
		return pos.getIndex() == s.length() ? d : null;
	}

	/**
	 * The values of a search string: "A|B" is A or B, a backslash escapes the next character,
	 * and a value in double quotes loses them.
	 */
	static List<String> parseList(String s) {
		List<String> values = new ArrayList<String>();
		StringBuilder raw = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The backslash is kept with the next character, so an escaped "|" does not split and
			// unescape still sees the escape.
			if (c == '\\' && i + 1 < s.length()) {
				raw.append(c).append(s.charAt(++i));
			} else if (c == '|') {
				values.add(unescape(raw.toString()));
				raw.setLength(0);
			} else {
				raw.append(c);
			}
		}
		// The last value is always added: "" gives one empty value, "A|" gives "A" and "".
		values.add(unescape(raw.toString()));
		return values;
	}

	private static String unescape(String raw) {
		// Quotes are stripped only when the closing one is not escaped; raw "x\" keeps them and
		// unescapes to "x" with quotes.
		if (raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"") && !raw.endsWith("\\\""))
			raw = raw.substring(1, raw.length() - 1);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			// A trailing lone backslash is kept as it is.
			if (c == '\\' && i + 1 < raw.length())
				c = raw.charAt(++i);
			b.append(c);
		}
		return b.toString();
	}

	/**
	 * Values not in canonical form are bound as plain strings, leaving the database to accept or
	 * reject them.
	 */
	static void bind(PreparedStatement ps, int i, String type, String canonical) throws SQLException {
		if (canonical == null) {
			ps.setString(i, null);
		} else if ("BOOLEAN".equals(type) && (canonical.equals("1") || canonical.equals("0"))) {
			ps.setBoolean(i, canonical.equals("1"));
		} else if (isDate(type) && parse(canonical, CANONICAL_TIMESTAMP) != null) {
			ps.setTimestamp(i, new Timestamp(parse(canonical, CANONICAL_TIMESTAMP).getTime()));
		} else {
			ps.setString(i, canonical);
		}
	}

	static String read(ResultSet rs, int i, String type) throws SQLException {
		if ("BOOLEAN".equals(type)) {
			boolean b = rs.getBoolean(i);
			// wasNull tells SQL NULL apart from false, which getBoolean returns for both.
			return rs.wasNull() ? null : b ? "1" : "0";
		}
		if (isDate(type)) {
			Timestamp t = rs.getTimestamp(i);
			return t == null ? null : new SimpleDateFormat(CANONICAL_TIMESTAMP).format(t);
		}
		return rs.getString(i);
	}
}
