package com.i2.explore.jaguar.timer;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBStartUpBusiness;
import com.i2.explore.jaguar.common.ejbintf.EJBStartUpHome;
import com.i2.explore.tsapi.TimerServiceConnection;
import com.i2.explore.tsapi.TimerServiceDriver;
import com.i2.explore.util.AspectException;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.naming.Context;

/**
 * RunTimer Class is the client of TimerService and invokes the
 * TimerService if it is not already running.
 * 
 */
public class RunTimer 
{
	/**
	 * Main method will be called by user to invoke the timer service.
	 * @param args command line arguments to specified by the user.
	 */
	public static void main(String[] args) throws XDException
	{
		String dbName     = null;
		
		String userName   = null;

		boolean isDBNameFound = false;

		RunTimer starttimer = new RunTimer();

		try{

			starttimer.getServerContext();

			// Two or more arguments select a per-database start; args[1] is the database label and
			// args[2] the user (when left out, ADMIN_USER of timeragents.cfg), so args[0] is not
			// read here.
			if(args.length >= 2)
			{
				ResourceBundle    xjsConfigRB = null;

				String cfg = null;

				dbName = args[1];
				userName = (args.length > 2) ? args[2] : starttimer.adminUser;

				xjsConfigRB = ResourceBundle.getBundle("xjs");
				cfg = xjsConfigRB.getString("SERVER_ROOT");
		
				cfg += File.separator+xjsConfigRB.getString("DBCONFIG");
																											  
				File confFile = new File (cfg);
		
				XDConfigEntry[] dbList = XDManager.readConfig(confFile);

				// The label is matched case-insensitively against the labels in the DBCONFIG file;
				// only the first match starts the timer.
				for(int i =0; i<dbList.length; i++)
				{
					if(dbList[i].getDBLabel().equalsIgnoreCase(dbName))
					{
						isDBNameFound = true;
						starttimer.initialize(dbName,userName);
						break;
					}
				}
				
			}
			else
			{
				// With no database given, the generic start path is taken and the not-found
				// message never prints.
				isDBNameFound = true;
				starttimer.initialize();
			}
			
			if(!isDBNameFound)
				System.out.println("\n  MESSAGE :: entered DBNAME is not valid  !! \n");
			
			}catch (AspectException e){
			TimerDebugger.writeError("Error: RunTimer exception main method",e);
			}
			catch(Exception ex)
			{
				TimerDebugger.writeError("Error: RunTimer exception main method",ex);
			}
			
	}  
	
	/**
	 * Reads SERVER_URL, SERVER_TYPE and ADMIN_USER from XJS_ROOT/admin/configs/timeragents.cfg, taking the
	 * root from the XJS_ROOT system property.
	 */
	private void getServerContext() throws XDException, FileNotFoundException, IOException
	{
		/* read from timeragents.cfg file */
		String cfg = System.getProperty("XJS_ROOT");

		cfg += File.separator+"admin"+File.separator+"configs"+File.separator+"timeragents.cfg";

		TimerCfg file = new TimerCfg(cfg);

		serverURL = file.getStringValue("SERVER_URL");

		serverType = file.getStringValue("SERVER_TYPE");

		adminUser = file.getStringValue("ADMIN_USER");

		context = getInitialContext(serverURL,serverType);
	}

	/**
	 * Method to invoke TimerService to view agents and run the agents which has been scheduled
	 * time is equal to the system time.
	 */
	private void initialize() throws XDException
	{
		try
		{
			Hashtable runStatusTable = null;

			TimerServiceDriver timerDriver = (TimerServiceDriver)Class.forName("com.i2.explore.jaguar.tsapiimp.TimerServiceDriverImp").newInstance();

			TimerServiceConnection tsConnection = timerDriver.createTimerServiceConnection(serverURL,serverType);

			runStatusTable = tsConnection.getTimerServiceRunStatusTable();

			// An empty run-status table is taken to mean no timer service is running, so one is
			// started through the startup EJB.
			if(runStatusTable.isEmpty())
			{
				EJBStartUpHome startUpHome = (EJBStartUpHome)context.lookup("EJBStartUpHome");

				EJBStartUpBusiness startUp = startUpHome.create();

				startUp.startUp("startupclass");	
			}
			else
			{
				System.out.println("\n  MESSAGE :: TimerService is already running !! \n");
			}

		}
		catch (Exception e)
		{
			throw new com.i2.explore.xdapi.XDException(e);
		}		
	}

	/**
     * Method to invoke TimerService to view agents and run the agents which has been scheduled
     * time is equal to the system time.
     * passing dbName as a parameter to start the thread for that database
     */
    private void initialize(String dbName,String userName) throws XDException
	{
		try{
            TimerServiceDriver timerDriver = (TimerServiceDriver)Class.forName("com.i2.explore.jaguar.tsapiimp.TimerServiceDriverImp").newInstance();

			TimerServiceConnection tsConnection = timerDriver.createTimerServiceConnection(serverURL,serverType);

			String runningStatus = tsConnection.getTimerRunningStatus(dbName);

			// Only the exact string "false", in any case, starts the timer; any other value is
			// reported as already running.
			if(runningStatus.equalsIgnoreCase("false"))
			{
				// The message has the form user::db::START_TIMER, for example
				// admin::PROD::START_TIMER.
				String mesg = userName+"::"+dbName+"::"+"START_TIMER";
				tsConnection.initiateTimerService(mesg);
			}
			else
			{
				System.out.println("\n  MESSAGE :: TimerService is already running for the Database : "+dbName+" !! \n");
			}
		}
		catch (Exception e)
        {
            throw new com.i2.explore.xdapi.XDException(e);
        }
	}

	private Context getInitialContext(String providerURL, String j2eeServer) throws XDException
	{ 
		return (EJBClientCache.getInitialContext(providerURL, j2eeServer)); 
	}

	/** serverURL takes the server url from timeragents.cfg */
	private String serverURL = null;

	/** serverType takes the server type from timeragents.cfg */
	private String serverType = null;

	/** adminUser takes the admin user from timeragents.cfg */
	private String adminUser = null;

	/** context holds the initial context required for ejb lookup */
	private Context context = null;
}
