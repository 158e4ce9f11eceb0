package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDStatementItemSet;

/**
 * The base of the AX item sets: a page of rows held in an XD item set. The rows come either from
 * the item set's own query, or from a statement item set whose rows the subclass copies into the
 * item set page by page.
 */
public class AXItemSetImp
{
	/** The page size of a plain item set. */
	public static final int BATCH_SIZE = 50;

	public AXItemSetImp(XDItemSet itemset) throws AXException
	{
		_itemset = itemset;
		try
		{
			_itemset.setBatchSize(BATCH_SIZE);
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * Leaves _itemset null, so the calls that read it throw until a subclass sets it. Start index
	 * and batch size then come from the statement set.
	 */
	public AXItemSetImp(XDStatementItemSet stmtset) throws AXException
	{
		_stmtset = stmtset;
		_useStmtSet = true;
	}

	/**
	 * Throws when there is no item set to read.
	 */
	protected void checkForNull() throws AXException
	{
		if (_itemset == null)
		{
			throw new AXException("The item set is not initialized");
		}
	}

	/**
	 * The number of rows in the current page.
	 */
	public int getNumberOfRows() throws AXException
	{
		checkForNull();
		try
		{
			return _itemset.getNumberOfRows();
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * The index of the current page's first row among all rows.
	 */
	public int getRelativeStartingItemIndex() throws AXException
	{
		try
		{
			// With a statement set, its own index is used; otherwise it is the index kept by this
			// class's paging.
			return (_stmtset != null) ? _stmtset.getRelativeStartingItemIndex() : _startingIndex;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * The number of rows a full page holds.
	 */
	public int getBatchSize() throws AXException
	{
		try
		{
			return (_stmtset != null) ? _stmtset.getBatchSize() : BATCH_SIZE;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * Moves to the next page of the item set and returns its number of rows, 0 at the end.
	 */
	public int getNextPage() throws AXException
	{
		checkForNull();
		try
		{
			// The current page's row count is read before moving, since the start index advances
			// by it. For example, pages of 50, 50 and 20 start at 0, 50 and 100.
			int previous = _itemset.getNumberOfRows();
			int rows = _itemset.getNextPage();
			if (rows > 0)
			{
				// At the end the index stays on the last page.
				_startingIndex += previous;
			}
			return rows;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	/**
	 * Moves back one page, by running the query again up to the page before this one.
	 */
	public int getPreviousPage() throws AXException
	{
		// Floored at 0, so on the first page this reloads the first page. From start 100 it moves
		// to start 50.
		return getPageStartingAtItem(Math.max(0, _startingIndex - BATCH_SIZE));
	}

	/**
	 * Moves to the page that holds the row at startItem, by running the query again and reading
	 * pages up to it. Returns the page's number of rows, 0 when there is none.
	 */
	public int getPageStartingAtItem(int startItem) throws AXException
	{
		checkForNull();
		try
		{
			int rows = _itemset.executeQuery();
			_startingIndex = 0;
			// Skips whole pages that end at or before startItem. For example, with pages of 50 and
			// startItem 120, it stops on the page that starts at 100. A startItem past the end
			// returns 0.
			while (rows > 0 && _startingIndex + rows <= startItem)
			{
				_startingIndex += rows;
				rows = _itemset.getNextPage();
			}
			return rows;
		}
		catch (XDException e)
		{
			throw new AXException(e);
		}
	}

	protected XDItemSet _itemset;
	protected XDStatementItemSet _stmtset;
	protected boolean _useStmtSet = false;
	private int _startingIndex = 0;
}
