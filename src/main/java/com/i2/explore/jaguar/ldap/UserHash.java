/*
 * Holds a user's preferred group and member group names as built by getExploreUserInfo; the group
 * array is null when the user has no group links.
 */
package com.i2.explore.jaguar.ldap;

class UserHash{
	UserHash(String preferredUserGroup, String[] userGroups){
		_preferredUserGroup = preferredUserGroup;
		_userGroups = userGroups;
	}
	
	public String getpreferredUserGroup()
	{
		return _preferredUserGroup;
	}
	public void setpreferredUserGroup(String preferredUserGroup)
	{
		_preferredUserGroup = preferredUserGroup;
	}
	public void setuserGroups(String[] userGroups)
	{
		_userGroups = userGroups;
	}
	public String[] getuserGroups()
	{
		return _userGroups;
	}
	
	private String _preferredUserGroup = null;
	private String[] _userGroups=null;
}
