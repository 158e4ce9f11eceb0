/*
 * Static logging helpers that check one of three flags on the shared AlertEngineConfig singleton
 * before passing a message to ServerLog: _error for errors, _debug for log and _access for access
 * records. reportError logs an error and then emails it to the alert admin address through
 * Notifier, keeping any mail failure inside the error log instead of throwing it.
 */
package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.jaguar.common.core.ServerLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class provides the methods used for the logging of debug, error and access messages.
 */

public class AlertEngineLog 
{
	public static void errorLog(Exception e)
	{
		// The flag is read on every call, so changing the public field on the singleton takes
		// effect for the next message.
		if(_alertEngineConfig._error)
			ServerLog.dumpStackTrace(e);
	}

	public static void errorLog(String mesgString)
	{
		if(_alertEngineConfig._error)
			ServerLog.errorLog(mesgString);
	}

	public static void log(String methodName, String message)
	{
		log(methodName + ":" + message);
	}

	public static void log(String message)
	{
		if(_alertEngineConfig._debug)
			ServerLog.info(message);
	}

	public static void access(long sessionID, String methodName, String message)
	{
		access(sessionID, methodName + ":" + message);
	}

	public static void access(long sessionID, String message)
	{
		if(_alertEngineConfig._access)
			ServerLog.accessLog(sessionID, message);
	}

	public static void reportError(String mailMesg, Exception e) {
		reportError(mailMesg, getExceptionStackTraceAsString(e));
	}
	
	public static void reportError(String mailMesg,  String exStr)
	{
		errorLog(mailMesg + "\n" + exStr);
		try 
		{
			AlertEngineConfig config = AlertEngineConfig.getInstance();
			String emailID = config.getAlertAdminEmailID();
			// A null detail, for example from a stack trace that could not be rendered, is
			// replaced with a fixed note so the mail body is never null; the admin address is used
			// as both sender and recipient.
			if(exStr == null)
			{
				exStr = "No further details available";
			}
			Notifier.sendMail(emailID, emailID, mailMesg, exStr);
		}
		catch (Exception e) 
		{
			errorLog("Error encountered when emailing error : " + mailMesg);
			errorLog(e);
		}
	}

	private static String getExceptionStackTraceAsString(Exception exception)
	{
		String retStr=null;
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			exception.printStackTrace(pw);
			retStr = sw.toString();
		}
		catch(Exception e)
		{
			
		}
		return retStr;
	}
	public static AlertEngineConfig _alertEngineConfig = AlertEngineConfig.getInstance();
	
}
