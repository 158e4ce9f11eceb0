package com.i2.explore.jaguar.server.alertengine.utils;

import java.util.ResourceBundle;

/**
 * Provides methods to access values in the xjs configuration bundle.
 */

class EmailConfigInfo {
	 
	/**
	 * XJSCONFIG is a compile-time constant, so it is set before INSTANCE is built. A missing
	 * bundle or key fails class initialization.
	 */
	private  static final EmailConfigInfo  INSTANCE= new EmailConfigInfo();  // the singleton instance.
	private  static final String  XJSCONFIG = "xjs";   // The xjs properties configuration file.
	
	private EmailConfigInfo()
	{
		// DEBUG is not read here, so _debug keeps its initial false.
		_error = Boolean.valueOf(_xjsConfigRB.getString("ERROR")).booleanValue();
		_access = Boolean.valueOf(_xjsConfigRB.getString("ACCESS")).booleanValue();
	}
	
	 /**
	  *Returns the singleton instance.
	  */
	public static EmailConfigInfo getInstance() {
		return INSTANCE;
	}

	private ResourceBundle _xjsConfigRB = ResourceBundle.getBundle(XJSCONFIG);
	private String _rootDir =  _xjsConfigRB.getString("SERVER_ROOT");
		
	public String getMailHost()
	{
		return _xjsConfigRB.getString("MAIL_SERVER"); 
	}
	
	public String getJ2EEServer()
	{
		return _xjsConfigRB.getString("J2EE_SERVER");
	}
	public boolean _debug = false;			// Log debug messages if true
	public boolean _error = false;    		// Log error messages if true
	public boolean _access = false;     	// Log access messages if true
}
