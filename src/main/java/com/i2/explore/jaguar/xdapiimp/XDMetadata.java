/*
 * Keeps, for each database label, the class and property rows read from the metadata tables, and
 * brings the schema in line with them. get builds an entry from the given connection on first use
 * and returns the cached entry after that, ignoring the connection. invalidate drops the entry, so
 * the next get reads the tables again. While an entry is built, every non-folder class without a
 * table gets one keyed by OBJ_ID, and each class table gains a column for every property the class
 * owns or inherits.
 */
package com.i2.explore.jaguar.xdapiimp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.i2.explore.jaguar.common.core.ServerLog;

/**
 * The server's cache of the metadata of one database: the rows of "Classes" (S_CLS_TABLE) and
 * "Class Properties" (S_CLP_TABLE), read once per DB label and kept until invalidateServerCache.
 * Reading creates the table of a class that has none and adds the columns a table lacks.
 */
public class XDMetadata {

	/**
	 * Keyed by DB label; get and invalidate are synchronized on the class, so entries are built
	 * one at a time.
	 */
	private static final Map<String, XDMetadata> _cache = new HashMap<String, XDMetadata>();

	/** OBJ_ID, S_CLS_LABEL, S_CLS_DB_NAME, S_CLS_TYPE, S_CLS_PARENT, S_CLS_CF_CLASS. */
	final List<String[]> _classes = new ArrayList<String[]>();

	/** The columns of PROP_COLUMNS, booleans as "1"/"0". */
	final List<String[]> _props = new ArrayList<String[]>();

	static final String PROP_COLUMNS = "OBJ_ID, S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_NAME_IN_FORM, S_CLP_DATA_TYPE,"
			+ " S_CLP_POINTED_CLASS, S_CLP_IS_PK, S_CLP_DISPLAY_LENGTH, S_CLP_IS_SYSTEM, S_CLP_IS_LOCALIZABLE, S_CLP_UOM,"
			+ " S_CLP_COMPOSITE_TYPE, S_CLP_LGR_ID";

	public static synchronized XDMetadata get(String dbLabel, Connection c) throws SQLException {
		XDMetadata m = _cache.get(dbLabel);
		if (m == null) {
			m = new XDMetadata(c);
			_cache.put(dbLabel, m);
		}
		return m;
	}

	public static synchronized void invalidate(String dbLabel) {
		_cache.remove(dbLabel);
	}

	private XDMetadata(Connection c) throws SQLException {
		try (Statement st = c.createStatement()) {
			try (ResultSet rs = st.executeQuery(
					"SELECT OBJ_ID, S_CLS_LABEL, S_CLS_DB_NAME, S_CLS_TYPE, S_CLS_PARENT, S_CLS_CF_CLASS FROM S_CLS_TABLE ORDER BY OBJ_ID")) {
				while (rs.next())
					_classes.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6) });
			}
			try (ResultSet rs = st.executeQuery("SELECT " + PROP_COLUMNS + " FROM S_CLP_TABLE ORDER BY OBJ_ID")) {
				while (rs.next()) {
					String[] row = new String[14];
					for (int i = 0; i < row.length; i++)
						row[i] = rs.getString(i + 1);
					// Columns 8, 10 and 11 (S_CLP_IS_PK, S_CLP_IS_SYSTEM, S_CLP_IS_LOCALIZABLE)
					// are reread as booleans; SQL NULL reads as false and so becomes "0".
					for (int i : new int[] { 7, 9, 10 })
						row[i] = rs.getBoolean(i + 1) ? "1" : "0";
					_props.add(row);
				}
			}
			addMissingTablesAndColumns(st);
		}
	}

	private void addMissingTablesAndColumns(Statement st) throws SQLException {
		Set<String> columns = new HashSet<String>();
		// Known columns are kept as TABLE.COLUMN for the PUBLIC schema; a table counts as existing
		// when it has an OBJ_ID column.
		try (ResultSet rs = st.executeQuery("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'")) {
			while (rs.next())
				columns.add(rs.getString(1) + "." + rs.getString(2));
		}
		Map<String, String> parents = new HashMap<String, String>();
		for (String[] c : _classes) {
			// Maps each class label to its parent's label, for the inheritance walk below.
			parents.put(c[1], c[4]);
			// Folder classes get no table; the type is compared ignoring case.
			if (!"FOLDER".equalsIgnoreCase(c[3]) && !columns.contains(c[2] + ".OBJ_ID")) {
				execute(st, "CREATE TABLE " + c[2] + " (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY)");
				columns.add(c[2] + ".OBJ_ID");
			}
		}
		// a class's table holds the columns of its own properties and of those it inherits
		for (String[] p : _props) {
			for (String[] c : _classes) {
				String owner = c[1];
				// Climbs from class c through its parents until it reaches the property's owner;
				// null means c neither owns nor inherits the property. Example: class B has parent
				// A and the property is owned by A, so B's walk reaches A and B's table gets the
				// column.
				while (owner != null && !owner.equals(p[1]))
					owner = parents.get(owner);
				String table = c[2];
				// Skips classes without a table and columns already present; adding each new
				// column to columns below keeps it from being added twice.
				if (owner == null || !columns.contains(table + ".OBJ_ID") || columns.contains(table + "." + p[3]))
					continue;
				execute(st, "ALTER TABLE " + table + " ADD COLUMN " + p[3] + " " + sqlType(p[5]));
				columns.add(table + "." + p[3]);
			}
		}
	}

	private static void execute(Statement st, String sql) throws SQLException {
		if (ServerLog._show._db)
			ServerLog.info(sql);
		st.executeUpdate(sql);
	}

	private static String sqlType(String dataType) {
		// Matched case-sensitively; STRING, null and any other value give VARCHAR(4000).
		if ("POINTER".equals(dataType))
			return "BIGINT";
		if ("BOOLEAN".equals(dataType) || "INTEGER".equals(dataType) || "DATE".equals(dataType) || "TIMESTAMP".equals(dataType))
			return dataType;
		if ("FLOAT".equals(dataType))
			return "DOUBLE";
		return "VARCHAR(4000)";
	}
}
