package com.i2.explore.jaguar.ldap;

import java.io.File;

/**
* Options used to specify where we should be logging to.
*/
	
public class LogOptions
{
    /**
    * Set the path to which you are logging onto
    */
    public void setPath(String path)
    {
		// Separators are normalised to the platform's own separator. For example, "a/b\c" becomes
		// "a\b\c" on Windows and "a/b/c" on Unix. With any other separator, _path is left
		// unchanged and stays null if it was never set.
		if (File.separatorChar == '/')
			_path = path.replace('\\', '/');
		else if (File.separatorChar == '\\')
			_path = path.replace('/', '\\');
    }

    /**
    * Get the path to which you are logging onto
    */
    public String getPath()
    {
		return (_path);
    }

    /**
    * Set the name of the log file
    */
    public void setFileName(String fileName)
    {
		_logFileName = fileName;
    }

    /**
    * Get the name of the log file
    */
    public String getFileName()
    {
		return (_logFileName);
    }

    /**
    * Set the debug mode to true or false
    */
    public void setDebugMode(boolean isDebug)
    {
		_isDebug = isDebug;
    }

    /**
    * Get the debug mode 
    */
    public boolean getDebugMode()
    {
		return (_isDebug);
    }

    /**
    * Set the trace mode to true or false
    */
    public void setTraceMode(boolean isTrace)
    {
		_isTrace = isTrace;
    }

    /**
    * Get the trace mode 
    */
    public boolean getTraceMode()
    {
		return (_isTrace);
    }

    /**
    * Specifies the user who is running the application
    */
    public void setUser(String user)
    {
		_user = user;
    }

    /**
    * Get the user name who is running the appllication
    */
    public String getUser()
    {
		return (_user);
    }

    /**
    * Set the version
    */
    public void setVersion(String version)
    {
		_version = version;
    }

    /**
    * Get the version
    */
    public String getVersion()
    {
		return (_version);
    }

    /**
    * Set the message file
    */
    public void setMesgFile(String fileName)
    {
		_mesgFileName = fileName;
    }

    /**
    * Get the message file
    */
    public String getMesgFile()
    {
		return (_mesgFileName);
    }

    /**
    * Set the log mode
    */
    public void setLogging(boolean enable)
    {
		_log = enable;
    }

    /**
    * Is logging turned on?
    */
    public boolean isLogging()
    {
		return (_log);
    }

    /**
    * Set the DebugLevel1 
    */
    public void setDebugLevel1(boolean enable)
    {
		_debugLevel1 = enable;
    }

    /**
    * Is DebugLevel1 Turned on?
    */
    public boolean isDebugLevel1()
    {
		return (_debugLevel1);
    }

    /**
    * Set the DebugLevel2 
    */
    public void setDebugLevel2(boolean enable)
    {
		_debugLevel2 = enable;
    }

    /**
    * Is DebugLevel2 Turned on?
    */
    public boolean isDebugLevel2()
    {
		return (_debugLevel2);
    }

    /**
    * Set the DebugLevel3
    */
    public void setDebugLevel3(boolean enable)
    {
		_debugLevel3 = enable;
    }

    /**
    * Is DebugLevel3 Turned on?
    */
    public boolean isDebugLevel3()
    {
		return (_debugLevel3);
    }

    /**
     * Every debug, trace and logging switch is on by default. Callers must switch them off
     * explicitly to cut down output.
     */
    private boolean _debugLevel1 = true;
    private boolean _debugLevel2 = true;
    private boolean _debugLevel3 = true;
    private boolean _isTrace = true;
    private boolean _log = true;
    private boolean _isDebug = true;
    /**
     * The path, file name and message file all default to null. A reader of these values must
     * handle null when the setters were never called.
     */
    private String _logFileName	 = null;
    private String _path = null;
    /**
     * "default user" and "unknown" are placeholder defaults, returned until setUser or setVersion
     * is called.
     */
    private String _user = "default user";
    private String _version = "unknown";
    private String _mesgFileName = null;
}
