/*
 * Holds one page of a form's query results, plus any rows added for editing, in the single list
 * _rows. executeQuery and getNextPage set the page offset and call loadPage. loadPage asks the
 * form for its SELECT and its parameters, appends LIMIT and OFFSET, and reads each result row into
 * a new item. Row accessors and per-row edits go through item, which checks the index. executeEdit
 * walks the rows in order and, depending on the form's failure mode, cancels the remaining rows
 * after a failure.
 */
package com.i2.explore.jaguar.xdapiimp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;

/**
 * The rows of a form: one page of query results (rows indexed from 0 within the page) and the
 * rows inserted for edits.
 */
public class XDItemSetImp implements XDItemSet {

	private final XDFormImp _form;

	private final List<XDItemImp> _rows = new ArrayList<XDItemImp>();

	/**
	 * Rows per page, bound as the LIMIT; setBatchSize keeps it positive.
	 */
	int _batchSize = 100;

	/**
	 * Index of the first result row of the current page, bound as the OFFSET.
	 */
	private int _offset;

	XDItemSetImp(XDFormImp form) {
		_form = form;
	}

	public XDForm getXDForm() throws XDException {
		return _form;
	}

	public XDBaseConnection getConnection() throws XDException {
		return _form._conn;
	}

	/**
	 * Runs the form's query; the rows of the first page replace the set's rows.
	 */
	public int executeQuery() throws XDException {
		_offset = 0;
		return loadPage();
	}

	/**
	 * The next page replaces the rows; 0 at the end.
	 */
	public int getNextPage() throws XDException {
		// The offset moves on even when the new page comes back empty, so another call goes
		// further past the end rather than staying put.
		_offset += _batchSize;
		return loadPage();
	}

	int loadPage() throws XDException {
		// Cleared before the query runs, so after a failed query the set holds no rows.
		_rows.clear();
		List<String[]> params = new ArrayList<String[]>();
		// The form's own parameters are bound first, then the limit and the offset: with two form
		// parameters, the limit is parameter 3 and the offset is parameter 4.
		String sql = _form.select(params, null) + " LIMIT ? OFFSET ?";
		try (PreparedStatement ps = _form._conn.prepare(sql)) {
			int i = 1;
			for (String[] p : params)
				XDValueImp.bind(ps, i++, p[0], p[1]);
			ps.setInt(i++, _batchSize);
			ps.setInt(i, _offset);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					XDItemImp it = new XDItemImp(_form);
					it.read(rs);
					_rows.add(it);
				}
			}
		} catch (SQLException e) {
			throw new XDInternalException("Query of " + _form._class._label + " failed: " + e.getMessage());
		}
		return _rows.size();
	}

	public int getNumberOfRows() throws XDException {
		return _rows.size();
	}

	public void setBatchSize(int n) throws XDException {
		// Zero or a negative size falls back to 100.
		_batchSize = n > 0 ? n : 100;
	}

	public XDItem getXDItem(int row) throws XDException {
		return item(row);
	}

	private XDItemImp item(int row) throws XDException {
		// Any index outside 0..size-1 fails with a caller exception that names the form's class
		// label.
		if (row < 0 || row >= _rows.size())
			throw new XDCallerException("No row " + row + " in the item set of " + _form._class._label);
		return _rows.get(row);
	}

	public XDObject getXDObject(int row) throws XDException {
		return new XDObjectImp(item(row)._objectId);
	}

	public void setXDObject(int row, XDObject o) throws XDException {
		item(row).setXDObject(o);
	}

	public void insertRowAtBeginning() throws XDException {
		// Every existing row moves up one index, so row numbers a caller already holds shift by
		// one.
		_rows.add(0, new XDItemImp(_form));
	}

	public int insertRowAtEnd() throws XDException {
		_rows.add(new XDItemImp(_form));
		// The new row is last, so its index is size minus one.
		return _rows.size() - 1;
	}

	public void removeAllRows() throws XDException {
		_rows.clear();
	}

	public void fetchValues() throws XDException {
		for (XDItemImp it : _rows)
			it.fetchValues();
	}

	public void fetchValues(int row) throws XDException {
		item(row).fetchValues();
	}

	public String getStringValue(int row, XDFormProperty p) throws XDException {
		return item(row).getStringValue(p);
	}

	public void setStringValue(int row, XDFormProperty p, String v) throws XDException {
		item(row).setStringValue(p, v);
	}

	public String getCanonicalStringValue(int row, XDFormProperty p) throws XDException {
		return item(row).getCanonicalStringValue(p);
	}

	public XDValue getXDValue(int row, XDFormProperty p) throws XDException {
		return item(row).getXDValue(p);
	}

	public void setEditOperation(XDEditOperationENC op) throws XDException {
		for (XDItemImp it : _rows)
			it.setEditOperation(op);
	}

	public void setEditOperation(int row, XDEditOperationENC op) throws XDException {
		item(row).setEditOperation(op);
	}

	/**
	 * Runs the pending edit of every row. After a failed row the others are CANCELLED, unless
	 * the form's edit failure mode is CONTINUE.
	 */
	public void executeEdit() throws XDException {
		boolean stop = false;
		// Iterates over a copy, so a change to _rows during an edit does not disturb the loop.
		for (XDItemImp it : new ArrayList<XDItemImp>(_rows)) {
			// NOOP rows are neither run nor cancelled and keep whatever status they had.
			if (it._operation == XDEditOperationENC.NOOP)
				continue;
			// Example: row A fails, B is NOOP and C is an insert, with a mode other than CONTINUE.
			// A keeps its own failure, B is skipped, and C becomes CANCELLED without running.
			if (stop) {
				it._status = XDEditStatusENC.CANCELLED;
				it._exception = new XDCallerException("Cancelled after a failed edit");
			} else if (!it.executeEdit() && _form._failureMode != XDEditFailureModeENC.CONTINUE) {
				stop = true;
			}
		}
	}

	public void executeEdit(int row) throws XDException {
		item(row).executeEdit();
	}

	public XDEditStatusENC getEditStatus(int row) throws XDException {
		return item(row).getEditStatus();
	}

	public XDException getEditXDException(int row) throws XDException {
		return item(row).getEditXDException();
	}
}
