package com.i2.explore.jaguar.server.alertengine.utils;

import java.util.ResourceBundle;

/**
 * Provides methods to access values in the configuration file alertengineconfig.properties.
 */

public class AlertEngineConfig {
	 
	/**
	 * Created during class initialization, so a missing bundle or key fails that initialization on
	 * first use of the class.
	 */
	private  static final AlertEngineConfig  INSTANCE= new AlertEngineConfig();  // the singleton instance.
	/**
	 * These are compile-time constants, so they are already set when INSTANCE is built above them.
	 * A non-constant value here would still be null at that point.
	 */
	private  static final String  ALERTENGINECONFIG = "alertengineconfig";   // The configuration file.	
	private  static final String  XJSCONFIG = "xjs";   // The xjs properties configuration file.
	
	private AlertEngineConfig()
	{
		// The field initializers below run before this body. Any value other than "true", ignoring
		// case, gives false.
		_debug = Boolean.valueOf(_alertConfigRB.getString("DEBUG")).booleanValue();
		_error = Boolean.valueOf(_xjsConfigRB.getString("ERROR")).booleanValue();
		_access = Boolean.valueOf(_xjsConfigRB.getString("ACCESS")).booleanValue();
	}
	
	 /**
	  *Returns the singleton instance.
	  */
	public static AlertEngineConfig getInstance() {
		return INSTANCE;
	}

	private ResourceBundle _alertConfigRB = ResourceBundle.getBundle(ALERTENGINECONFIG);  
	private ResourceBundle _xjsConfigRB = ResourceBundle.getBundle(XJSCONFIG);
	private String _rootDir =  _xjsConfigRB.getString("SERVER_ROOT");
	
	public String getXDConnectionFactoryConfigFileName(){ 
		StringBuffer sb = new StringBuffer(); 
		// No separator is added: SERVER_ROOT "/srv/" plus "xd.xml" gives "/srv/xd.xml", so
		// SERVER_ROOT must end with one.
		sb.append(_rootDir).append(_alertConfigRB.getString("XDCONNECTION_CONFIG_FILE"));
		return sb.toString(); 
	}
	
	public String getAlertAdminUserName()
	{
		return _alertConfigRB.getString("ALERTENGINE_ADMIN_LOGINID"); 
	}
	
	public String getAlertAdminEmailID()
	{
		return _alertConfigRB.getString("ALERTENGINE_ADMIN_EMAILID"); 
	}
	
	public String getMailHost()
	{
		return _xjsConfigRB.getString("MAIL_SERVER"); 
	}
	
	public String getDBLabel()
	{
		return _alertConfigRB.getString("DB_LABEL");
	}
	
	public String getJ2EEServer()
	{
		return _xjsConfigRB.getString("J2EE_SERVER");
	}
	public boolean _debug = false;			// Log debug messages if true
	public boolean _error = false;    		// Log error messages if true
	public boolean _access = false;     	// Log access messages if true
}
