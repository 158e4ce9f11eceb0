/*
 * Creates and reads users, user groups and their links through one XDConnection, which the
 * constructor opens and every method shares. Each add method looks up a class by name and takes
 * its detail edit form. It inserts a row at index 0, sets string values on properties found by
 * label, marks the row INSERTORMODIFY and runs executeEdit. It returns the row's edit status, or
 * null once an XDException is caught. Before linking, the two link-adding methods query the group
 * class and create the named group if it is missing. The read methods page through query results:
 * getExploreUserInfo maps each user to a UserHash, and getExploreUserGrpInfo maps each group to
 * its managing groups.
 */
package com.i2.explore.jaguar.ldap;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UserAndUserGroups {
	
	/**
	 * Assigned only in the constructor and never replaced, so every method works through this one
	 * connection.
	 */
	private XDConnection _connection;
	
	/**
	 * If the connection cannot be created the exception is logged and rethrown, so no object
	 * without a connection is made.
	 */
	public UserAndUserGroups(String dblabel, String serverurl,String user, String passwd,String j2eeserver) {
		try {
			String[] msgArgs={dblabel};
			Logger.logDebugMessage("LDAP_1301", Logger.DEBUGLEVEL1, msgArgs);
    		// The J2EE server is set on the config before the connection is created, so
    		// createXDConnection receives it.
    		XDConfigEntry config = new XDConfigEntry(dblabel,serverurl); 
    		config.setJ2EEServer(j2eeserver);

    		_connection = XDManager.createXDConnection(config, user, passwd);
    		
    	}catch (XDException xde) {
    		String[] msgArgs={dblabel};
    		Logger.logMessage("LDAP_2007", Logger.ERROR, xde, msgArgs);
    		// Wrapping the checked XDException in an unchecked one lets the constructor declare no
    		// exceptions, while callers still see the cause.
    		throw new IllegalStateException(xde);
    	}
	}
	
	
	//----------Method to return XDConnection member--------------
	public XDConnection returnConnectionMember(){
		// Returns the shared connection object itself, not a new one, so callers act on the same
		// connection these methods use.
		return _connection;
	}
	
	//----------Method to Add User--------------
	
	public XDEditStatusENC addUser(Hashtable userInfo){
		
		// Keys of userInfo are form property labels and values are their string values; "User
		// Name" is read here only for the log arguments, which hold null when that key is absent.
		String[] msgArgs={(String)userInfo.get("User Name")};
		Logger.logDebugMessage("LDAP_1302", Logger.DEBUGLEVEL1, msgArgs);
		Logger.logDebugMessage("UserAndUserGrps : addUser ..",1);

        String className = "User";
        String localeIdPointerPropertyLabel = "Locale Data";
        String prefUserGrp = "Preferred User Group"; 

        
        XDEditStatusENC status = null;
        
		try {

			XDClass selectedClass = _connection.getXDClassByName(className);
            XDForm form = selectedClass.getDetailEditXDForm(false);
            // One slot per entry, so slot i holds the property for the i-th key the enumeration
            // yields.
            XDFormProperty[] formProp = new XDFormProperty[userInfo.size()];
            int i=0;
            XDFormProperty pointerProperty;
            for (Enumeration properties = userInfo.keys(); properties.hasMoreElements();) {
                 String property = (String) properties.nextElement();
                 // "Locale ID" is not a label on the form itself but the primary key label of the
                 // record that "Locale Data" points to, so the value is written into that pointed
                 // key.
                 if(property.equals("Locale ID")){
                  	  pointerProperty = form.getXDFormPropertyByLabel(localeIdPointerPropertyLabel);
                  	  formProp[i] = (XDFormProperty) pointerProperty.getPointedPrimaryKeyByLabel(property);  
                 }else if(property.equals("Preferred User Group")){
                	 pointerProperty = form.getXDFormPropertyByLabel(prefUserGrp);
               	     formProp[i] = (XDFormProperty) pointerProperty.getPointedPrimaryKeyByLabel("User Group Name"); 
                 }else{	
                      // Any other key must match a form label exactly.
                      formProp[i] = form.getXDFormPropertyByLabel(property);
                  }
                  i++;
            }   
            
            XDItemSet itemSet = form.getXDItemSet();
            itemSet.insertRowAtBeginning();
            XDItem item = itemSet.getXDItem(0);
            String propvalue;
            // values enumerate in the same order as the keys above
            i=0;
            for (Enumeration values = userInfo.elements(); values.hasMoreElements();) {
                // Each value must be a String, otherwise the cast throws ClassCastException, which
                // the XDException handler does not catch.
                propvalue = (String) values.nextElement();
                item.setStringValue(formProp[i], propvalue);
                i++;
            }  

            // Row 0 is the row inserted above; INSERTORMODIFY makes the edit either add the user
            // or change an existing one.
            itemSet.setEditOperation(0, XDEditOperationENC.INSERTORMODIFY);
            // The status can only be read after executeEdit has sent the pending row.
            itemSet.executeEdit();
            status = item.getEditStatus();
			return status;
		} catch (XDException e) {
    		Logger.logMessage("LDAP_2008", Logger.ERROR, e, msgArgs);
			e.printStackTrace();
			// Here status is always null, so callers must treat a null return as failure.
			return status;
		}
		
		
		
	}
	
	//----------Method to Add User Groups--------------
	public XDEditStatusENC addUserGroup(String userGroupName, String userGroupDesc){
		
		String[] msgArgs={userGroupName};
		
		Logger.logDebugMessage("LDAP_1304", Logger.DEBUGLEVEL1, msgArgs);
		
        String className = "User Group";
        String userGroupNamePropertyLabel = "User Group Name";
        String userGroupDescPropertyLabel = "User Group Descr";
        XDEditStatusENC status = null;
        
		try {
			XDClass selectedClass = _connection.getXDClassByName(className);
            XDForm form = selectedClass.getDetailEditXDForm(false);
            // Both properties are plain labels on the group form, so no pointer resolution is
            // needed here.
            XDFormProperty propUserGroupName = form.getXDFormPropertyByLabel(userGroupNamePropertyLabel);
            XDFormProperty propUserGroupDesc = form.getXDFormPropertyByLabel(userGroupDescPropertyLabel);
            
            XDItemSet itemSet = form.getXDItemSet();
            itemSet.insertRowAtBeginning();
            XDItem item = itemSet.getXDItem(0);
            
            item.setStringValue(propUserGroupName, userGroupName);
            item.setStringValue(propUserGroupDesc, userGroupDesc);
            item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
            itemSet.executeEdit();
            status = item.getEditStatus();
		} catch (XDException e) {
    		Logger.logMessage("LDAP_2009", Logger.ERROR, e, msgArgs);
			e.printStackTrace();
			return status;
		}
		
		// Reached only when the edit ran, so the status is that of the inserted row.
		return status;
	}
	
	
	//----------Method to Add User to User Groups-------------
	
	public XDEditStatusENC addUserToUserGroup(String userName, String userGroupName){
		
		String[] msgArgs={userName,userGroupName};
		
		Logger.logDebugMessage("LDAP_1306", Logger.DEBUGLEVEL1, msgArgs);
		
		String className = "User to User Group Link";
		String userGroupNamePropertyLabel = "User Group Name";
        String userNamePropertyLabel = "User Name";
        String userGroupPointerPropertyLabel = "Permissions Group of User";
		String userPointerPropertyLabel = "User of User Group";
		
		
		XDEditStatusENC status = null;
        
		try {
			
			XDClass selectedClass = _connection.getXDClassByName(className);
            XDForm form = selectedClass.getDetailEditXDForm(false);
            
            // The group class is reached through the link form's pointer, and its default form is
            // used just to check whether the group exists.
            XDClass pointedClass = form.getXDFormPropertyByLabel(userGroupPointerPropertyLabel).getPointedAtXDClass();
            XDForm queryForm = pointedClass.getDefaultXDForm();
            
            XDFormProperty queryUserGroupName = queryForm.getXDFormPropertyByLabel(userGroupNamePropertyLabel);
            // Setting a value on the query form property sets the value the following executeQuery
            // searches for.
            queryUserGroupName.setStringValue(userGroupName);
            
            // create the user group first if it does not exist yet
            XDItemSet queryItemSet = queryForm.getXDItemSet();
            if (queryItemSet.executeQuery() == 0) {
                // The status of the group creation is not checked, and the link insert goes ahead
                // either way; the user is not looked up or created.
                addUserGroup(userGroupName, "");
            }
            
            // A link row stores the pointed primary keys, so the names go into the key properties
            // behind the two pointers.
            XDFormProperty propUserGroupName = (XDFormProperty) form.getXDFormPropertyByLabel(userGroupPointerPropertyLabel).getPointedPrimaryKeyByLabel(userGroupNamePropertyLabel);
            XDFormProperty userNameProp = (XDFormProperty) form.getXDFormPropertyByLabel(userPointerPropertyLabel).getPointedPrimaryKeyByLabel(userNamePropertyLabel);
            XDItemSet itemSet = form.getXDItemSet();
            itemSet.insertRowAtBeginning();
            // Values are set by row index on the item set, which targets the same row 0 that was
            // just inserted.
            itemSet.setStringValue(0,propUserGroupName, userGroupName);
            itemSet.setStringValue(0,userNameProp, userName);
            itemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
            itemSet.executeEdit();
            status = itemSet.getEditStatus(0);
            return status;
		} catch (XDException e) {
			
    		Logger.logMessage("LDAP_2010", Logger.ERROR, msgArgs);
			e.printStackTrace();
			return status;
		}
		
	}
	
	//----------Method to Add User Groups to a User Group-------------
	
	public XDEditStatusENC addUserGroupToUserGroup(String userSubGroupName, String userSuperGroupName){
		String[] msgArgs={userSubGroupName,userSuperGroupName};
		Logger.logDebugMessage("LDAP_1308", Logger.DEBUGLEVEL1, msgArgs);
		String className = "User Group To User Group";
		String userSuperGroupNamePropertyLabel = "User Group Name";
        // Both labels are the same because both pointers lead to group records with the same key
        // label.
        String userSubGroupNamePropertyLabel = "User Group Name";
		String userSuperGroupPointerPropertyLabel = "Managing Group";
		String userSubGroupPointerPropertyLabel = "Managed Group";
		
		
		XDEditStatusENC status = null;
        
		try {
			
			XDClass selectedClass = _connection.getXDClassByName(className);
            XDForm form = selectedClass.getDetailEditXDForm(false);
            
            // Only the managing group is checked and created if missing; the managed group is used
            // as given.
            XDClass pointedClass = form.getXDFormPropertyByLabel(userSuperGroupPointerPropertyLabel).getPointedAtXDClass();
            XDForm queryForm = pointedClass.getDefaultXDForm();
            
            XDFormProperty queryUserSuperGroupName = queryForm.getXDFormPropertyByLabel(userSuperGroupNamePropertyLabel);
            queryUserSuperGroupName.setStringValue(userSuperGroupName);
            
            // create the managing group first if it does not exist yet
            XDItemSet queryItemSet = queryForm.getXDItemSet();
            if (queryItemSet.executeQuery() == 0) {
                addUserGroup(userSuperGroupName, "");
            }
            
            XDFormProperty propSuperUserGroupName = (XDFormProperty) form.getXDFormPropertyByLabel(userSuperGroupPointerPropertyLabel).getPointedPrimaryKeyByLabel(userSuperGroupNamePropertyLabel);
            XDFormProperty propSubUserGroupName = (XDFormProperty) form.getXDFormPropertyByLabel(userSubGroupPointerPropertyLabel).getPointedPrimaryKeyByLabel(userSubGroupNamePropertyLabel);
            
            XDItemSet itemSet = form.getXDItemSet();
            itemSet.insertRowAtBeginning();
            XDItem item = itemSet.getXDItem(0);
            item.setStringValue(propSuperUserGroupName, userSuperGroupName);
            item.setStringValue(propSubUserGroupName, userSubGroupName);
            item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
            itemSet.executeEdit();
            status = item.getEditStatus();
            return status;
		} catch (XDException e) {
			
    		Logger.logDebugMessage("LDAP_2011", Logger.DEBUGLEVEL1, msgArgs);
			e.printStackTrace();
			return status;
		}		
		
	}
	
	// ------------ Method to get Explore user Info--------
	
	public Hashtable getExploreUserInfo(){

		Logger.logDebugMessage("LDAP_1310", Logger.DEBUGLEVEL1, null);
		
		Hashtable userHashtable = new Hashtable();
        String className = "User";
        
        try {
			XDClass selectedClass = _connection.getXDClassByName(className);
            XDForm form = selectedClass.getDetailEditXDForm(false);
            
            XDItemSet itemset = form.getXDItemSet();
            // executeQuery returns the first page's count and getNextPage the next page's count;
            // the loop ends when a call returns zero or less.
            int records = itemset.executeQuery();
            while (records > 0) {
                XDFormProperty userProp = form.getXDFormPropertyByLabel("User Name");
                XDFormProperty prefUserProp = (XDFormProperty) form.getXDFormPropertyByLabel("Preferred User Group").getPointedPrimaryKeyByLabel("User Group Name");
                for (int i = 0; i < itemset.getNumberOfRows(); i++) {
                	XDItem item = itemset.getXDItem(i);
                    String userName = item.getStringValue(userProp);
                    String prefGrp = item.getStringValue(prefUserProp);
                    // One extra query is made for each user, and userGrps is null when the user
                    // has no group links.
                    String[] userGrps = getUserToUserGrp(userName);                    
                    UserHash userHash = new UserHash(prefGrp,userGrps);
                    // A user name seen twice keeps only its last entry.
                    userHashtable.put(userName , userHash);
                }
                records = itemset.getNextPage();
            }

            return userHashtable;
		} catch (XDException e) {
    		Logger.logMessage("LDAP_2012", Logger.ERROR, null);
			e.printStackTrace();
			// On failure the users collected before the error are returned, so the map may be
			// partial.
			return userHashtable;
		}
	}
	
	// ------------ Method to get the user groups a user belongs to (null if none)--------
	
	private String[] getUserToUserGrp(String userName){

		String[] msgArgs={userName};
		Logger.logDebugMessage("LDAP_1311", Logger.DEBUGLEVEL1, msgArgs);
		
		String[] grpNames=null;
		
		String className = "User to User Group Link";
    
    String userNamePropertyLabel = "User Name";
    String userPointerPropertyLabel = "User of User Group";
    String usrGrpProp = "User Group Name";
    String userGroupPointerPropertyLabel = "Permissions Group of User";
    try {
		XDClass selectedClass = _connection.getXDClassByName(className);
		
        // A read-only detail form is used, since rows are only queried here.
        XDForm form = selectedClass.getDetailXDForm();
        form.getHelperXDForm();
        
        XDFormProperty pointedProp = form.getXDFormPropertyByLabel(userPointerPropertyLabel);
        XDFormProperty userNameProp = (XDFormProperty) pointedProp.getPointedPrimaryKeyByLabel(userNamePropertyLabel);
        
        XDFormProperty pointedGrpProp = form.getXDFormPropertyByLabel(userGroupPointerPropertyLabel);
        XDFormProperty grpProp = (XDFormProperty) pointedGrpProp.getPointedPrimaryKeyByLabel(usrGrpProp);
        
        // The user name is set on the key behind the "User of User Group" pointer, so the query
        // selects only that user's link rows.
        userNameProp.setStringValue(userName);
        XDItemSet queryItemSet = form.getXDItemSet();
        int records = queryItemSet.executeQuery();
        if (records != 0 && queryItemSet!=null && queryItemSet.getNumberOfRows()!=0) {
        	// The rows of every page are read, as in the paged loops elsewhere.
        	Vector grps = new Vector();
        	// Group names are collected in page and row order.
        	for (; records > 0; records = queryItemSet.getNextPage()) {
                for (int i = 0; i < queryItemSet.getNumberOfRows(); i++) {
                    // get the row
                	XDItem grpItem = queryItemSet.getXDItem(i);
                    // get attributes of the row
                    String grpName = grpItem.getStringValue(grpProp);
                    grps.addElement(grpName);
                }
        	}
        	grpNames = (String[]) grps.toArray(new String[grps.size()]);
        } else {
    		Logger.logDebugMessage("LDAP_1316", Logger.DEBUGLEVEL1, null);
        }
        
        form.getXDItemSet();
	} catch (XDException e) {
		Logger.logMessage("LDAP_2013", Logger.ERROR, msgArgs);
		e.printStackTrace();
		return grpNames;
	}
	
		// Null when the query found no links, or when an XDException came before the array was
		// built.
		return grpNames;
	}
	
	
	//-----------Method to get Explore User Group Relationship--------
	public Hashtable getExploreUserGrpInfo(){
		
		Logger.logDebugMessage("LDAP_1312", Logger.DEBUGLEVEL1, null);
		
		String className = "User Group To User Group";
		String userGrpName = "User Group Name";
		String managingPointer = "Managing Group";
		String managedPointer = "Managed Group";
		
		// Both stay null when there are no links, which the code after the try checks.
		String[] managingGrps = null;
		String[] managedGrps = null;
        try {
    		XDClass selectedClass = _connection.getXDClassByName(className);
    		XDForm form = selectedClass.getDetailXDForm();
    		XDItemSet itemSet = form.getXDItemSet();
    		// Every page of group-to-group links is read.
    		int n = itemSet.executeQuery();
    		if (n != 0) {
                XDFormProperty managingPointerProp = form.getXDFormPropertyByLabel(managingPointer);
                XDFormProperty managingNameProp = (XDFormProperty) managingPointerProp.getPointedPrimaryKeyByLabel(userGrpName);
                XDFormProperty managedPointerProp = form.getXDFormPropertyByLabel(managedPointer);
                XDFormProperty managedNameProp = (XDFormProperty) managedPointerProp.getPointedPrimaryKeyByLabel(userGrpName);
                Vector managing = new Vector();
                Vector managed = new Vector();
                
                for (; n > 0; n = itemSet.getNextPage()) {
                    for (int i = 0; i < itemSet.getNumberOfRows(); i++) {
                    	XDItem item = itemSet.getXDItem(i);
                        managing.addElement(item.getStringValue(managingNameProp));
                        managed.addElement(item.getStringValue(managedNameProp));
                    }
                }
                // The two arrays run in parallel: index k holds the managing and managed group of
                // the same link.
                managingGrps = (String[]) managing.toArray(new String[managing.size()]);
                managedGrps = (String[]) managed.toArray(new String[managed.size()]);
    		} else {	
        		Logger.logDebugMessage("LDAP_1317", Logger.DEBUGLEVEL1, null);
    		}
        } catch (XDException e) {
    		Logger.logMessage("LDAP_2014", Logger.ERROR, null);
			e.printStackTrace();
			// without the links no group can be told apart from a top group
			return new Hashtable();
		}
        
        Hashtable userGrpHash = null;
        // Passing managed first keys the map by managed group; e.g. links (A manages C), (B
        // manages C), (A manages D) give managed [C,C,D], managing [A,B,A] and the map {C:[A,B],
        // D:[A]}.
        if(managedGrps!=null)
        	userGrpHash = sortStrings(managedGrps,managingGrps);
        else
        	userGrpHash = new Hashtable();
        
        String grpclassName = "User Group" ;
        String userGroupNamePropertyLabel = "User Group Name";
       
        Logger.logDebugMessage("LDAP_1315", Logger.DEBUGLEVEL1, null);
        
        try{
             // The second pass reads every group so that groups no link names as managed also get
             // an entry.
             XDClass selectedClass = _connection.getXDClassByName(grpclassName);


             XDForm form = selectedClass.getDetailXDForm();
                   
             XDFormProperty propUserGroupName = form.getXDFormPropertyByLabel(userGroupNamePropertyLabel);
                    
             XDItemSet itemSet = form.getXDItemSet();
                    
             int records = itemSet.executeQuery();
             while (records > 0) {
                for (int x = 0; x < itemSet.getNumberOfRows(); x++) {
                   XDItem item = itemSet.getXDItem(x);
                   String grpName = item.getStringValue(propUserGroupName);
                   // groups without a managing group get the "THE BOSS" placeholder
                   if(userGrpHash.get(grpName)==null){
                	   String[] temp = new String[1];
                	   temp[0]="THE BOSS";
                	   userGrpHash.put(grpName,temp);
                   }
                }
             records = itemSet.getNextPage();
          }
        } catch (XDException e) {
    		// On failure the map is still returned, lacking placeholders for groups not yet
    		// reached.
    		Logger.logMessage("LDAP_2015", Logger.ERROR, null);
			e.printStackTrace();
		}
        return userGrpHash;
	}
	
	// Sorts firstStrings and keeps secondStrings in step with it
	private Hashtable sortStrings(String[] firstStrings, String[] secondStrings){
		
		Logger.logDebugMessage("LDAP_1313", Logger.DEBUGLEVEL1, null);
		
		// Arrays are sorted in place, so the caller's arrays are reordered as well.
		int size = firstStrings.length;
		String first = null;
		String second = null;
		String third = null;
		// Exchange sort in O(n²): position i keeps the smallest value seen so far, and each swap
		// moves secondStrings at i and j too, so link pairs stay aligned.
		for(int i=0;i<size-1;i++){
			first = firstStrings[i];
			for(int j=i+1;j<size;j++){
				second = firstStrings[j];
				// Uses String natural order, where uppercase sorts before lowercase; a null name
				// makes compareTo throw NullPointerException, which nothing here catches.
				if(second.compareTo(first)<0){
					third=first;
					first=second;
					second=third;
					firstStrings[i] = first;
					firstStrings[j] = second;
					third=secondStrings[i];
					secondStrings[i] = secondStrings[j];
					secondStrings[j] = third;
				}
			}
		}
		return constructExploreGrpsHash(firstStrings, secondStrings);
		
	}
	
	// Groups the sorted firstStrings into a map of each distinct value to its secondStrings
	private Hashtable constructExploreGrpsHash(String[] firstStrings, String[] secondStrings){
		Logger.logDebugMessage("LDAP_1315", Logger.DEBUGLEVEL1, null);
		
		Hashtable hash = new Hashtable();
		int startcount = 0;
		int endcount = 0;
		String[] grps = null;
		// A single element needs its own case because the pair loop below runs zero times when the
		// length is 1.
		if(firstStrings.length==1){
			grps = new String[1];
			grps[0] = secondStrings[0];
			hash.put(firstStrings[0],grps);
			return hash;
		}
		// Walks adjacent pairs; equal values must be adjacent, as sorting ensures, otherwise a
		// later run of the same value replaces the earlier entry.
		for(int i=0;i<firstStrings.length-1;i++){
			int j=i+1;
			// When the value changes at j, the run from startcount to j-1 becomes the array for
			// firstStrings[i] and the next run starts at j.
			if(!firstStrings[i].equals(firstStrings[j])){
				endcount = j;
				grps = new String[endcount-startcount];
				int copyIndex = 0;
				for(int k=startcount;k<endcount;k++){
					grps[copyIndex] = secondStrings[k];
					copyIndex++;
				}
				hash.put(firstStrings[i],grps);
				startcount = j;
			}
			// At the last pair the final run is stored; e.g. with [C,C,D] and [A,B,A], i=1 stores
			// C:[A,B], moves startcount to 2, then stores D:[A].
			if(j == firstStrings.length-1){
				endcount = j+1;
				grps = new String[endcount-startcount];
				int copyIndex = 0;
				for(int k=startcount;k<firstStrings.length;k++){
					grps[copyIndex] = secondStrings[k];
					copyIndex++;
				}
				hash.put(firstStrings[j],grps);
			}
		}		
		// Empty input skips both branches and returns an empty map.
		return hash;
	}
}
