/*
 * Manages localized class properties over an XD connection: it keeps a cached list of locale
 * groups, creates and removes the subordinate properties of composite properties, and marks the
 * owning class as changed. setConnection must be called first, because every other method uses the
 * stored connection and the locale group arrays it fills. Each subordinate-editing method opens a
 * transaction, switches an AUTO connection to MANUAL, edits rows through item sets of the property
 * and link classes, calls modifyClassOp, and then commits. On an XDException it rolls back,
 * restores AUTO if it switched it, and rethrows as an XDEditException. Adding or deleting a locale
 * group reloads the cache, so later validation sees the current groups.
 */
package com.i2.explore.jaguar.mlsapiimp;

import com.i2.explore.mlsapi.MLSAdminEditService;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;

/** This class implements the interface MLSAdminEditService. 
 */

public class MLSAdminEditServiceImp implements MLSAdminEditService {
 
  /** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  conn XDConnection, connection object
    */
  public void setConnection(XDConnection conn) throws XDException {
      // The connection is stored before the cache is loaded because loadLocaleGroups reads _conn;
      // if that query throws, the exception propagates with _conn already replaced.
      _conn = conn;
      /** Load all the available locale groups
       *  and store them in _lgrIds and _lgrCodes
       */
      loadLocaleGroups();
  }
  /** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  localeGroup String, Code of the Locale Group to Add
    */
  public void addLocaleGroup(String localeGroup) throws XDException {        
    /** Create a new Instance of Locale Group.
    */
        try {
            // Null and empty codes are rejected before any server call is made.
            if (localeGroup == null || localeGroup.equals(""))
              throw new XDEditException("Can't Add NULL Locale Group Code");
              
            XDClass cls = _conn.getXDClassByName("Locale Group");
            XDForm form = cls.getDetailXDForm();
            XDItemSet iset = form.getXDItemSet();
            XDFormProperty prop = form.getXDFormPropertyByNameInXDForm("Locale Code");
            // A blank row is inserted at the head of the detail item set, so index 0 below is the
            // new row; the code goes into its "Locale Code" property and the set is marked for
            // INSERT.
            iset.insertRowAtBeginning();
            XDItem item = iset.getXDItem(0);
            item.setStringValue( prop, localeGroup);
            iset.setEditOperation(XDEditOperationENC.INSERT);
            item.executeEdit();
            // Both FAILED and CANCELLED count as failure; the item's own exception is thrown and
            // then wrapped by the catch, with its message given a prefix.
            if (item.getEditStatus() == XDEditStatusENC.FAILED
               || item.getEditStatus() == XDEditStatusENC.CANCELLED)
               throw item.getEditXDException();
            // The cache is reloaded only after a successful insert, so later validation accepts
            // the new code.
            loadLocaleGroups();
        }
        catch (XDException e) {
           throw new XDEditException("Error in Add Locale Group:"+e.getMessage());
        }
       
    
  }
  /** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  localeGroups String[], array of Locale Group Codes to Add
    */
  public void addLocaleGroup(String[] localeGroups) throws XDException {
       // An empty array is an error, not a no-op. Each code goes through the single-code overload
       // on its own, so a failing entry stops the loop and this method does not undo the codes
       // added before it; the cache is reloaded once per added code.
       if (localeGroups.length > 0) {
          for (int i=0;i<localeGroups.length;i++) 
             addLocaleGroup(localeGroups[i]);
       } else
        throw new XDEditException("No Locale Groups to Add");
  }
  
  /** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  lgrCode String, Locale Group Code
    */ 
  public void deleteLocaleGroup(String lgrCode) throws XDException {
          // The lookup filters the locale group class by code, and only the first matching row is
          // deleted; zero rows means the code is unknown.
          XDItemSet lgrSet = getLocaleGroups( lgrCode );
          int rows = lgrSet.getNumberOfRows();
          if (rows > 0) {
             XDItem item = lgrSet.getXDItem(0);
             item.setEditOperation( XDEditOperationENC.DELETE);
             item.executeEdit();
             // Here the item's exception is wrapped in a new XDEditException, and the cache is
             // reloaded only when the delete succeeds.
             if (item.getEditStatus() == XDEditStatusENC.FAILED
                || item.getEditStatus() == XDEditStatusENC.CANCELLED)
                throw new XDEditException(item.getEditXDException());
             loadLocaleGroups();
          } else 
            throw new XDEditException("Invalid Locale Group Code");
  }

  
/** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  compPropItem XDItem, Composite Property Item that should be localised
    * @param  subPropItems XDItem[], Array of Subordinate Properties
    */
  public void createSubordinates(XDItem compPropItem, XDItem[]subPropItems) throws XDException {
     // setCommitMode records whether this call switched the connection from AUTO to MANUAL, so the
     // catch block and the end of the method know whether to switch it back.
     boolean setCommitMode =false;
     boolean editFailed= false;
     try {
       // The transaction is opened before switching to MANUAL.
       _conn.beginTransaction();
       if ( _conn.getCommitMode() == XDCommitModeENC.AUTO )
        {
          setCommitMode=true;
          _conn.setCommitMode( XDCommitModeENC.MANUAL );
       }
     /** Check if the property is composite with type 'L' (Localized)
       */
         XDForm clpForm = compPropItem.getXDForm();
         // The composite check compares S_CLP_COMPOSITE_TYPE to "L" with case-sensitive equals:
         // "L" passes, while null or "l" raise "Property Not Composite".
         XDFormProperty compType = clpForm.getXDFormPropertyByDBName("S_CLP_COMPOSITE_TYPE");
         if ( compPropItem.getStringValue(compType) == null ||
	      ! compPropItem.getStringValue(compType).equals("L"))
             throw new XDEditException("Property Not Composite");
       // The composite item is edited only when its edit operation is not NOOP. createCLPItem
       // accepts only INSERT, INSERTORMODIFY or MODIFY. fetchValues refreshes the item in either
       // case before it is used as the composite side of each link row.
       if (compPropItem.getEditOperation()!=XDEditOperationENC.NOOP) {
         if ( ! createCLPItem(compPropItem)) {
              editFailed = true;
              throw new XDEditException("Create Composite Failed");
         }
       }
           compPropItem.fetchValues();   
     /** Check if the Locale Group is Valid, if it is not Valid return an error
     */
        for (int i=0;i<subPropItems.length;i++) {
          /** Check if the Locale Groups are Valid        
          */
            if (! validateLocaleGroups( subPropItems[i] ) )
               throw new XDEditException("Locale Groups Not Valid. " +
                 "Please create Locale Group and then proceed");

            // Each subordinate, once its locale group id has been found in the cache loaded by
            // setConnection, is written with its own edit operation and refreshed. The first
            // invalid or failing subordinate stops the loop, and the catch rolls back every edit
            // made so far in this transaction.
            if ( ! createCLPItem(subPropItems[i]) ) {
                 editFailed = true;
               throw new XDEditException("Create Subordinate Failed");
            }
            subPropItems[i].fetchValues();
       }

       if ( editFailed) {
          throw new XDEditException("Class Property Edit Failed");
       }
       
       // createCPLData returns false when any link row reports FAILED; the catch block below
       // then rolls back.
       if ( !createCPLData(compPropItem,subPropItems) ) {
          editFailed=true;
          throw new XDEditException("Create Class Properties Link Failed");
       }
  
      //Now we need to update the Class Action of the owning class.
      if (!editFailed) {
        // The owning class label comes from the composite's S_CLP_OWNER_CLASS. modifyClassOp runs
        // inside the same transaction, so a failure there also rolls back the property and link
        // edits.
        XDForm form = compPropItem.getXDForm();
        XDFormProperty prop = form.getXDFormPropertyByDBName("S_CLP_OWNER_CLASS");
        String clsLabel = compPropItem.getStringValue(prop);
        modifyClassOp(clsLabel);
      }     
     }
     catch(XDException e) {
       // The catch rolls back the whole transaction, restores AUTO only if this call changed it,
       // and rethrows using the developer message instead of the plain message.
       editFailed = true;
       _conn.rollbackTransaction();
       if (setCommitMode)
           _conn.setCommitMode(XDCommitModeENC.AUTO);
       throw new XDEditException(e.getDeveloperMessage()); 
     }
      if (editFailed) {
           _conn.rollbackTransaction();
      } else {
           _conn.commitTransaction();
      }
      // AUTO is restored only when this method switched the connection to MANUAL.
      if ( (setCommitMode == (_conn.getCommitMode() ==XDCommitModeENC.MANUAL)) )
           _conn.setCommitMode(XDCommitModeENC.AUTO);
      // The server cache is invalidated only on the success path; the catch rethrows before
      // reaching this line.
      _conn.invalidateServerCache();
  }
  
  /** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  cls XDClass, XDClass whose sub props need to be deleted
    * @param  localeGroups String[], Locale Group Codes for which Subordinate props
    *                   have to be deleted.
    *                   
    */
   public void removeAllSubordinates(XDClass cls, String[] localeGroups)
         throws XDException{
      // These flags record a failed subordinate delete, whether any composite property was seen,
      // and whether this call switched the connection to MANUAL.
      boolean editFailed = false ;
      boolean rowEdited = false;
      boolean setCommitMode = false;
      try{
        _conn.beginTransaction();       
        if( _conn.getCommitMode() ==XDCommitModeENC.AUTO ) {
           setCommitMode=true;
           _conn.setCommitMode(XDCommitModeENC.MANUAL);
        }
        // Every property of the class's detail form is scanned. Each composite one is passed, as
        // an XDProperty, to the locale-filtered deleteSubs, so only subordinates whose locale
        // group code is listed are removed.
        XDForm form = cls.getDetailXDForm();
        XDFormProperty [] props = form.getXDFormProperties();
        for (int n=0;n<props.length;n++) {
          if (props[n].isComposite() ) {
             rowEdited = true;
             if (!deleteSubs(props[n], localeGroups)) {
                editFailed = true;
             }
          } 
        }
        /** If subordinates were removed,
        *   update the Class Action of the class
        */
        if (!editFailed && rowEdited) {
              // The class action is updated once, after all composites have been processed, and
              // only when at least one composite was found.
              modifyClassOp(cls.getName());
        } else if (editFailed){
              throw new XDEditException("Delete Sub props failed");
      } 
     
      // A class with no composite property raises this error, which the catch turns into a
      // rollback, so such a call fails instead of doing nothing.
      if (!rowEdited)
        throw new XDEditException(" No Subordinates to Delete");
      _conn.commitTransaction();
      if ( (setCommitMode == (_conn.getCommitMode() ==XDCommitModeENC.MANUAL)) )
         _conn.setCommitMode(XDCommitModeENC.AUTO);
      // The cache is invalidated inside the try, after the commit; a failure here still reaches
      // the catch and its rollback call.
      _conn.invalidateServerCache();
    }
    catch (XDException e) {
       _conn.rollbackTransaction();
       if (setCommitMode)
          _conn.setCommitMode(XDCommitModeENC.AUTO);
       throw new XDEditException("Error in removeSubodinates:"+e.getMessage());
    }
  }
      
   /** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  classLabel String, Name of the Class  whose subordinates 
    *                            need to be deleted
    */
   public void removeAllSubordinates(String classLabel)
         throws XDException{
      boolean editFailed = false ;
      boolean rowEdited = false;
      boolean setCommitMode = false;
      try{
        _conn.beginTransaction();
        if( _conn.getCommitMode() ==XDCommitModeENC.AUTO ) {
           setCommitMode=true;
           _conn.setCommitMode(XDCommitModeENC.MANUAL);
        }
        // If no class has this label, rowEdited stays false, and the call ends in the "No
        // Subordinates to Delete" error and a rollback.
        XDClass cls = _conn.getXDClassByName( classLabel );
        if (cls != null) {
           XDForm form = cls.getDetailXDForm();
           XDFormProperty [] props = form.getXDFormProperties();
           // This overload has no locale list, so each composite goes to the deleteSubs that
           // removes every subordinate and always clears the composite type.
           for (int n=0;n<props.length;n++) {
             if (props[n].isComposite()) {
                rowEdited = true;
                if (!deleteSubs(props[n])) {
                   editFailed = true;
                }
             }
           }
         /** If subordinates were removed,
         *   update the Class Action of the class
         */
           if (!editFailed && rowEdited) {
                  modifyClassOp(classLabel);
           } else if (editFailed)
                  throw new XDEditException("Delete Sub props failed");
        }
        if (!rowEdited)
             throw new XDEditException(" No Subordinates to Delete");
      _conn.commitTransaction();
      if ( (setCommitMode == (_conn.getCommitMode() ==XDCommitModeENC.MANUAL)) )
          _conn.setCommitMode(XDCommitModeENC.AUTO);
      _conn.invalidateServerCache();
    } catch (XDException e) {
       _conn.rollbackTransaction();
       if (setCommitMode)
          _conn.setCommitMode(XDCommitModeENC.AUTO);
       throw new XDEditException("Error in removeSubodinates:"+e.getMessage()); 
    }
  }
      
      
    
  /** This method is defined in 'MLSAdminEditService'. 
    *
    * @param  compositeProp XDProperty, Composite Property passed as XDProperty
    */
  public void removeSubordinates(XDProperty compositeProp)
    throws XDException {
     // Only a composite property is processed; any other property raises "Property is not
     // Localized" without a transaction being opened.
     boolean setCommitMode=false;
    /** If the property is composite
          *   then
          *   call the remove Subordinates
      */
     if ( compositeProp.isComposite() ){
        try{
          _conn.beginTransaction();       
           if( (_conn.getCommitMode()==XDCommitModeENC.AUTO) ) {
             setCommitMode=true;
             _conn.setCommitMode(XDCommitModeENC.MANUAL);
           }
           // deleteSubs either returns true or throws, so failures arrive through the catch below;
           // the owning class name is taken from the property itself.
           deleteSubs(compositeProp);
           modifyClassOp(compositeProp.getOwningXDClass().getName());
          // The cache is invalidated before the commit. The commit and the mode restore run after
          // the try block, so an exception from them propagates as it is.
          _conn.invalidateServerCache();
        } catch (XDException e) { 
          _conn.rollbackTransaction();
          if (setCommitMode)
             _conn.setCommitMode(XDCommitModeENC.AUTO);
          throw new XDEditException("Error in removeSubs:"+e.getMessage());
        }
        _conn.commitTransaction();
        if ( (setCommitMode == (_conn.getCommitMode() ==XDCommitModeENC.MANUAL)) )
             _conn.setCommitMode(XDCommitModeENC.AUTO);       
     } else 
          throw new XDEditException("Property is not Localized");
  }
       
  
  /**
   * The ids and codes are cached when the connection is set, and read again after
   * addLocaleGroup and deleteLocaleGroup.
   */
  private void loadLocaleGroups() throws XDException {
       // No filter value is set here before querying, and the locale group class is found by its
       // database name.
       XDClass lgrCls = _conn.getXDClassByDBName("S_LGR_CLASS");
       XDForm lgrForm = lgrCls.getDefaultXDForm();
       XDFormProperty lgrCode = lgrForm.getXDFormPropertyByNameInXDForm("Locale Code");
       XDItemSet lgrSet = lgrForm.getXDItemSet();
       int rows = lgrSet.executeQuery();
       // Both arrays are sized from the row count, and index i of _lgrIds pairs with index i of
       // _lgrCodes. Zero rows give empty arrays, and isValidLgrId then rejects every id.
       _lgrIds = new String[rows];
       _lgrCodes = new String[rows];
       for (int i=0;i<rows;i++) {
            XDItem lgr = lgrSet.getXDItem(i);
            _lgrIds[i] = lgr.getObjectID();
            _lgrCodes[i] = lgr.getStringValue( lgrCode );
       }
  }

  /**
   * As in modifyClassOp, the string value set on a form property before executeQuery acts as the
   * query condition, so the returned set holds the rows matching lgrCode.
   */
  private XDItemSet getLocaleGroups( String lgrCode ) throws XDException {
       XDClass lgrClass = _conn.getXDClassByDBName("S_LGR_CLASS");
       XDForm lgrForm = lgrClass.getDefaultXDForm();
       XDItemSet lgrSet = lgrForm.getXDItemSet();

       XDFormProperty prop = lgrForm.getXDFormPropertyByDBName("S_LGR_LOCALE_CODE");
       prop.setStringValue( lgrCode );
       lgrSet.executeQuery();
       return lgrSet;
  }
  
  private boolean validateLocaleGroups( XDItem subItem ) throws XDException {
       XDFormProperty lgrProp = subItem.getXDForm()
                         .getXDFormPropertyByDBName("S_CLP_LGR_ID");
       String lgrId = subItem.getStringValue( lgrProp );
       if ( isValidLgrId(lgrId) )
            return true;
       else
            return false;
  }
  
  private boolean isValidLgrId( String lgrId ) {
    // Linear scan of the cached ids. A null lgrId matches nothing, and setConnection must have run
    // first, or _lgrIds is null.
    for (int i=0;i<_lgrIds.length;i++) {
       if (_lgrIds[i].equals(lgrId) ) {
           return true;
       }
    }
    return false;
  }
  private boolean isValidLgrCode( String lgrCode ) {
    // Matching is exact and case-sensitive; lgrCode must not be null, because equals is called on
    // it.
    for (int i=0;i<_lgrCodes.length;i++) {
       if (lgrCode.equals(_lgrCodes[i]) ) {
           return true;
       }
    }
    return false;
  }
  
  private boolean createCLPItem(XDItem clpItem) throws XDException {
     // Only INSERT, INSERTORMODIFY and MODIFY are executed; NOOP, DELETE and any other operation
     // raise "Invalid Edit Operation". Only a FAILED status raises the item's edit message.
     if ( clpItem.getEditOperation() == XDEditOperationENC.INSERT
          ||clpItem.getEditOperation() ==XDEditOperationENC.INSERTORMODIFY
          ||clpItem.getEditOperation() ==XDEditOperationENC.MODIFY ) {
         clpItem.executeEdit();
              if ( clpItem.getEditStatus() ==
                      XDEditStatusENC.FAILED     ){
                throw new XDEditException(clpItem.getEditMessage());
          }
     } else
         throw new XDEditException("Invalid Edit Operation");
    return true;
  }
  
  private boolean createCPLData(XDItem compItem,XDItem[] subItems)
                          throws XDException  {
     boolean editFailed = false;
     // The link class is opened through its form named "DETAIL", and one new row is appended for
     // each subordinate.
     XDClass cplCls = _conn.getXDClassByName("Class Properties Link");
     XDForm cplForm = cplCls.getXDFormByName("DETAIL");
     XDItemSet cplIset = cplForm.getXDItemSet();
     
     XDItem cplItem[] = new XDItem[subItems.length];

     // Row i is read with getXDItem(i), which requires the item set to start empty: for three
     // subordinates the appends land at rows 0, 1 and 2 and line up with subItems.
     for (int i=0;i<subItems.length;i++) {
         cplIset.insertRowAtEnd();
         cplItem[i] = cplIset.getXDItem(i);
         cplItem[i].setEditOperation(XDEditOperationENC.INSERTORMODIFY);
         createCPLItem(compItem,cplItem[i],subItems[i]);      
     }
     // All link rows are submitted in one executeEdit, and each row's status is checked
     // afterwards. Any FAILED row makes the method return false; fetchValues refreshes the set
     // only on success.
     cplIset.executeEdit();
    if (cplItem!= null) {
      for (int i=0;i<subItems.length;i++) {
            if ( cplItem[i].getEditStatus().equals( XDEditStatusENC.FAILED ) )
                       editFailed = true;
              }
        }
    if (! editFailed) {
         cplIset.fetchValues();
         return true;
      } else
         return false ;
  }
  
  private void createCPLItem(XDItem compClpItem,XDItem cplItem,  XDItem subClpItem)
                         throws XDException {

      XDForm cplForm = cplItem.getXDForm();
      // Each link row points to the composite through S_CPL_CLP_ID_COMPOSITE and to one
      // subordinate through S_CPL_CLP_ID_SUBORDINATE.
      XDFormProperty compProp= cplForm.getXDFormPropertyByDBName("S_CPL_CLP_ID_COMPOSITE");
      XDFormProperty subProp= cplForm.getXDFormPropertyByDBName("S_CPL_CLP_ID_SUBORDINATE");
      // An item still marked INSERT raises "Create Class Properties first". The composite pointer
      // is set before the subordinate is checked, so a rejected subordinate leaves the link row
      // half filled in the set.
      if (compClpItem.getEditOperation() != XDEditOperationENC.INSERT) {
         cplItem.setPointerValue( compProp,
                                  compClpItem);
         if (subClpItem.getEditOperation() != XDEditOperationENC.INSERT) {
             cplItem.setPointerValue( subProp,
                                      subClpItem);
         } else
             throw new XDEditException("Create Class Properties first");
      } else 
        throw new XDEditException("Create Class Properties first");
  }
/**
 * Sets the Class Action of the named class to "P" if it has a Class Op,
 * otherwise to "C".
 */
private void modifyClassOp(String clsLabel) throws XDException {
    // The "Classes" detail form is queried with S_CLS_LABEL set to the label. More than one match
    // raises an error; otherwise the first row is modified.
    XDClass cls = _conn.getXDClassByName("Classes");
    XDForm clsForm = cls.getDetailXDForm();
    XDItemSet clsIset = clsForm.getXDItemSet();
    XDFormProperty className =
                   clsForm.getXDFormPropertyByDBName("S_CLS_LABEL");
    className.setStringValue(clsLabel);
    int rows = clsIset.executeQuery();
    if (rows > 1)
     throw new XDEditException("More than one class matches the name");
    XDItem clsItem = clsIset.getXDItem(0);
    XDFormProperty classOp = clsForm.getXDFormPropertyByDBName("S_CLS_OP");
    XDFormProperty classAction =
                 clsForm.getXDFormPropertyByDBName("S_CLS_ACTION");
    // A non-null S_CLS_OP gives the action "P" and a null one gives "C"; the row is then saved
    // with MODIFY through the item set.
    if ( clsItem.getStringValue( classOp)  != null ) 
        clsItem.setStringValue( classAction, "P");
    else
        clsItem.setStringValue( classAction, "C");
    
    clsItem.setEditOperation( XDEditOperationENC.MODIFY);
    clsIset.executeEdit();
}
  
private boolean deleteSubs(XDProperty compProp, String[] lgrCodes)
      throws XDException {
      // allSubsRemoved becomes false as soon as one subordinate is kept, and that decides the
      // composite type written below.
      boolean allSubsRemoved=true;
      try{
          XDClass clpCls = _conn.getXDClassByName("Class Properties");
          XDForm clpForm = clpCls.getDetailXDForm();
          XDItemSet clpSet = clpForm.getXDItemSet();
          // The form's edit failure mode is set to CONTINUE before any row is edited; failures are
          // still detected through each row's status check.
          clpForm.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
          XDProperty [] subProps = compProp.getSubordinateXDProperties();
          for (int i=0;i<subProps.length;i++) {
             // A subordinate is deleted only when its locale group code matches one in lgrCodes,
             // ignoring case; one whose locale group was deleted is kept. If any subordinate is
             // kept, the composite stays type "L"; if every one is removed, the composite type is
             // cleared to null.
             if ( subProps[i].getXDLocaleGroup() != null
                  && isListedLgrCode(subProps[i].getXDLocaleGroup().getCode(), lgrCodes) ) {
                 deleteSubProps(clpForm,clpSet,subProps[i]);
             }
             else {
                  allSubsRemoved = false; 
             }
          }
          // The composite itself is then appended as a new row, bound with setXDObject and filled
          // by fetchValues before its type changes. For example, with subordinates in groups en
          // and fr and lgrCodes {"EN"}, en is deleted and fr is kept, so the type is written back
          // as "L".
          int row = clpSet.insertRowAtEnd();
          XDItem compItem = clpSet.getXDItem(row);
          XDFormProperty clpCompType = clpForm.getXDFormPropertyByDBName("S_CLP_COMPOSITE_TYPE");
          compItem.setXDObject(compProp);
          compItem.fetchValues();
          if (allSubsRemoved) {
              compItem.setStringValue( clpCompType , null);
              compItem.setEditOperation( XDEditOperationENC.MODIFY);
          }else {
              compItem.setStringValue( clpCompType , "L");
              compItem.setEditOperation( XDEditOperationENC.MODIFY);
          }
          compItem.executeEdit();
          
          if (compItem.getEditStatus() == XDEditStatusENC.FAILED
            || compItem.getEditStatus() == XDEditStatusENC.CANCELLED)
                 throw compItem.getEditXDException();
          return true;
      }  catch (XDException e) {
          // Any XDException, including a row's own edit exception, is rethrown as an
          // XDEditException that carries only its message.
          throw new XDEditException(e.getMessage());
   }
}
   
private boolean isListedLgrCode(String inLgrCode, String[] lgrCodes) throws XDException {
      // The comparison ignores case, so "en" matches "EN". A null inLgrCode matches nothing, while
      // a null entry in lgrCodes throws NullPointerException.
      for (int i=0;i<lgrCodes.length;i++) {
            if (lgrCodes[i].equalsIgnoreCase(inLgrCode) )
                  return true;
      }
      return false;
}
   
/**
 * Deletes the given subordinate property through the Class Properties item set.
 */
private void deleteSubProps(XDForm clpForm, XDItemSet clpSet, XDProperty subProp) throws XDException {
      clpForm.getXDFormPropertyByDBName("S_CLP_COMPOSITE_TYPE");
      int row =0;
      XDItem subItem=null;
      // Each call appends one row to the shared item set and executes the edit of the whole set,
      // so the set grows by one row per deleted subordinate; only the new row's status is checked.
      row = clpSet.insertRowAtEnd();
      subItem = clpSet.getXDItem(row);
      subItem.setXDObject( subProp);
      subItem.fetchValues();
      subItem.setEditOperation( XDEditOperationENC.DELETE);
      clpSet.executeEdit();
         
      if (subItem.getEditStatus() == XDEditStatusENC.FAILED
            || subItem.getEditStatus() == XDEditStatusENC.CANCELLED)
              throw subItem.getEditXDException();
    
}
  
private boolean deleteSubs(XDProperty compProp) throws XDException {
      try {
          // All subordinates are marked for DELETE in one item set and submitted with a single
          // executeEdit. For example, two subordinates occupy rows 0 and 1 and are deleted, then
          // the composite is appended at row 2 with its type cleared to null.
          XDProperty [] subProps = compProp.getSubordinateXDProperties();
          XDClass clpCls = _conn.getXDClassByName("Class Properties");
          XDForm clpForm = clpCls.getDetailXDForm();
          XDItemSet clpSet = clpForm.getXDItemSet();
          clpForm.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
          XDFormProperty clpCompType = clpForm.getXDFormPropertyByDBName("S_CLP_COMPOSITE_TYPE");
          
          int row =0;
          XDItem subItem=null;
          for (int i=0;i<subProps.length;i++) {
              XDProperty subProp = subProps[i];
              row = clpSet.insertRowAtEnd();
              subItem = clpSet.getXDItem(row);
              subItem.setXDObject( subProp);
              subItem.fetchValues();
              subItem.setEditOperation( XDEditOperationENC.DELETE);
          }
          clpSet.executeEdit();
          // Each subordinate row's status is checked; with no subordinates there is none.
          for (int i=0;i<clpSet.getNumberOfRows();i++) {
            subItem = clpSet.getXDItem(i);
            if (subItem.getEditStatus() == XDEditStatusENC.FAILED
              || subItem.getEditStatus() == XDEditStatusENC.CANCELLED)
                throw subItem.getEditXDException();
          }
          
          // The composite row is appended only after every delete status has passed, and its type
          // is cleared unconditionally because no subordinates remain.
          row = clpSet.insertRowAtEnd();
          XDItem compItem = clpSet.getXDItem(row);
          compItem.setXDObject(compProp);
          compItem.fetchValues();
          compItem.setStringValue( clpCompType , null);
          compItem.setEditOperation( XDEditOperationENC.MODIFY);
          compItem.executeEdit();
          if (compItem.getEditStatus() == XDEditStatusENC.FAILED
            || compItem.getEditStatus() == XDEditStatusENC.CANCELLED)
                 throw compItem.getEditXDException();
          return true;
      } catch (XDException e) {
          throw new XDEditException("Error in deleteSubordinates :"+e.getMessage());
      }
  }

  private void deleteCPLItems(XDItem clpItem)  throws XDException {
      try {
          // Queries the link table for rows whose subordinate pointer is clpItem and deletes them
          // one at a time, stopping at the first FAILED or CANCELLED row; errors are rethrown with
          // the developer message.
          XDClass cplCls = _conn.getXDClassByDBName("S_CPL_TABLE");
          XDForm cplForm = cplCls.getDetailXDForm();
          XDFormProperty subPtr = cplForm.getXDFormPropertyByDBName("S_CPL_CLP_ID_SUBORDINATE");
          subPtr.setPointerValue(clpItem);
          XDItemSet cplSet = cplForm.getXDItemSet();
          int rows = cplSet.executeQuery();
          for (int i=0;i<rows;i++) {
              XDItem item = cplSet.getXDItem(i);
              item.setEditOperation( XDEditOperationENC.DELETE);
              item.executeEdit();
              if (item.getEditStatus() == XDEditStatusENC.FAILED
                  || item.getEditStatus() == XDEditStatusENC.CANCELLED )
                 throw item.getEditXDException();
          }
      } catch (XDException e) {
              throw new XDEditException("Error in Del CPL :"+e.getDeveloperMessage());
            
      }
  }
  
  

  
  /**
   * Set only by setConnection; the other methods dereference it, so setConnection must be called
   * first.
   */
  private XDConnection         _conn = null;
  /**
   * Parallel arrays filled by loadLocaleGroups: the object id and the locale code of the same
   * group share an index. Both stay null until setConnection runs.
   */
  private String[]             _lgrIds = null;
  private String[]             _lgrCodes = null;
  
}
