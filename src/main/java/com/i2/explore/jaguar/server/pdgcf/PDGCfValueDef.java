package com.i2.explore.jaguar.server.pdgcf;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Method cf for value definitions: linking one to a form property marks its component DERIVED.
 */
public class PDGCfValueDef 
    extends PDGCf
    {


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
    public void beforeDBInsert(
        XDCFConnection thisConnection,
        XDItem newItem)
        throws XDException
        {
        validate(thisConnection, newItem, null);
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
    public void beforeDBModify(
        XDCFConnection thisConnection,
        XDItem origItem,
        XDItem newItem)
        throws XDException
        {
        validate(thisConnection, newItem, origItem);
        }

    /**
     * Runs inside the value definition's edit, so a failed component update throws and stops that
     * edit.
     */
    private void validate(
        XDCFConnection thisConnection,
        XDItem newItem,
        XDItem origItem)
        throws XDException
        {
        XDFormProperty rpfPtrProp;
        XDObject rpfPtrObj;
        XDFormProperty compPtrProp;
        XDObject compPtrObj;
        XDClass compClass;
        XDForm compForm;
        XDItemSet compItemSet;
        XDItem compItem;
        XDFormProperty compTypeProp;
        
        rpfPtrProp = newItem.getXDForm().getXDFormPropertyByDBName("FORM_PROPERTY");
        rpfPtrObj = newItem.getPointerValue(rpfPtrProp);
        // Only a set, non-null form property pointer triggers the component update; otherwise
        // nothing is changed.
        if((rpfPtrObj != null) && (!rpfPtrObj.isNullID()))
            {
            // Set the component type to "derived" on the associated component.
            compPtrProp = newItem.getXDForm().getXDFormPropertyByDBName("COMPONENT");
            compPtrObj = newItem.getPointerValue(compPtrProp);
            // Falls back to the stored component only when the new item did not edit the pointer.
            if((compPtrObj == null) &&
               (origItem != null) &&
               (newItem.isValueModified(compPtrProp) == false))
                compPtrObj = origItem.getPointerValue(compPtrProp);
            compClass = thisConnection.getXDClassByDBName("COMPONENT");
            compForm = compClass.getDefaultXDForm();
            compItemSet = compForm.getXDItemSet();
            // A fresh row is inserted and read back at index 0 so the component is loaded by its
            // object id and edited alone.
            compItemSet.insertRowAtBeginning();
            compItem = compItemSet.getXDItem(0);
            compItem.setXDObject(compPtrObj);
            // Values are fetched before the edit so the MODIFY starts from the stored row and
            // changes only SPECS_INDICATOR.
            compItem.fetchValues();
            
            compTypeProp = compItem.getXDForm().getXDFormPropertyByDBName("SPECS_INDICATOR");
            compItem.setStringValue(
                compTypeProp,"DERIVED");
            compItem.setEditOperation(XDEditOperationENC.MODIFY);
            compItem.executeEdit();
            
            // Both FAILED and CANCELLED stop the caller by rethrowing the component's own edit
            // exception.
            if(compItem.getEditStatus() == XDEditStatusENC.FAILED || compItem.getEditStatus() == XDEditStatusENC.CANCELLED)
                throw compItem.getEditXDException();
            }
        }
    
    }
