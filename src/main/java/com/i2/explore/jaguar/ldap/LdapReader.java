package com.i2.explore.jaguar.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 *	This class implements the following method to connect Ldap server, searching
 *	operations and obtaining attributes associated with a node in the Ldap.
 */ 
public class LdapReader  
{
	/**
	 * Constructor is used to initialise required connection objects
	 */
	
	LdapReader(String serverType, String serviceName, String ldapUserName, String ldapPassword)
	{
		getConnection(serverType, serviceName, ldapUserName, ldapPassword);
	}	

	/**
	 * getConnection is used to connect ldap server.
	 */
	public void getConnection(String serverType, String serviceName, String ldapUserName, String ldapPassword)
	{	
		Logger.logDebugMessage("LDAP_1101", Logger.DEBUGLEVEL1, null);		
		Hashtable env = new Hashtable();		
		// serverType is used as the JNDI initial context factory class name, and serviceName is
		// used as the provider URL.
		env.put(Context.INITIAL_CONTEXT_FACTORY, serverType); 
		env.put(Context.PROVIDER_URL, serviceName); 
		//Security
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, ldapUserName); // specify the username
		env.put(Context.SECURITY_CREDENTIALS, ldapPassword);   // specify the password		
		try
		{
			// A failed bind is logged and rethrown, so no search runs without a context.
			_ctx = new InitialDirContext(env);
		}
		catch(NamingException e)
		{
			Logger.logMessage("LDAP_2002",Logger.ERROR,new String[]{serviceName});						
		  e.printStackTrace();
		  throw new IllegalStateException(e);
		}
	} 

	/**
	 * disConnect is used to disconnect ldap server.
	 */

  public void disConnect()
  {
        	if (_ctx != null)
        	{
	      		try
			    {		 			
		    	   _ctx.close();		    	 
			    }
	     		catch(NamingException e)
			    {
		    	  e.printStackTrace(); 
			    }
		  }
	}

	/**
	 * getUsers is used to get the ldap users
	 * @param userdns String User distinguish name.
	 * @return Vector Collection of users value.
	 */

	public Vector getUsers(Vector userdns)
	{
		Logger.logDebugMessage("LDAP_1102", Logger.DEBUGLEVEL1, null);
		Vector users = new Vector();
		String userDN=null;
		int index =0;
		for(int i=0;i<userdns.size();i++)
		{
			userDN = userdns.elementAt(i).toString();
			index = userDN.indexOf(',');
			users.addElement(userDN.substring(4, index));
		}		
		return users;
	}
		
	/**
	 * getAllGroups is used to get the ldap groups
	 * @param groupsearchbase String Search base name
	 * @return Vector Collection of group value.
	 */
		
	public Vector getAllGroups(Vector groupsearchbase)
	{
		Vector vecRes = new Vector();
		for(int i = 0; i < groupsearchbase.size(); i++)
		{
		Logger.logDebugMessage("LDAP_1103", Logger.DEBUGLEVEL1, null);
		NamingEnumeration res = null;
		//Apply the filter now		
		String MY_FILTER = "cn=*";
		String attrName = "cn";
		String MY_SEARCHBASE = (String)groupsearchbase.elementAt(i);			
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try
		{
			res = _ctx.search(MY_SEARCHBASE, MY_FILTER, constraints) ;
		}catch(NamingException e)
		{
		  Logger.logMessage("LDAP_2003",Logger.ERROR,new String[]{"getAllGroups"});						
			e.printStackTrace();
		}
		Vector vec = getAttributes(res, attrName);
		if (vec != null)
		   addAll(vecRes, vec);
		}
		if(vecRes.size() == 0)
		{
			return null;	
		}
	return vecRes;
	}
	
	/**
	 * getUserInfo is used to get the user information
	 * @param userName String ldap username.
	 * @param mysearchbase String Where to search the user information whether it present in the specified group name.
	 */
	public Hashtable getUserInfo(String userName, String mysearchbase)
	{
		// The user name is escaped before it goes into the filter, so characters such as '*' or
		// '(' are matched literally instead of acting as wildcards or grouping.
		String[] msgArgs = new String[]{userName};
		Logger.logDebugMessage("LDAP_1104",Logger.DEBUGLEVEL1,msgArgs);						
		NamingEnumeration res = null;
		//Apply the filter now
		String MY_FILTER = "uid="+escapeFilterValue(userName);
		String MY_SEARCHBASE = mysearchbase;
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try
		{
		res = _ctx.search( MY_SEARCHBASE, MY_FILTER, constraints ) ;
		}catch(NamingException e)
		{
		  Logger.logMessage("LDAP_2003",Logger.ERROR,new String[]{"getUserInfo"});						
			e.printStackTrace();
		}
		return getHashAttributes(res);
	}
  
  /**
   * getHashAttributes is used to search attributes in the list of results.
   * @param results List of results
   * @return java.util.Hashtable of results
   */  
  public Hashtable getHashAttributes(NamingEnumeration results )
  {      
	  try
	  {
		if(!results.hasMore())
	    return null;
	  }catch(Exception e)
	  {
			Logger.logDebugMessage("LDAP_1113", Logger.DEBUGLEVEL1, null);
	  }
	  String key=null;
	  String element=null;
	  int colonIndex = 0;
	  Hashtable attrValues = new Hashtable();
	  try
	  {
			while ((results != null) && results.hasMore())
			{
		      SearchResult si = (SearchResult)results.next();
		      Attributes attrs = si.getAttributes();      			
		      if (attrs == null)
		      {
						Logger.logDebugMessage("LDAP_1114", Logger.DEBUGLEVEL1, null);
				  }
		      else
		      {
		        Enumeration attrEn = attrs.getAll(); 
		        while (attrEn.hasMoreElements())
		        {
		          // Relies on Attribute.toString producing "id: value1, value2", so the key is the
		          // attribute id and the value text starts two characters after the colon. All
		          // matching entries are written into one table, so a later entry overwrites an
		          // earlier one with the same attribute id.
		          String attrStr = attrEn.nextElement().toString();		
		          colonIndex = attrStr.indexOf(':');		
		          key = attrStr.substring(0,colonIndex);
		          element = attrStr.substring(colonIndex+2);
		          attrValues.put(key, element);					
		        }
		      }			
		    }			
			}
	  catch(NamingException e)
		{
	    Logger.logMessage("LDAP_2005",Logger.ERROR,null);						
	    e.printStackTrace();		
	  }	
	  return attrValues;	
	}

	/**
	 * getUserGroupInfo is used to get the user group information. 
	 * @param userGroupName String The Exact match for group name passed.
	 * @param mysearchbase String Where to search the group name and get the information for match user group name.
	 * @return Hashtable 
	 */
	public Hashtable getUserGroupInfo(String userGroupName, String mysearchbase)
	{
		String[] msgArgs = new String[]{userGroupName};
		Logger.logDebugMessage("LDAP_1115",Logger.DEBUGLEVEL1,msgArgs);						
		NamingEnumeration res = null;
		//Apply the filter now
		String MY_FILTER = "cn="+escapeFilterValue(userGroupName);
		String MY_SEARCHBASE = mysearchbase;
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try
		{
		res = _ctx.search( MY_SEARCHBASE, MY_FILTER, constraints ) ;
		}catch(NamingException e)
		{
		  Logger.logMessage("LDAP_2003",Logger.ERROR,new String[]{"getUserGroupInfo"});						
			e.printStackTrace();
		}
		return getUserGroupHashAttributes(res);
	}
  
  /**
   * getUserGroupHashAttributes is used to get the user attributes mapping will be explorel from ldap
	 * Group level also same.
   * @param results Result set.
   * @return java.util.Hashtable of results.
   */  
  public Hashtable getUserGroupHashAttributes(NamingEnumeration results )
  {      
	  try
	  {
		if(!results.hasMore())
	    return null;
	  }catch(Exception e)
	  {
			Logger.logDebugMessage("LDAP_1113", Logger.DEBUGLEVEL1, null);
	  }
	  String key=null;
	  String element=null;
	  int colonIndex = 0;
	  Hashtable attrValues = new Hashtable();
	  try
	  {
			while ((results != null) && results.hasMore())
			{
		      SearchResult si = (SearchResult)results.next();
		      Attributes attrs = si.getAttributes();      			
		      if (attrs == null)
		      {
					Logger.logDebugMessage("LDAP_1114", Logger.DEBUGLEVEL1, null);
		      }
		      else
		      {
		        Enumeration attrEn = attrs.getAll(); 
		        while (attrEn.hasMoreElements())
		        {
		          String attrStr = attrEn.nextElement().toString();		
		          colonIndex = attrStr.indexOf(':');		
		          key = attrStr.substring(0,colonIndex);
		          element = attrStr.substring(colonIndex+2);
		          attrValues.put(key, element);					
		        }
		      }			
		    }			
			}
	  catch(NamingException e)
		{
	    Logger.logMessage("LDAP_2005",Logger.ERROR,null);						
	    e.printStackTrace();		
	  }	
	  return attrValues;	
	}
 
	/**
	 * getAllUsers is used to get all users.
	 * @param peoplesearchbase String The search base name to get all the ldap users.
	 * @return Vector Collection of users.
	 */
	public Vector getAllUsers(Vector peoplesearchbase)
	{
		Vector vecRes = new Vector();
		for(int i = 0; i < peoplesearchbase.size(); i++)
		{
		Logger.logDebugMessage("LDAP_1105",Logger.DEBUGLEVEL1,new String[]{(String)peoplesearchbase.elementAt(i)});						
		NamingEnumeration res = null;
		//Apply the filter now
		String MY_FILTER = "uid=*";		
		String attrName = "uid";
		String MY_SEARCHBASE = (String)peoplesearchbase.elementAt(i);
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try
		{
			res = _ctx.search(MY_SEARCHBASE, MY_FILTER, constraints) ;
		}catch(NamingException e)
		{
		   Logger.logMessage("LDAP_2003",Logger.ERROR,new String[]{"getAllUsers"});						  		   
			e.printStackTrace();
		}
		Vector vec = getAttributes(res, attrName);
		if(vec != null)
		 addAll(vecRes, vec);
	}
	if(vecRes.size() == 0)
	{
		return null;	
	}
	return vecRes;
  }
  
  	/**
	 * addAll is used to add all the elements from one vector to another vector.
	 * @param vec1 Collection the elements are added to
	 * @param vec2 Collection of objects to add
	 * @return vec1 Collection of objects.
	 */

	private Vector addAll(Vector vec1, Vector vec2)
  {
  	for(int i=0;i<vec2.size();i++)
	   vec1.addElement(vec2.elementAt(i));
	return vec1;
  }
	
	/**
	 * getGroups method returns collection of groups of the given user
	 * @param userName Localized username
	 * @param vecpeoplesearchbase people search base names
	 * @param groupsearchbase Search base name to get user associate group names.
   * @param member - member or uniquemember depending on the LDAP registry.
	 * @return Vector Collection of groups.
	 */
	public Vector getGroups(String userName, Vector vecpeoplesearchbase, Vector groupsearchbase, String member)
	{
		Logger.logDebugMessage("LDAP_1107",Logger.DEBUGLEVEL1,new String[]{userName});						
		Vector vecRes = new Vector();
		for(int i = 0; i < vecpeoplesearchbase.size(); i++)
		{
		  for(int j = 0; j < groupsearchbase.size(); j++)
		  {
		   String peoplesearchbase = (String)vecpeoplesearchbase.elementAt(i);
     	 NamingEnumeration res = null;
     	 //Apply the filter now		
     	 String MY_FILTER = member+"=uid="+escapeFilterValue(userName)+","+peoplesearchbase;
     	 String attrName ="cn";		 	
     	 String MY_SEARCHBASE = (String)groupsearchbase.elementAt(j);
     	 SearchControls constraints = new SearchControls();
     	 constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);						
     	 try
	     {
		    res = _ctx.search( MY_SEARCHBASE, MY_FILTER, constraints ) ;
	     }catch(NamingException e)
	     {
		      Logger.logMessage("LDAP_2003",Logger.ERROR,new String[]{"getGroups"});						
     			e.printStackTrace();
	     }
	     Vector vec = getAttributes(res, attrName);
	     if( vec != null)
		      addAll(vecRes, vec);
	   }
 	}
	if(vecRes.size() == 0)	
		{
			return null;
		}
return vecRes;
}
	
	/**
	 * getParentGroups method is used to get parent group names.
	 * @param groupName Localised group name.
	 * @param groupsearchbase search base name to seach the parent groups.
   * @param member - member or uniquemember depending on the LDAP registry.
	 * @return Vector Collection of parent group names.
	 */
	public Vector getParentGroups(String groupName, Vector groupsearchbase, String member)
	{
		Logger.logDebugMessage("LDAP_1108",Logger.DEBUGLEVEL1,new String[]{groupName});						
		Vector vecRes = new Vector();
		for(int i = 0; i < groupsearchbase.size(); i++)
		{
		  // Builds the group's DN from base i and searches base j, covering every pairing of
		  // bases. ONELEVEL_SCOPE finds only direct children of each base.
		  for(int j = 0; j < groupsearchbase.size(); j++)
		  {
        NamingEnumeration res = null;
    	  //Apply the filter now
    	  String MY_FILTER = member+"=cn="+escapeFilterValue(groupName)+","+groupsearchbase.elementAt(i);
    	  String attrName = "cn";
    	  String MY_SEARCHBASE = (String)groupsearchbase.elementAt(j);
    	  SearchControls constraints = new SearchControls();
    	  constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);								
    	  try
	      {
		     res = _ctx.search( MY_SEARCHBASE, MY_FILTER, constraints ) ;
	      }catch(NamingException e)
	      {
           Logger.logMessage("LDAP_2003",Logger.ERROR,new String[]{"getParentGroups"});						
    		  e.printStackTrace();
	      }
	     	Vector vec = getAttributes(res, attrName);
  			if(vec != null)
	  		addAll(vecRes, vec);
	   }
	}
	if(vecRes.size() == 0)
	{
		return null;
	}		
	return vecRes;
  }	
		
  /**
	 * getAttributes method is used to return the collection of attributes.
	 * @param results Search results.
	 * @param attrName Attribute name
	 * @return Vector Collection of attributes
	 */ 
  public Vector getAttributes(NamingEnumeration results , String attrName)
  {   
	  // Returns null when there are no results. When results is null the first check throws; that
	  // exception is caught and logged, and the method then returns an empty vector.
	  try
	  {
		  if(!results.hasMore())
	     return null;
	  }catch(Exception e)
	  {
		Logger.logDebugMessage("LDAP_1112", Logger.DEBUGLEVEL1, null);	
	  }
	  Vector values = new Vector();
	  try
	  {
		while ((results != null) && results.hasMore()) 
		{
		  SearchResult si = (SearchResult)results.next();
		  Attributes attrs = si.getAttributes();      			
  		// Entries that lack the requested attribute are skipped. A multi-valued attribute
  		// contributes every one of its values.
  		Attribute attr = attrs.get(attrName);			
  		if (attr != null)
      {
        NamingEnumeration vals = attr.getAll();   
        while(vals.hasMoreElements()) 
		    	values.addElement(vals.nextElement()); 
		  }						
	  }
	}
	catch(NamingException e)
	{
	  Logger.logMessage("LDAP_2004",Logger.ERROR,null);						
    e.printStackTrace();		
	}
	return values;
  }

	/**
	 * Escapes the LDAP search filter special characters in the given value.
	 * @param value Value to be put into a search filter
	 * @return String The escaped value, or null if value is null
	 */
	private static String escapeFilterValue(String value)
	{
		if(value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<value.length();i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
 
	private DirContext _ctx = null;
}
