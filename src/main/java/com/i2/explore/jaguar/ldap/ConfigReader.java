package com.i2.explore.jaguar.ldap;

import com.i2.explore.jaguar.common.text.Password;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ConfigReader class is used to read data from Ldap_config.cfg file.
 */

class ConfigReader
{
	/**
	 * Constructor is used to reading LDAP Configuration File.
	 */
	ConfigReader() throws java.io.FileNotFoundException, java.io.IOException
	{
		
		String sFullPath = System.getProperty("XJS_ROOT");
        sFullPath +=   java.io.File.separator + "admin" + java.io.File.separator +"configs" + java.io.File.separator ;
		sFullPath +=   "Ldap_config.cfg";
		_sLdapConfigFileName = sFullPath;
		
		_fLdapConfigurationReader = new BufferedReader(new java.io.FileReader(_sLdapConfigFileName));
		// A constructor call never yields null, so this branch and its log message are never
		// reached.
		if(_fLdapConfigurationReader == null)
		{
			Logger.logMessage("LDAP_2001",Logger.ERROR,new String[]{_sLdapConfigFileName});	
		}	
		// The search-base vectors must exist before readDataFromFile runs, because each
		// peoplesearchbase or groupsearchbase line appends to them.
		_peopleSearchBase = new Vector();
		_groupSearchBase = new Vector();
		// The reader is closed whether the file is read to its end or parsing throws.
		try
		{
			readDataFromFile();
		}
		finally
		{
			_fLdapConfigurationReader.close();
		}
	}
	
	/**
	 * This method is used to get Default Usergroup.
	 * @return String The default usergroup value
	 */
	
	public String getDefaultUsergroup()
	{
		return _defaultUserGroup;
	}

	/**
	 * This method is used to get Default Locale.
	 * @return String The default locale value
	 */
	
	public String getDefaultLocale()
	{
		return _defaultUserLocale;
	}

	/**
	 * This method is used to get Ldap provider name.
	 * @return String The Ldap provider name
	 */
	
	public String getServerType()
	{
		return _serverType;
	}

	/**
	 * This method is used to get Ldap service name.
	 * @return String The service name of the Ldap
	 */
	
	public String getServiceName()
	{
		return _serviceName;
	}
	
	/**
	 * This method is used to get the domain of the Ldap.
	 * @return String Domain of the ldap
	 */
	
	public String getDomain()
	{
		return _dN;
	}
	
	/**
	 * This method is used to get ldap unsername.
	 * @return String ldap username
	 */
	
	public String getLdapUserName()
	{
		return _ldapUserName;
	}
	
	/**
	 * This method is used to get ldap password.
	 * @return String Ldap password
	 */
	
	public String getLdapPassword()
	{
		// Only a stored value exactly 30 characters long is passed to Password.decryptPassword;
		// any other length, such as a plain-text entry, is returned unchanged.
		if(_ldapPassword != null && _ldapPassword.length()==30) 
		  return Password.decryptPassword(_ldapPassword);
		else
		   return _ldapPassword;
	}
	
	/**
	 * This method is used to get the explore group value.
	 * @param userGroup Ldap group name
	 * @return String The explore group name
	 */
	
	public String getMappingUserGroup(String userGroup)
	{
		// Walks the keys and compares them with equals, so a null argument matches nothing and the
		// result is null, as it is for any unmapped group.
		Enumeration enumUserGroup = _storeUserGroup.keys();
		String valueString  = null;		
		String keyString  = null;				
		while (enumUserGroup.hasMoreElements())
		{
			keyString = (String)enumUserGroup.nextElement();
			if(keyString.equals(userGroup))
			{
				valueString =_storeUserGroup.get(userGroup).toString();
				break;
			}
		}		
		return valueString;
	}
	
	/**
	 * This method is used to get Locale of the given user.
	 * @param userLocale Ldap locale of the given user
	 * @return String The explore locale of the given user
	 */
	
	public String getMappingUserLocale(String userLocale)
	{
		// Same lookup as getMappingUserGroup, against the locale mappings; an unknown locale gives
		// null.
		Enumeration enumUserLocale = _storeUserLocale.keys();
		String valueString  = null;		
		String keyString  = null;				
		while (enumUserLocale.hasMoreElements())
		{
			keyString = (String)enumUserLocale.nextElement();
			if(keyString.equals(userLocale))
			{
				valueString =_storeUserLocale.get(userLocale).toString();
				break;
			}
		}		
		return valueString;
	}

	/**
	 * getUserProfileAttribute Method get the Ldap mapping User User attribute.
	 * @param userProfile The ldap mapping
	 * @return String The corresponding Explore mapping user
	 */
	
	public String getUserProfileAttribute(String userProfile)
	{
		// Same lookup as getMappingUserGroup, against the full-name to user-name mappings.
		Enumeration enumUserProfile = _storeUserProfile.keys();
		String valueString  = null;		
		String keyString  = null;				
		while (enumUserProfile.hasMoreElements())
		{
			keyString = (String)enumUserProfile.nextElement();
			if(keyString.equals(userProfile))
			{
				valueString =_storeUserProfile.get(userProfile).toString();
				break;
			}
		}		
		return valueString;
	}
	
	/**
	 * This method read the ldap configuration file.
	 */
	
	private void readDataFromFile() throws java.io.IOException
	{
		String line = null;
		String fileLdapConfigName = null;
		String fileLdapConfigValue = null;
		int equalToIndex = 0;
		int separatorIndex = 0;
		Logger.logDebugMessage("LDAP_1001", Logger.DEBUGLEVEL1, null);
		line = _fLdapConfigurationReader.readLine();
		readLoop:
		while(line !=null)
		{
			// Section headers are matched case-insensitively. Any further "#" comment lines
			// straight after a header are skipped before entries are read.
			if(line.equalsIgnoreCase("#user_Group_ldap##user_Group_Explore"))
			{
				Logger.logDebugMessage("LDAP_1002", Logger.DEBUGLEVEL1, null);
				line = _fLdapConfigurationReader.readLine();
				// readLine returns null at end of file, so a header with no entries may end the file.
				if(line != null && line.startsWith("#")== true)
				{
					do
					{
						line = _fLdapConfigurationReader.readLine();
					}while(line != null && line.startsWith("#")== true);
				}
				while(line != null && line.startsWith("#")== false)
				{
					// Splits at the first "##" only, so "a##b##c" maps "a" to "b##c". Lines
					// without "##" inside a section are ignored.
					separatorIndex = line.indexOf("##");
					if( separatorIndex != -1)
					{						
						fileLdapConfigName = line.substring(0, separatorIndex);
						fileLdapConfigValue = line.substring(separatorIndex + 2);
							_storeUserGroup.put(fileLdapConfigName, fileLdapConfigValue);
					}
					line = _fLdapConfigurationReader.readLine();
					// the next "#" line is processed again as a possible section header; at end of
					// file the outer loop stops
					if(line == null || line.startsWith("#")== true)
					{
						continue readLoop;
					}
				}

			}
			else if(line.equalsIgnoreCase("#user_locale_ldap##user_locale_Explore"))
			{
				Logger.logDebugMessage("LDAP_1003", Logger.DEBUGLEVEL1, null);
				// Same layout as the group section, but stores into the locale table.
				line = _fLdapConfigurationReader.readLine();
				if(line != null && line.startsWith("#")== true)
				{
					do
					{
						line = _fLdapConfigurationReader.readLine();
					}while(line != null && line.startsWith("#")== true);
				}
				while(line != null && line.startsWith("#")== false)
				{
						separatorIndex = line.indexOf("##");
						if( separatorIndex != -1)
						{
						fileLdapConfigName = line.substring(0, separatorIndex);
						fileLdapConfigValue = line.substring(separatorIndex + 2); 
						_storeUserLocale.put(fileLdapConfigName, fileLdapConfigValue);
						}
					line = _fLdapConfigurationReader.readLine();
					// As in the full-name section below, end of file returns to the outer loop.
					if(line == null || line.startsWith("#")== true)
					{
						continue readLoop;
					}
				}

			}
			else if(line.equalsIgnoreCase("#Full name##User name"))
			{
				Logger.logDebugMessage("LDAP_1004", Logger.DEBUGLEVEL1, null);
				// Same layout as the group section, but stores into the user-profile table.
				line = _fLdapConfigurationReader.readLine();
				if(line != null && line.startsWith("#")== true)
				{
					do
					{
						line = _fLdapConfigurationReader.readLine();
					}while(line != null && line.startsWith("#")== true);
				}
				while(line != null && line.startsWith("#")== false)
				{
						separatorIndex = line.indexOf("##");
						if( separatorIndex != -1)
						{
						fileLdapConfigName = line.substring(0, separatorIndex);
						fileLdapConfigValue = line.substring(separatorIndex + 2); 
						_storeUserProfile.put(fileLdapConfigName, fileLdapConfigValue);
						}
					line = _fLdapConfigurationReader.readLine();
					// At end of file the null check returns to the outer loop, which stops on null.
					if(line == null || line.startsWith("#")== true)
					{
						continue readLoop;
					}
				}

			}			
			else 
			{
				if(line.startsWith("#")== false)
				{
					// Splits at the first "=" only, so a value may itself contain "=". Keys and
					// values are not trimmed, and a line without "=" is ignored.
					equalToIndex = line.indexOf("=");
					if( equalToIndex != -1)
					{
						fileLdapConfigName = line.substring(0, equalToIndex);
						fileLdapConfigValue = line.substring(equalToIndex + 1);
                    if(0 == fileLdapConfigName.compareTo("default_user_group") )
						{
							_defaultUserGroup = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("default_user_locale") )
						{
							_defaultUserLocale = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("server_type") )
						{
							_serverType = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("ldapusername") )
						{
							_ldapUserName = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("ldappassword") )
						{
							_ldapPassword = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("service_name") )
						{
							_serviceName = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("dn") )
						{
							_dN = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("dblabel") )
						{
							_dblabel = fileLdapConfigValue;
						}	
						else if(0 == fileLdapConfigName.compareTo("j2eeserver") )
						{
							_j2eeserver = fileLdapConfigValue;	
						}	
						else if(0 == fileLdapConfigName.compareTo("serverurl") )
						{
							_serverurl = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("exploreusername") )
						{
							_exploreusername = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("explorepassword") )
						{
							_explorepassword = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("peoplesearchbase") )
						{
							// These two keys may appear more than once; each occurrence adds one
							// search base, in file order.
							_peopleSearchBase.addElement(fileLdapConfigValue);
						}
						else if(0 == fileLdapConfigName.compareTo("groupsearchbase") )
						{
							_groupSearchBase.addElement(fileLdapConfigValue);
						}
						else if(0 == fileLdapConfigName.compareTo("mysearchbase") )
						{
							_mySearchBase = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("defaultexploreuserpassword") )
						{
							_defaultexploreuserpassword = fileLdapConfigValue;
						}
						else if(0 == fileLdapConfigName.compareTo("groupmembers") )
						{
							_groupMembers = fileLdapConfigValue;
						}
					}


				}

			}
			// After "continue readLoop" this read is skipped, so the "#" line that ended a section
			// is tested again as a possible header.
			line = _fLdapConfigurationReader.readLine();
		}
		}

		public String getDBLabel()
		{
			return _dblabel;
		}
	
		public String getJ2eeserver()
		{
			return _j2eeserver;
		}

		public String getServerURL()
		{
			return _serverurl;
		}
		
		public String getExploreUserName()
		{
			return _exploreusername;
		}
		
		public String getExplorePassword()
		{
			// Uses the same 30-character rule as getLdapPassword to decide whether to decrypt.
			if(_explorepassword != null && _explorepassword.length()==30)
			 return Password.decryptPassword(_explorepassword);
			else 
	     	 return _explorepassword;
		}
		
		/**
		 * Returns the internal vector itself, so any change a caller makes to it changes this
		 * object's state.
		 */
		public Vector getPeopleSearchBase()
		{
			return _peopleSearchBase;
		}
		public Vector getGroupSearchBase()
		{
			return _groupSearchBase;
		}
		
		public String getMySearchBase()
		{
			return _mySearchBase;
		}
		
		public String getdefaultexploreuserpassword()
		{
			// Uses the same 30-character rule as getLdapPassword to decide whether to decrypt.
			if(_defaultexploreuserpassword != null && _defaultexploreuserpassword.length()==30)
		  return Password.decryptPassword(_defaultexploreuserpassword);
			else 
		  return _defaultexploreuserpassword;
		}
		/**
		 * Returns the groupMembers value - member or uniquemember depending on the LDAP registry
		 * @return String member or uniquemember
		 */
		public String getGroupMembers()
		{
			return _groupMembers;
		}
	
	private String _defaultexploreuserpassword =  null;
	private Vector _peopleSearchBase = null;
	private Vector _groupSearchBase = null;
	private String _mySearchBase = null;
	private String _groupMembers = null;
	private String _dblabel = null;
	private String _serverurl = null;
	private String _exploreusername = null;
	private String _explorepassword = null;
	private BufferedReader _fLdapConfigurationReader = null;
	private String _sLdapConfigFileName = null;
	private Hashtable _storeUserGroup = new Hashtable();
	private Hashtable _storeUserLocale = new Hashtable();
	private Hashtable _storeUserProfile = new Hashtable();
	private String _defaultUserGroup = null;
	private String _defaultUserLocale = null;	
	private String _serverType = null;
	private String _serviceName = null;
	private String _dN = null;
	private String _ldapUserName = null;
	private String _ldapPassword = null;
	private String _j2eeserver = null;
	
}
