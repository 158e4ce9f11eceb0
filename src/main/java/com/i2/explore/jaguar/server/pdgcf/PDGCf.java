package com.i2.explore.jaguar.server.pdgcf;

import com.i2.explore.jaguar.common.ejbproxy.EJBAppConnectionProxy;
import com.i2.explore.jaguar.common.pdgejbproxy.EJBPDGProxy;
import com.i2.explore.jaguar.server.cfuncs.XDCFConnectionImp;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

/**
 * Base cf for PDG objects: the before-edit hooks do nothing here, and every committed edit clears
 * the PDG cache for the connection's database.
 */
public class PDGCf extends XDCFDefaultEdit
	{
	public PDGCf()
		{
		}

/*****************
@override start

@param thisConnection
		
the connection object for this java cf object

@param newItem
		
the item containing the new property values for the object that's being inserted

@error XDException
		
If the operation is not to continue because a client generated exception needs to be returned to the client

end
***********************/
	public void beforeDBInsert(XDCFConnection thisConnection,XDItem newItem)
		throws XDException
		{
		}

/*****************
@override start

@param thisConnection
		
the connection object for this java cf object

@param origItem
		
the item containing the original property values for the object that's being modified

@param newItem
		
the item containing the new property values for the object that's being modified

@error XDException
		
If the operation is not to continue because a client generated exception needs to be returned to the client

end
***********************/
	public void beforeDBModify(XDCFConnection thisConnection,XDItem origItem,XDItem newItem)
		throws XDException
		{
		}

/*****************
@override start

@param thisConnection
		
the connection object for this java cf object

@param origItem
		
the item containing the original property values for the object that's being deleted

@error XDException
		
If the operation is not to continue because a client generated exception needs to be returned to the client

end
***********************/
	public void beforeDBDelete(XDCFConnection thisConnection,XDItem origItem,XDItem newItem)
		throws XDException
		{
		}

/*****************
@override start

@param thisConnection
		
the connection object for this java cf object

@error XDException
		
If the operation is not to continue because a client generated exception needs to be returned to the client

end
***********************/
	public void afterDBCommit(XDCFConnection thisConnection)
		throws XDException
		{
        // The casts assume this cf runs server-side on an XDCFConnectionImp whose app connection
        // is an EJBAppConnectionProxy; any other implementation fails with ClassCastException.
        XDCFConnectionImp connImp = (XDCFConnectionImp) thisConnection;
        EJBAppConnectionProxy appProxy = (EJBAppConnectionProxy)connImp.getAppConnection();
        // A new proxy is built on each commit from the current session, so none is held between
        // calls.
        EJBPDGProxy pdg = new EJBPDGProxy(appProxy.getSession());
        
        // clear the pdg cache
        pdg.refreshCache(thisConnection.getDBLabel());
		}
	}
