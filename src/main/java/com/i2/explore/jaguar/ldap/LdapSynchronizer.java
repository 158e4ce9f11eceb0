package com.i2.explore.jaguar.ldap;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* The core class for LDAP Synchronizer.
*/
class LdapSynchronizer
{
    /**
    * Function to start
    */
    public static void main(String[] args)
	{
		LdapSynchronizer sync = new LdapSynchronizer();
		sync.ldapsync();
	}

	/**
    * Method to perform synchronization between LDAP and Explore repositories
    */
	private void ldapsync()
	{
		XDConnection connection = null;
		String flag = System.getProperty("CHECK_FLAG");
		if( (flag != null) && flag.equalsIgnoreCase("true") )
		{
			_checkFlag = true;
		}

		// Message arguments holding the value of the check flag
		String[] msgArgs = new String[1];
		msgArgs[0] = "" + _checkFlag;

		Logger.logDebugMessage("LDAP_1107", Logger.DEBUGLEVEL1, msgArgs);

		// Read the Ldap_config.cfg and set up the report log
		// use xjs_root env var and construct the path
		String configPath = null;
		String reportPath = null;

		configPath = System.getProperty("XJS_ROOT");
		configPath += File.separator + "admin" + File.separator + "configs"
		            + File.separator + "Ldap_config.cfg";
		reportPath = System.getProperty ("XJS_ROOT");
		reportPath += File.separator + "admin" + File.separator + "log"
		              + File.separator + "Ldap_User_info.txt";

		// Only the two IO exceptions are caught here. Either one ends the run, since nothing that
		// follows can work without the settings.
		try
		{
		    File file = new File (configPath);
		    Logger.readConfig (file);
		    Logger.open ();
		    Logger.setChannel ("ldap", reportPath);
		    Logger.logDebugMessage("LDAP_1201", Logger.DEBUGLEVEL1, null);
		    _configReader = new ConfigReader ();
		    // If the tag groupSearchBase is not present in the config file
		    // it is assumed that there is no hierarchy between the usergroups.
		    // In this case neither we need to move the prefered usergroups to that
		    // hierarchy nor we will get the usergroup hierarchy from LDAP
		    if(_configReader.getGroupSearchBase().isEmpty())
	    	{
	    		_isGroupSearchBasePresent = false;
	    	}
		}
		catch (FileNotFoundException e)
		{
		    Logger.logMessage("LDAP_2005", Logger.ERROR, msgArgs);
		    throw new IllegalStateException(e);
		}
		catch (IOException e)
		{
		    Logger.logMessage("LDAP_2006", Logger.ERROR, msgArgs);
		    throw new IllegalStateException(e);
		}

		_ldapReader = new LdapReader
	            ( _configReader.getServerType()
	            , _configReader.getServiceName()
	            , _configReader.getLdapUserName()
	            , _configReader.getLdapPassword() );

		_userAdmin = new UserAndUserGroups(_configReader.getDBLabel(),
				_configReader.getServerURL(), _configReader.getExploreUserName(),
						_configReader.getExplorePassword(), _configReader.getJ2eeserver());

		_ldapUserHash = new Hashtable();
		_ldapUserGrpHash = new Hashtable();
		_exploreUserHash = new Hashtable();
		_exploreUserGrpHash = new Hashtable();

		Logger.logDebugMessage("LDAP_1204", Logger.DEBUGLEVEL1, null );

		//Create the usergroups
		createUserGroups();

		//then Create the users
		createUsers();

		// Only with a group search base are _ldapUserHash and _ldapUserGrpHash fully built.
		// setLdapUserHash must run after both Explore hashes are read and before generateReport,
		// since the report compares against the adjusted LDAP groups.
		if( _isGroupSearchBasePresent)
		{
			// Get the user list from Explore
			setExploreUserHash();

			// Get the usergroup list from Explore
			setExploreUserGrpHash();

			// Construct a Hash according to the LDAP usergroup hierarchy
			setLdapUserHash();

			//Create the report
			generateReport();
		}

		connection = _userAdmin.returnConnectionMember();


		//Logoff if we are connected
		try
		{
			if( null != connection )
			{
				connection.close();
				Logger.logDebugMessage("LDAP_1220", Logger.DEBUGLEVEL1, null );
			}
		}
		catch (XDException xde)
		{
			// Message argument naming the database
			String[] dbArgs = new String[1];
			dbArgs[0] = " to the database ";

			Logger.logMessage("LDAP_2016", Logger.ERROR, xde, dbArgs);
		}

		// Logger.close runs inside setPrivateVariablesToNull, so nothing may be logged after this
		// call.
		setPrivateVariablesToNull();

	}

	private void setPrivateVariablesToNull()
    {
		//Close the log and release the references
		Logger.close();
		// Closing the log comes before disconnecting from LDAP, so any message logged while
		// disconnecting is not written to the log.
		_ldapReader.disConnect();


		_configReader = null;
		_ldapReader = null;
		_userAdmin = null;
		_ldapUserHash = null;
		_ldapUserGrpHash = null;
		_exploreUserHash = null;
		_exploreUserGrpHash = null;
    }

    /**
	* This method creates the users and user to usergroup memberships in Explore
	*/
	private void createUsers()
	{
		Logger.logDebugMessage("LDAP_1205", Logger.DEBUGLEVEL1, null);
		//Get all the users
		Vector users = _ldapReader.getAllUsers( _configReader.getPeopleSearchBase() );
		String password = _configReader.getdefaultexploreuserpassword();

		// The element at index i is the LDAP user name used for the lookup; the key in
		// _ldapUserHash is the mapped "User Name" attribute instead.
		for(int i=0;i<users.size();i++)
		{
			Hashtable attrs = _ldapReader.getUserInfo((String)users.elementAt(i), _configReader.getMySearchBase());
			Hashtable hashUserInfo = new Hashtable();
			// When attrs is null, hashUserInfo stays empty. constructUserToUserGroup still adds
			// the user, and the hash entry is stored under the LDAP user name.
			if(attrs != null)
			{
				Enumeration keys = attrs.keys();
				Enumeration values = attrs.elements();
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					String value = (String)values.nextElement();
					// Only LDAP attributes that have a configured profile name are copied, and
					// they are stored under that Explore profile name.
					if(_configReader.getUserProfileAttribute(key)!= null)
					{
						// A preferred group taken from LDAP is translated through the group
						// mapping, so that it matches the names the groups were created with.
						if(_configReader.getUserProfileAttribute(key).equals("Preferred User Group"))
						{
							String prefGrp = _configReader.getMappingUserGroup(value);
							if(prefGrp != null)
							{
								value = prefGrp;
							}
						}
						hashUserInfo.put(_configReader.getUserProfileAttribute(key),value);
					}
				}

				hashUserInfo.put("User Password", password);
				hashUserInfo.put("Is Super User", "0");
				hashUserInfo.put("Locale ID", _configReader.getDefaultLocale());
				//If the check flag is set (_checkFlag is true) then
				//we should not create the user
				if( false == _checkFlag )
				{
					// addUser may be called again later, once a preferred group has been chosen,
					// so it has to accept being called twice for the same user.
					_userAdmin.addUser(hashUserInfo);
				}

			}

			//create the Member of relationship for this User
			constructUserToUserGroup((String)users.elementAt(i), hashUserInfo);
		}

	}

	/**
	* This method constructs the usergroups to which a User is a member of.
	* Call this after creating the users.
	* @param user The name of the user
	* @param hashUserInfo The hashtable containing the explore attributes and values
	*/
	private void constructUserToUserGroup(String user, Hashtable hashUserInfo)
	{
		String[] ownerGrps = null;

		Vector parents = _ldapReader.getGroups(user, _configReader.getPeopleSearchBase(),
                                       _configReader.getGroupSearchBase(),
                                       _configReader.getGroupMembers());

		if(parents != null)
		{
			// if the user is member of atleast one group, the first group in
			// alphabetical order becomes the preferred usergroup (unless one is
			// already set) and the user is added to all the groups
			String[] msgArgs = new String[1];
			msgArgs[0] = user;

			Logger.logDebugMessage("LDAP_1208", Logger.DEBUGLEVEL1, msgArgs);

			String parent = null;

			// ownerGrps is sized before sorting. sortStrings sorts in place and keeps the element
			// count, so the size still holds.
			ownerGrps = new String[parents.size()];

			//The vector is to be arranged alphabetically so that
			//the Preferred User Group is always the first group
			parents = sortStrings(parents);

			if(hashUserInfo.get("Preferred User Group") == null)
			{
				parent = _configReader.getMappingUserGroup((String)parents.elementAt(0));

				if(parent == null)
				{
					parent = (String)parents.elementAt(0);
				}

				hashUserInfo.put("Preferred User Group", parent);

				//If the check flag is set (_checkFlag is true) then
				//we should not create the user
				if( false == _checkFlag )
				{
					_userAdmin.addUser(hashUserInfo);
				}
			}

			for(int j=0;j<parents.size();j++)
			{
				parent = _configReader.getMappingUserGroup((String)parents.elementAt(j));
				if(parent == null)
				{
					parent = (String)parents.elementAt(j);
				}

				ownerGrps[j] = parent;

				//If the check flag is set (_checkFlag is true) then
				//we should not create the relationship
				if( false == _checkFlag )
				{
					//create the relationship
					_userAdmin.addUserToUserGroup(user, parent);
				}
			}
		}
		else
		{
			// if the user is not a member of any group
			// make the Default User Group the preferred group
			// and add the user to the default user groups
			String[] msgArgs = new String[1];
			msgArgs[0] = user;

			Logger.logDebugMessage("LDAP_1207", Logger.DEBUGLEVEL1, msgArgs);

			//We drop the default user group mapping. We use the
			//actual default user group as preferred group
			Vector defaultUserGroups = parseUserGroups(_configReader.getDefaultUsergroup());

			if(hashUserInfo.get("Preferred User Group") == null)
			{
				// The first comma-separated entry of the default group list becomes the preferred
				// group. For "A,B" that is "A".
				hashUserInfo.put("Preferred User Group", defaultUserGroups.elementAt(0));
			}

			//If the check flag is set (_checkFlag is true) then
			//we should not create the user
			if( false == _checkFlag )
			{
				_userAdmin.addUser(hashUserInfo);
			}

			ownerGrps = new String[defaultUserGroups.size()];
			for(int j=0;j<defaultUserGroups.size();j++)
			{
				ownerGrps[j] = (String)defaultUserGroups.elementAt(j);

				//If the check flag is set (_checkFlag is true) then
				//we should not create the relationship
				if( false == _checkFlag )
				{
					//create the relationship
					_userAdmin.addUserToUserGroup(user, (String)defaultUserGroups.elementAt(j));
				}
			}
		}

		//Make Hash of users and their (Preferred User Groups and User Groups)
		String prfUserGrp = (String)hashUserInfo.get("Preferred User Group");


		UserHash userHash = new UserHash(prfUserGrp,ownerGrps);
		// The key is the Explore user name, so generateReport can look users up by the keys of the
		// Explore hash. Without a mapped "User Name" it is the LDAP user name, which the links use.
		Object userName = hashUserInfo.get("User Name");
		_ldapUserHash.put(userName != null ? userName : user,userHash);

	}

	/**
	* Splits the comma separated list of usergroups into a vector
	*/
	private Vector parseUserGroups(String defaultUserGroup)
	{
		Vector vec = new Vector();
		int commaindex = 0;
		// The loop splits on every comma and does not trim spaces. For "A, B" it gives ["A", "
		// B"]. A comma at index 0 is not treated as a separator, so ",A" stays as one element.
		do
		{
			commaindex = defaultUserGroup.indexOf(',');
			if(commaindex > 0)
			{
				vec.addElement(defaultUserGroup.substring(0,commaindex));
				defaultUserGroup = defaultUserGroup.substring(commaindex + 1);
			}
			else
			{
				vec.addElement(defaultUserGroup);
			}

		}	while(commaindex > 0);

		return vec;
	}


	/**
	* sorts the passed vector alphabetically based on the string contents of it's elements
	* @param vecStrings The vector containing the elements to be sorted.
	*/
	private Vector sortStrings(Vector vecStrings)
	{
		int size = vecStrings.size();
		String string1 = null;
		String string2 = null;
		String temp = null;

		// This is a selection-style swap sort in place, O(n squared), and it orders by
		// String.compareTo, so uppercase letters sort before lowercase. The vector passed in is
		// changed and the same vector is returned.
		for(int i=0; i<size-1;i++)
		{
			string1 = (String)vecStrings.elementAt(i);
			for(int j=i+1; j<size;j++)
			{
				string2 = (String)vecStrings.elementAt(j);
				if(string2.compareTo(string1) < 0)
				{
					temp = string1;
					string1 = string2;
					string2 = temp;
					vecStrings.setElementAt(string1,i);
					vecStrings.setElementAt(string2,j);
				}
			}
		}

		return vecStrings;
	}



	/**
	* This method fetches the list of usergroups from LDAP and creates them. The search branch
	* to be used for this purpose is obtained from the configuration file
	*/
	private void createUserGroups()
	{
		Logger.logDebugMessage("LDAP_1211", Logger.DEBUGLEVEL1, null);
		// Create the Default User Group
		// then create all the groups and then the relationships. In case if
		// no mapping is configured for a group then
		// create the group with its original name in LDAP

		// get the default usergroups from the config file
		Vector defaultUserGroups = parseUserGroups(_configReader.getDefaultUsergroup());

		//Create the default usergroup
		for(int i=0;i<defaultUserGroups.size();i++)
		{
			//if the check flag is set then we should not create
			//the usergroup
			if( false == _checkFlag )
			{
				_userAdmin.addUserGroup((String)defaultUserGroups.elementAt(i),"");
			}
		}

		// If the group search base is present in the config file only
		// then get the immediate members of each Users Group
		if(_isGroupSearchBasePresent)
		{
			Vector groups = _ldapReader.getAllGroups( _configReader.getGroupSearchBase() );

			// This array holds the mapping from LDAP group names to Explore group names
			String[] childGroups = new String[groups.size()];

			//First create all groups
			for(int i=0;i<groups.size();i++)
			{
				Hashtable attrs;
				//Get the mapped Explore name of the group if one is configured. If it is not
				//provided, use the name coming from LDAP
				childGroups[i] = _configReader.getMappingUserGroup((String)groups.elementAt(i));

				//Get the description if present
				attrs = _ldapReader.getUserGroupInfo((String)groups.elementAt(i),_configReader.getMySearchBase());

				String desc = null;
				// The description is looked up by key, so this loop makes the same addUserGroup
				// call attrs.size() times. When attrs is empty, the group is never created.
				for(int j=0;j<attrs.size();j++)
				{
					desc = (String) attrs.get("description");

					if(desc == null)
					{
						desc = "";
					}

					//If the check flag is set (_checkFlag is true) then
					//we should not create the usergroup
					if( false == _checkFlag )
					{
						if(childGroups[i] != null)
						{
							_userAdmin.addUserGroup(childGroups[i],desc);
						}
						else
						{
							_userAdmin.addUserGroup((String)groups.elementAt(i),desc);
						}
					}
				}

			}

			// construct the child usergroup into the usergroup relationship
			for(int i=0;i<groups.size();i++)
			{
				Vector parents = _ldapReader.getParentGroups((String)groups.elementAt(i),
	                            _configReader.getGroupSearchBase(), _configReader.getGroupMembers());

				if(parents != null)
				{
					// if the usergrp(child) is a member of atleast one group(parent)
					// add this child to each of its parent groups

					String[] msgArgs = new String[1];
					msgArgs[0] = (String)groups.elementAt(i);

					Logger.logDebugMessage("LDAP_1214", Logger.DEBUGLEVEL1, msgArgs);
					String child = (String)groups.elementAt(i);

					if(childGroups[i] != null)
					{
						child = childGroups[i];
					}

					String[] parentGroups = new String[parents.size()];
					for(int j=0;j<parents.size();j++)
					{
						String parent = (String)parents.elementAt(j);
						parentGroups[j] = _configReader.getMappingUserGroup((String)parents.elementAt(j));

						if(parentGroups[j] != null)
						{
							parent = parentGroups[j];
						}

						parentGroups[j] = parent;

						//create the relationship
						//if the check flag is set then we should not create
						//the usergrouptousergroup relationship
						if( false == _checkFlag )
						{
							_userAdmin.addUserGroupToUserGroup( child, parent );
						}
					}

					//put the child and its parents into hashtable
					_ldapUserGrpHash.put(child, parentGroups);

				}
				else
				{
					//else, if the usergrp is not a member of any other usergroups
					//then put this child along with a String called
					//THE BOSS

					String[] msgArgs = new String[1];
					msgArgs[0] = (String)groups.elementAt(i);

					Logger.logDebugMessage("LDAP_1213", Logger.DEBUGLEVEL1, msgArgs);
					String child = (String)groups.elementAt(i);

					if(childGroups[i] != null)
					{
						child = childGroups[i];
					}
					String[] temp = new String[1];
					// "THE BOSS" marks a top-level group with no parent. generateReport treats
					// index 0 of this marker as "no parent".
					temp[0] = "THE BOSS";

					//put the child and THE BOSS into hashtable
					_ldapUserGrpHash.put(child, temp);

				}
			}
		}
	}


	/**
	* This method fetches the Hashtable containing the details of users and usergroup
	* relationship from Explore repository
	*/
	private void setExploreUserHash()
	{
		_exploreUserHash = _userAdmin.getExploreUserInfo();
	}

	/**
	* This method fetches the Hashtable containing the details of child and parent usergroup
	* relationship from Explore repository
	*/
	public void setExploreUserGrpHash()
	{
		_exploreUserGrpHash = _userAdmin.getExploreUserGrpInfo();
	}



	/**
	* This method generates the report to the "ldap" log channel (Ldap_User_info.txt in the XJS log directory).
	* This report compares the Explore users and usergroup
	* relationship details with that of LDAP. If it finds a mismatch then it writes a report.
	*/
	private void generateReport()
	{
		Logger.logDebugMessage("LDAP_1215", Logger.DEBUGLEVEL1, null);
		Logger.logDebugMessage("LDAP_1216", Logger.DEBUGLEVEL1, null);
		String[] msgArgs;
		Logger.logToChannel("LDAP_3001", Logger.INFO, "ldap", null);

		//Compare the User and their User Groups
		Enumeration enUserInfo = _exploreUserHash.elements();
		Enumeration en = _exploreUserHash.keys();
		while(en.hasMoreElements())
		{
			String userName = (String)en.nextElement();
			UserHash userHash = (UserHash)enUserInfo.nextElement();

			UserHash ldapUserInfo = (UserHash)_ldapUserHash.get(userName);

			if(ldapUserInfo == null)
			{
				//This user is not present in LDAP
				msgArgs = new String[1];
				msgArgs[0] = userName;
				Logger.logToChannel("LDAP_3002", Logger.INFO, "ldap", msgArgs);
			}
			else
			{
				//The User is in LDAP tree get the explored Preferred User Group for this User
				String explorePrefGrp = userHash.getpreferredUserGroup();

				//Get the LDAP preferredUsergroup after the mapping is taken into consideration
				String ldapPrefGrp = ldapUserInfo.getpreferredUserGroup();

				if(explorePrefGrp == null)
				{
					//preferred user group is null in explore. report a discrepancy
					msgArgs = new String[1];
					msgArgs[0] = userName;
					Logger.logToChannel("LDAP_3010", Logger.INFO, "ldap", msgArgs);
				}
				else
				{
					if(!explorePrefGrp.equals(ldapPrefGrp))
					{
						//Preferred UserGroups differ
						msgArgs = new String[3];
						msgArgs[0] = userName;
						msgArgs[1] = explorePrefGrp;
						msgArgs[2] = ldapPrefGrp;
						Logger.logToChannel("LDAP_3009", Logger.INFO, "ldap", msgArgs);
					}
				}


				String[] exploreGrps = userHash.getuserGroups();
				String[] ldapGrps = ldapUserInfo.getuserGroups();

				if(exploreGrps == null)
				{
					//This user is not a member of any groups report a discrepancy
					msgArgs = new String[1];
					msgArgs[0] = userName;
					Logger.logToChannel("LDAP_3011", Logger.INFO, "ldap", msgArgs);
				}
				else
				{
					//Compare each explore usergroup with the LDAP usergroup list
					int exSize = exploreGrps.length;
					// ldapGrps is assumed non-null here. Every LDAP entry gets a non-null
					// ownerGrps array, although that array can be empty.
					int ldSize = ldapGrps.length;
					for(int i=0;i<exSize;i++)
					{
						boolean flag = false;
						for(int j=0;j<ldSize;j++)
						{
							if(exploreGrps[i].equals(ldapGrps[j]))
							{
								flag = true;
								break;
							}
						}
						if(!flag)
						{
							//One of the Explore usergroup not present in LDAP
							//Report a discrepancy
							msgArgs = new String[2];
							msgArgs[0] = userName;
							msgArgs[1] = exploreGrps[i];
							Logger.logToChannel("LDAP_3003", Logger.INFO, "ldap", msgArgs);
						}
					}
				}
			}
		}

	Logger.logDebugMessage("LDAP_1216", Logger.DEBUGLEVEL1, null);

	//Compare the User Groups and their parent UserGroups
	Logger.logToChannel("LDAP_3004", Logger.INFO, "ldap", null);
	Enumeration enUserGrpInfo = _exploreUserGrpHash.elements();
	Enumeration enGrps = _exploreUserGrpHash.keys();
	while(enGrps.hasMoreElements())
	{
		String userGrpName = (String)enGrps.nextElement();
		String[] userGrps = (String[])enUserGrpInfo.nextElement();

		String[] ldapParents;

		if(_ldapUserGrpHash.get(userGrpName) == null)
		{
			//This usergroup is not present in LDAP. report a discrepancy
			msgArgs = new String[1];
			msgArgs[0] = userGrpName;
			Logger.logToChannel("LDAP_3006", Logger.INFO, "ldap", msgArgs);
		}
		else
		{
			//Get all the parent Usergroups of this UserGroup from LDAP
			ldapParents = (String[])_ldapUserGrpHash.get(userGrpName);

			//First be sure that this Usergroup is member of some
			//other Usergroup.
			if(ldapParents[0].compareTo("THE BOSS") != 0)
			{

				//Compare each explore usergroup with the LDAP usergroup list
				int exSize = userGrps.length;
				int ldSize = ldapParents.length;
				for(int i=0;i<exSize;i++)
				{
					boolean flag = false;
					String ldapMgrGrpName = null;
					for(int j=0;j<ldSize;j++)
					{
						ldapMgrGrpName = ldapParents[j];
						if(userGrps[i].equals(ldapParents[j]))
						{
							flag = true;
							break;
						}
					}
					if(!flag)
					{
						//This Explore User Group's Manager group is
						//not present in the LDAP.Report a
						//discrepancy
						if(userGrps[0].compareTo("THE BOSS") == 0)
						{
							msgArgs = new String[2];
							msgArgs[0] = userGrpName;
							msgArgs[1] = ldapMgrGrpName;
							Logger.logToChannel("LDAP_3005", Logger.INFO, "ldap", msgArgs);
						}
						else
						{
							//This Explore User Group's member group is
							//not present in the LDAP. REport a
							//discrepancy
							msgArgs = new String[2];
							msgArgs[0] = userGrpName;
							msgArgs[1] = userGrps[i];
							Logger.logToChannel("LDAP_3008", Logger.INFO, "ldap", msgArgs);
						}

					}
				}
			}
			else
			{
				//This Explore User Group is not a member of
				//any other usergroups in LDAP i.e. The Manager
				//is THE BOSS
				if(userGrps[0].compareTo("THE BOSS") != 0)
				{
					//report a discrepancy
					msgArgs = new String[2];
					msgArgs[0] = userGrpName;
					msgArgs[1] = userGrps[0];
					Logger.logToChannel("LDAP_3008", Logger.INFO, "ldap", msgArgs);
				}
			}
		}
	}
}

	/**
	* Goes through all the user groups of every LDAP user and adds the
	* preferred user group of that user to them so that the user is always
	* a member of it. This Method must be called only if a group search
	* base is found in the config file
	*/
	private void setLdapUserHash()
	{
		Logger.logDebugMessage("LDAP_1219", Logger.DEBUGLEVEL1, null);
		Enumeration en = _ldapUserHash.keys();
		Enumeration elements = _ldapUserHash.elements();


		while(en.hasMoreElements())
		{
			String userName = (String)en.nextElement();
			UserHash userHash = (UserHash)elements.nextElement();
			String prefGrp = userHash.getpreferredUserGroup();
			String[] usrGrps = userHash.getuserGroups();

			// This step only adds the preferred group when it is missing; groups are never
			// removed. A null prefGrp would throw at equals.
			boolean prefPresent;

			if(usrGrps != null)
			{
				prefPresent = false;

				//Is the preferred user group of this user also present in the usergroups list
				//of this user
				for(int i=0;i<usrGrps.length; i++)
				{
					if(prefGrp.equals(usrGrps[i]))
					{
						prefPresent = true;
						break;
					}
				}

				if(!prefPresent)
				{
					//The preferred user group is not present
					//in the usergroups list
					//therefore move the  Preferred Group to other
					// user groups
					//First get the mapped group for the preferred group if we can
					String mapGrp = _configReader.getMappingUserGroup(prefGrp);

					//This is the group to be moved to other userGroups
					if(mapGrp == null)
					{
						mapGrp = prefGrp;
					}

					//Now do a fresh copy of the user group list and place the
					//new preferred user group
					String[] newGrps = new String[usrGrps.length + 1];

					for(int i=0;i<usrGrps.length;i++)
					{
						newGrps[i] = usrGrps[i];
					}

					newGrps[usrGrps.length] = mapGrp;

					userHash.setuserGroups(newGrps);

					// Modify the user's entry in the hashtable
					_ldapUserHash.put( userName, userHash );
				}
			}
		}
	}

	private Hashtable _ldapUserHash = null;
	private Hashtable _ldapUserGrpHash = null;
	private Hashtable _exploreUserHash = null;
	private Hashtable _exploreUserGrpHash = null;
	private LdapReader _ldapReader = null;
	private ConfigReader _configReader = null;
	private UserAndUserGroups _userAdmin = null;

	//By default it writes to Explore. If the system property
	//CHECK_FLAG is "true" then the
	//value is set to true and it signifies that the app
	//should check the differences and generate report
	//and should not write the changes to Explore
	private boolean _checkFlag = false;

	//By Default the app assumes that the config file has a
	//Group Search Branch. If it is
	//empty then this value is set to false
	//indicating that there is no hierarchy between user groups
	//in the LDAP server.
	private boolean _isGroupSearchBasePresent = true;
}
