/*
 * Presents alert subscription records as an item set, built either from an existing XDItemSet or
 * from an XDStatementItemSet whose query rows are copied into items of the alert subscription
 * class's detail form. In statement mode, each paging call asks the statement for the page,
 * empties _itemset, refills it through setItemSetFromXDStatementItemSet and sets the edit
 * operation back to NOOP; without a statement set, paging goes to the superclass.
 * getSubscriptionItem wraps one row of the current page, read-only when statement data is in use.
 * Every XDException caught here is rethrown as an AXException carrying its message localized with
 * _locale.
 */
package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXException;
import com.i2.explore.axapi.AXSubscriptionItem;
import com.i2.explore.axapi.AXSubscriptionItemSet;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.explore.xdapi.XDValue;

import java.util.Locale;

public class AXSubscriptionItemSetImp extends AXItemSetImp 
			implements AXSubscriptionItemSet 
{
	/**
	 * Wraps an item set that is already filled; the locale comes from the connection's locale info
	 * so that later exception messages use it.
	 */
	public AXSubscriptionItemSetImp(XDItemSet itemset) throws AXException
	{
		super(itemset);
		
		// We need to initialize the _locale variable here
		try
		{
			_locale = itemset.getConnection().getXDLocaleInfo().getLocale();
		}
		catch (XDException xd)
		{
			throw new AXException(xd.getLocalizedMessage(_locale));
		}
	}
	
	/**
	 * Builds an empty item set from the detail form of the alert subscription class, runs the
	 * statement once and copies the first page of results into it.
	 */
	public AXSubscriptionItemSetImp(XDStatementItemSet stmtset) throws AXException
	{
		super (stmtset);
		try
		{
			XDBaseConnection con = _stmtset.getConnection();
			XDFormOptions options  = con.getXDFormOptions();
			
			// The deepest lookup in setItemSetFromXDStatementItemSet goes from
			// S_ASB_SEARCH_PATTERN through three nested pointed primary keys, down to S_CLS_LABEL.
			options.setMainFormNestedPKLimit(3);
			
			XDClass cls = con.getXDClassByDBName(AXConstants.CLASS_ALERT_SUBSCRIPTION);
			_frm = cls.getDetailXDForm(options);
			
			_itemset = _frm.getXDItemSet();
			// When the query returns zero rows, the item set taken from the form is kept as it is,
			// with no rows.
			int rows = _stmtset.executeQuery();
			if (rows > 0)
			{
				_itemset = setItemSetFromXDStatementItemSet(_stmtset, _itemset, rows);
			}
			
			// We always want to set the EditOperation to NOOP as 
			// we only want the user to be able to edit the items 
			// that we create from XDItem objects.
			_itemset.setEditOperation(XDEditOperationENC.NOOP);
		}
		catch (XDException xd)
		{
			throw new AXException(xd.getLocalizedMessage(_locale));
		}
	}
	
	/**
	 * The row index refers to the page that is currently loaded, not to the whole result.
	 */
	public AXSubscriptionItem getSubscriptionItem(int row) throws AXException
	{
		checkForNull();
		try
		{
			AXSubscriptionItemImp item = new AXSubscriptionItemImp(_itemset.getXDItem(row));
			// We need to take care of the case where we have 
			// an object passed in the constructor (to give us our CLASS)
			// but we have already retrieved data from the database and are 
			// virtualizing a DETAIL XDForm. In this case, we need to 
			// disable editing on this particular item.
			if (_stmtset != null && _useStmtSet)
			{
				item.setEditable(false);
			}
			
			return item;
		}
		catch (XDException xd)
		{
			throw new AXException(xd.getLocalizedMessage(_locale));
		}
	}
	
	/**
	 * Rows must be removed before the refill, because the copy inserts new rows and would
	 * otherwise add them to the previous page's rows.
	 */
	public int getNextPage() throws AXException
	{
		checkForNull();

	    int rows = 0;
	    try
	    {
	    	if (_stmtset != null)
	    	{
	    		rows = _stmtset.getNextPage();
	    		_itemset.removeAllRows();
	    		if (rows > 0)
				{
					_itemset = setItemSetFromXDStatementItemSet(_stmtset, _itemset, rows);
				}
	    		
	    		// We always want to set the EditOperation to NOOP as 
				// we only want the user to be able to edit the items 
				// that we create from XDItem objects.
	    		_itemset.setEditOperation(XDEditOperationENC.NOOP);
	    		return rows;
	    	}
	    	else
	    	{
		        rows = super.getNextPage();
		        return rows;
	    	}
	    }
	    catch (XDException xd)
	    {
	    	throw new AXException(xd.getLocalizedMessage(_locale));
	    }
	}
	
	/**
	 * Same steps as getNextPage, with the statement moving one page back.
	 */
	public int getPreviousPage() throws AXException
	{
		checkForNull();

	    int rows = 0;
	    try
	    {
	    	if (_stmtset != null)
	    	{
	    		rows = _stmtset.getPreviousPage();
	    		_itemset.removeAllRows();
	    		if (rows > 0)
				{
					_itemset = setItemSetFromXDStatementItemSet(_stmtset, _itemset, rows);
				}
	    		
	    		// We always want to set the EditOperation to NOOP as 
				// we only want the user to be able to edit the items 
				// that we create from XDItem objects.
	    		_itemset.setEditOperation(XDEditOperationENC.NOOP);
	    		return rows;
	    	}
	    	else
	    	{
		        rows = super.getPreviousPage();
		        return rows;
	    	}
	    }
	    catch (XDException xd)
	    {
	    	throw new AXException(xd.getLocalizedMessage(_locale));
	    }
	}
	
	/**
	 * Copies the first rows rows of the statement into new items and returns the same itemset it
	 * was given, which is also what happens when either argument is null. Each row is inserted at
	 * the beginning and then filled as item 0, so the order ends up reversed: with rows = 3,
	 * statement row 2 ends at index 0 and statement row 0 at index 2.
	 */
	private XDItemSet setItemSetFromXDStatementItemSet(XDStatementItemSet stmtset, 
			XDItemSet itemset, int rows) throws XDException
	{
		if (stmtset == null || itemset == null)
		{
			return itemset;
		}
		
		XDForm frm = itemset.getXDForm();
		XDBaseConnection con = stmtset.getConnection();
		// The column count is read once and used for every row, so each row is matched against the
		// same set of labels.
		int cols = stmtset.getNumberOfColumns();
		for (int i = 0 ; i < rows ; i++)
		{
			itemset.insertRowAtBeginning();
			XDItem item = itemset.getXDItem(0);
			for (int j = 0 ; j < cols ; j++)
			{
				String name = stmtset.getColumnLabel(j);
				XDValue val = stmtset.getXDValue(i, j);
				// Each column label is compared with fixed names, one at a time. A matching label
				// writes its value to a property that is reached by following pointer properties
				// of the form. A label that matches none of them is written to any plain property
				// with the same DB name.
				XDFormProperty prop = null;
				
				if (name.equals("SUB_SRCH_PATT_CONFIG")) 
				{
					// The lookups are repeated for every row and column, and none of them is
					// cached.
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_SEARCH_PATTERN");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_STH_CNF_ID");
					item.setXDValue(prop, val);
				}
				else if (name.equals("SUB_SRCH_PATT_CONFIG_CLS_ID")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_SEARCH_PATTERN");
					XDFormProperty pkptr = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_STH_CNF_ID");
					// The class id is one level deeper than the configuration id, so the chain
					// steps through the pointed key S_STH_CNF_ID first.
					prop = (XDFormProperty)pkptr.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
					item.setXDValue(prop, val);
				}
				else if (name.equals("SUB_SRCH_PATT_CLS_LABEL")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_SEARCH_PATTERN");
					XDFormProperty pkptr = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_STH_CNF_ID");
					XDFormProperty pkpkptr = (XDFormProperty)pkptr.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
					prop = (XDFormProperty)pkpkptr.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
					item.setXDValue(prop, val);
				} 
				else if (name.equals("SUB_SRCH_PATT_CONFIG_NAME")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_SEARCH_PATTERN");
					XDFormProperty pkptr = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_STH_CNF_ID");
					prop = (XDFormProperty)pkptr.getPointedPrimaryKeyByDBName("S_CNF_NAME");
					item.setXDValue(prop, val);
				} 
				else if (name.equals("SUB_SRCH_PATT_CONFIG_TYPE"))
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_SEARCH_PATTERN");
					XDFormProperty pkptr = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_STH_CNF_ID");
					prop = (XDFormProperty)pkptr.getPointedPrimaryKeyByDBName("S_CNF_TYPE");
					item.setXDValue(prop, val);
				} 
				else if (name.equals("SUB_CONFIG_CLS_ID")) 
				{
					// Configuration columns take a shorter path than the search pattern columns,
					// starting directly from the S_ASB_CONFIGURATION pointer.
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_CONFIGURATION");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
					item.setXDValue(prop, val);
					
				} 
				else if (name.equals("SUB_CONFIG_NAME")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_CONFIGURATION");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_CNF_NAME");
					item.setXDValue(prop, val);
					
				} 
				else if (name.equals("SUB_CONFIG_TYPE")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_CONFIGURATION");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_CNF_TYPE");
					item.setXDValue(prop, val);
					
				} 
				else if (name.equals("SUB_CONFIG_CLS_LABEL")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_CONFIGURATION");
					XDFormProperty pkptr = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
					prop = (XDFormProperty)pkptr.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
					item.setXDValue(prop, val);
					
				} 
				else if (name.equals("SUB_USER_NAME")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ASB_USER");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_USR_NAME");
					item.setXDValue(prop, val);
					
				} 
				else if (name.equals("SUB_ROT_USER_NAME")) 
				{
					// Both SUB_ROT labels resolve the user name through a different pointer
					// property: S_ROT_USR_ID here and S_ROT_CREATE_USR_ID below.
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ROT_USR_ID");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_USR_NAME");
					item.setXDValue(prop, val);
					
				}
				else if (name.equals("SUB_ROT_CREATE_USER_NAME")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_ROT_CREATE_USR_ID");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_USR_NAME");
					item.setXDValue(prop, val);
					
				}
				else if (name.equals("OBJ_ID")) 
				{
					// OBJ_ID does not fill a property. Its string value is looked up on the
					// connection, and the object found is attached to the item.
					item.setXDObject(con.getXDObject(val.getString()));
				}
				else if (name.equals("S_PMG_NAME")) 
				{
					XDFormProperty pointer = frm.getXDFormPropertyByDBName("S_SITEM_OWNER_GROUPSS");
					prop = (XDFormProperty)pointer.getPointedPrimaryKeyByDBName("S_PMG_NAME");
					item.setXDValue(prop, val);
				}
				else
				{
					// The expanded property list (argument true) is searched in full. The value is
					// set on every property whose DB name matches, and a label with no match is
					// skipped without any error.
					XDFormProperty[] props = frm.getExpandedXDFormProperties(true);
					for (int k = 0 ; k < props.length ; k++) 
					{
						if (props[k].getDBName().equals(name)) 
						{
							item.setXDValue(props[k], val);
						}
					}
				} 
			}
		}
		return itemset;
	}
	
	/**
	 * Loads the page that begins at startItem and returns how many rows it holds, with the same
	 * refill steps as getNextPage.
	 */
	public int getPageStartingAtItem(int startItem) throws AXException
	{
		checkForNull();
		
	    int rows = 0;
	    try
	    {
	    	if (_stmtset != null)
	    	{
	    		rows = _stmtset.getPageStartingAtItem(startItem);
	    		_itemset.removeAllRows();
	    		if (rows > 0)
				{
					_itemset = setItemSetFromXDStatementItemSet(_stmtset, _itemset, rows);
				}
	    		
	    		// We always want to set the EditOperation to NOOP as 
				// we only want the user to be able to edit the items 
				// that we create from XDItem objects.
	    		_itemset.setEditOperation(XDEditOperationENC.NOOP);
	    		return rows;
	    	}
	    	else
	    	{
	    		rows = super.getPageStartingAtItem(startItem);
	    		return rows;
	    	}
	    }
	    catch (XDException xd)
	    {
	    	throw new AXException(xd.getLocalizedMessage(_locale));
	    }
	}
	
	/**
	 * The detail form; only the constructor that takes a statement set assigns it.
	 */
	private XDForm _frm = null;

	/**
	 * The locale used to localize exception messages; only the constructor that takes an item set
	 * assigns it.
	 */
	private Locale _locale = null;
}
