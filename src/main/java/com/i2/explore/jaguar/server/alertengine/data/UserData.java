package com.i2.explore.jaguar.server.alertengine.data;

/**
 * Per-recipient data. Every field may be null. The e-mail fields and the user name attribute are
 * skipped in the XML when they are null.
 */
public class UserData
{

	public UserData()
	{
	}

	public String getUserName()
	{
		return _userName ;
	}
	public void setUserName(String userName)
	{
		_userName =  userName;
	}
	public String getEmailAddress()
	{
		return _emailAddress ;
	}
	public String getEmailSubject()
	{
		return _emailSubject ;
	}
		public String getEmailHeader()
	{
		return _emailHeader ;
	}
	public void setEmailAddress (String emailAddress)
	{
		_emailAddress = emailAddress ;
	}
	public void setEmailSubject (String emailSubject)
	{
		_emailSubject = emailSubject ;
	}
	public void setEmailHeader (String emailHeader)
	{
		_emailHeader = emailHeader ;
	}
	public void setEmailBody (String emailBody)
	{
		_emailBody = emailBody ;
	}
	public String getEmailBody()
	{
		return _emailBody ;
	}
	private String _userName = null ;
	private String _emailAddress = null ;
	private String _emailSubject = null ;
	private String _emailHeader = null ;
	private String _emailBody = null ;
}
