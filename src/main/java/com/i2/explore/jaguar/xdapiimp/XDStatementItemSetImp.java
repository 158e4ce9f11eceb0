/*
 * Runs a caller's SQL as a paged query. Each page call wraps the SQL in an outer SELECT with LIMIT
 * and OFFSET and binds the string parameters in order. It then replaces the column labels, column
 * types and row values with those of the new page. Values are read as text by column type and
 * handed out wrapped in XDValueImp. getNextPage and getPreviousPage move the start index by the
 * batch size.
 */
package com.i2.explore.jaguar.xdapiimp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.explore.xdapi.XDValue;

/**
 * The rows of an SQL query on a connection's database, a page at a time; the query's values are
 * JDBC parameters. Rows are indexed from 0 within the page, columns from 0.
 */
public class XDStatementItemSetImp implements XDStatementItemSet {

	private final XDBaseConnectionImp _conn;

	private final String _sql;

	private final String[] _params;

	/**
	 * Rows per page; setBatchSize falls back to 50 for zero or less.
	 */
	private int _batchSize = 50;

	/**
	 * Index of the current page's first row within the whole result.
	 */
	private int _start;

	private final List<String> _labels = new ArrayList<String>();

	private final List<String> _types = new ArrayList<String>();

	private final List<String[]> _rows = new ArrayList<String[]>();

	public XDStatementItemSetImp(XDBaseConnection conn, String sql, String[] params) {
		_conn = (XDBaseConnectionImp) conn;
		_sql = sql;
		_params = params == null ? new String[0] : params;
	}

	public XDBaseConnection getConnection() throws XDException {
		return _conn;
	}

	public void setBatchSize(int n) {
		_batchSize = n > 0 ? n : 50;
	}

	public int getBatchSize() throws XDException {
		return _batchSize;
	}

	public int getRelativeStartingItemIndex() throws XDException {
		return _start;
	}

	public int executeQuery() throws XDException {
		return getPageStartingAtItem(0);
	}

	/**
	 * The next page; 0 at the end, where the page stays where it was.
	 */
	public int getNextPage() throws XDException {
		int rows = getPageStartingAtItem(_start + _batchSize);
		// An empty next page sets the start back, so getRelativeStartingItemIndex reports the
		// earlier page; the rows stay cleared.
		if (rows == 0)
			_start -= _batchSize;
		return rows;
	}

	public int getPreviousPage() throws XDException {
		// Clamped at 0: a start of 30 with a batch of 50 goes to 0.
		return getPageStartingAtItem(Math.max(0, _start - _batchSize));
	}

	public int getPageStartingAtItem(int start) throws XDException {
		_start = start;
		_rows.clear();
		_labels.clear();
		_types.clear();
		// The caller's SQL becomes a subquery, so it must be usable as a derived table. Its
		// parameters take indexes 1..n, the limit takes n+1 and the offset n+2.
		try (PreparedStatement ps = _conn.prepare("SELECT * FROM (" + _sql + ") LIMIT ? OFFSET ?")) {
			int i = 1;
			for (String p : _params)
				ps.setString(i++, p);
			ps.setInt(i++, _batchSize);
			ps.setInt(i, start);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					int t = md.getColumnType(c);
					_labels.add(md.getColumnLabel(c));
					// DATE and TIMESTAMP columns are both read as TIMESTAMP; every type other than
					// BOOLEAN is read as STRING.
					_types.add(t == Types.BOOLEAN ? "BOOLEAN" : t == Types.DATE || t == Types.TIMESTAMP ? "TIMESTAMP" : "STRING");
				}
				while (rs.next()) {
					String[] row = new String[_labels.size()];
					for (int c = 0; c < row.length; c++)
						row[c] = XDValueImp.read(rs, c + 1, _types.get(c));
					_rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new XDInternalException("Statement failed: " + e.getMessage());
		}
		return _rows.size();
	}

	public int getNumberOfColumns() throws XDException {
		return _labels.size();
	}

	public String getColumnLabel(int col) throws XDException {
		return _labels.get(col);
	}

	public XDValue getXDValue(int row, int col) throws XDException {
		// Only the row is checked; a column outside 0..count-1 throws IndexOutOfBoundsException
		// from the list.
		if (row < 0 || row >= _rows.size())
			throw new XDCallerException("No row " + row + " in the page");
		return new XDValueImp(_types.get(col), _rows.get(row)[col]);
	}
}
