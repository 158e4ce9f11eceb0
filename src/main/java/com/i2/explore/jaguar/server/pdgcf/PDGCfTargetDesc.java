package com.i2.explore.jaguar.server.pdgcf;

import com.i2.explore.jaguar.common.pdgejbintf.PDGException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;

/***********************
@start

Method Cf for the PDG's TargetDesc objects.

end
**********************/
public class PDGCfTargetDesc 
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
    @Override
    public void beforeDBInsert(
        XDCFConnection thisConnection,
        XDItem newItem)
        throws XDException
        {
        // Insert has no original item, so values left null on the new item cannot fall back to
        // stored ones.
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
    @Override
    public void beforeDBModify(
        XDCFConnection thisConnection,
        XDItem origItem,
        XDItem newItem)
        throws XDException
        {
        // Note the argument order: validate takes the new item before the original, unlike this
        // hook.
        validate(thisConnection, newItem, origItem);
        }

    /**
     * Rejects a target class that is neither the owner class of the target property nor one of its
     * subclasses.
     */
    private void validate(
        XDCFConnection thisConnection,
        XDItem newItem,
        XDItem origItem)
        throws XDException
        {
        XDFormProperty targetProp;
        XDFormProperty targetPropOwnerProp;
        String targetPropOwnerClassLabel;
        XDClass targetPropOwnerClass;
        XDFormProperty targetClsProp;
        XDFormProperty targetClsLabelProp;
        String targetClassLabel;
        XDClass targetClass;
        
        // Make sure that the target class is part of the target property's class
        // hierarchy.
        targetProp =
            newItem.getXDForm().getXDFormPropertyByDBName("TARGET_PROPERTY");
        // The owner class label is reached through the TARGET_PROPERTY pointer's S_CLP_OWNER_CLASS
        // key, not read from the item directly.
        targetPropOwnerProp =
            (XDFormProperty) targetProp.getPointedPrimaryKeyByDBName(
                "S_CLP_OWNER_CLASS");
        targetPropOwnerClassLabel = newItem.getStringValue(
            targetPropOwnerProp);
        // On modify a null label means "unchanged" only if the pointer was not edited; an explicit
        // change to null is kept as null.
        if((targetPropOwnerClassLabel == null) &&
           (origItem != null) &&
           (!newItem.isValueModified(targetPropOwnerProp)))
            targetPropOwnerClassLabel = origItem.getStringValue(
                targetPropOwnerProp);
        // A null or unknown label here reaches the class lookup as is; what that returns is left
        // to the connection.
        targetPropOwnerClass = thisConnection.getXDClassByName(
            targetPropOwnerClassLabel);
        
        targetClsProp =
            newItem.getXDForm().getXDFormPropertyByDBName("TARGET_CLASS");
        targetClsLabelProp = (XDFormProperty) targetClsProp.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
        targetClassLabel = newItem.getStringValue(targetClsLabelProp);
        // Same fallback as for the owner label: use the original only when the new item left the
        // value unmodified.
        if((targetClassLabel == null) &&
           (origItem != null) &&
           (!newItem.isValueModified(targetClsLabelProp)))
            targetClassLabel = origItem.getStringValue(targetClsLabelProp);
        targetClass = thisConnection.getXDClassByName(targetClassLabel);
        
        // Equality is checked as well because a class does not count as its own subclass here.
        if(!targetClass.isSubclassOf(targetPropOwnerClass) &&
           targetClass != targetPropOwnerClass)
            throw new PDGException.TargetClassNotInTargetPropertyClassHierarchy();
        }
    
    }
