package com.i2.explore.jaguar.timer;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.tsapi.TimerServiceConnection;
import com.i2.explore.tsapi.TimerServiceDriver;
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
 * class that takes of stop timer schedulers
 *
 */
public class StopTimer {

	/**
	 * Enter main point to stop timer schedulers and timer service.
	 */
	public static void main(String[] args) throws XDException {

		String dbName			  = null;
		boolean isDBNameFound	  = false;

		try {
			// The naming context is looked up before any argument is checked, so a bad
			// timeragents.cfg stops both modes.
			StopTimer stoptimer = new StopTimer();
			stoptimer.getServerContext();
			// With two or more arguments, args[1] is the database label; args[0] is not read here.
			if(args.length >= 2) { //DB Name
				
				ResourceBundle xjsConfigRB 	= null;
				String cfg 					= null;
				dbName 						= args[1];
				// The database list comes from SERVER_ROOT joined with DBCONFIG, both read from
				// the "xjs" resource bundle.
				xjsConfigRB 				= ResourceBundle.getBundle("xjs");
				cfg	= xjsConfigRB.getString("SERVER_ROOT");
				cfg	= cfg + File.separator + xjsConfigRB.getString("DBCONFIG");
				
				File confFile 						  = new File(cfg);
				XDConfigEntry[] dbList 				  = XDManager.readConfig(confFile);
				for (int i = 0; i < dbList.length; i++) {

					// Labels match case-insensitively, and only the first match is stopped.
					if(dbList[i].getDBLabel().equalsIgnoreCase(dbName)) {
						isDBNameFound = true;
						stoptimer.initialize(dbName);
						break;
					}
				}
			} else {
				// With fewer than two arguments every timer is stopped, so the not-found message
				// never shows.
				isDBNameFound = true;
				stoptimer.initialize();
			}
			if(!isDBNameFound) {
				System.out.println("\n  MESSAGE :: entered DBNAME is not valid  !! \n" );
			}
		} catch (Exception ex) {
			TimerDebugger.writeError("Error: StopTimer exception main  method",ex);
		}
	}

	/**
	 * Reads the server URL and type from timeragents.cfg and looks up the initial context.
	 */
	private void getServerContext() throws XDException, FileNotFoundException,IOException {
		// If XJS_ROOT is unset, the path begins with the text "null".
		String cfg  = System.getProperty("XJS_ROOT");
		cfg = cfg + java.io.File.separator + "admin" +java.io.File.separator+ "configs" + java.io.File.separator + "timeragents.cfg";

		TimerCfg file = new TimerCfg(cfg);

		serverURL = file.getStringValue("SERVER_URL");
		serverType =file.getStringValue("SERVER_TYPE");
		context = getInitialContext(serverURL, serverType);
	}

	/**
	 * Initialize the Timer service Connection and TimerServiceDriverImp .
	 * Demonstrates the Driver for TimerService connection and send to
	 * Frontend message STOPALL_TIMERS.
	 */
	private void initialize() throws XDException {

		try {
			Hashtable runStatusTable = null;

			// The driver is loaded by name through reflection, so only a runtime failure can show
			// it is missing.
			TimerServiceDriver timerDriver = (TimerServiceDriver) Class.forName("com.i2.explore.jaguar.tsapiimp.TimerServiceDriverImp").newInstance();
			TimerServiceConnection tsConnection = timerDriver.createTimerServiceConnection(serverURL,serverType);
			runStatusTable = tsConnection.getTimerServiceRunStatusTable();
			// An empty run-status table is taken to mean the service is not running, and no stop
			// message is sent.
			if(!runStatusTable.isEmpty()) {
				String mesg = "STOPALL_TIMERS";
				tsConnection.initiateTimerService(mesg);
			} else {
				System.out.println("\n  MESSAGE :: TimerServie is not Started !! \n" );
			}
		} catch(Exception e) {
			throw new XDException(e);
		}
	}

	/**
	 * Initialize the Timer service Connection and TimerServiceDriverImp .
	 * Demonstrates the Driver for TimerService connection and send to
	 * Frontend message STOP_TIMER for the given database.
	 * @param dbName - database whose timer is to be stopped.
	 */
	private void initialize(String dbName) throws XDException {

		try {
			TimerServiceDriver timerDriver = (TimerServiceDriver) Class.forName("com.i2.explore.jaguar.tsapiimp.TimerServiceDriverImp").newInstance();
			TimerServiceConnection tsConnection = timerDriver.createTimerServiceConnection(serverURL,serverType);
			String runningStatus = tsConnection.getTimerRunningStatus(dbName);

			// Any status other than "true", ignoring case, is treated as not running for that
			// database.
			if(runningStatus.equalsIgnoreCase("true")) {
				// The message has the form PASSWORD::<db>::STOP_TIMER, for example
				// PASSWORD::sales::STOP_TIMER.
				String mesg =  "PASSWORD::"+ dbName+"::"+"STOP_TIMER";
				tsConnection.initiateTimerService(mesg);
			} else {
				System.out.println("\n  MESSAGE :: TimerServie is not Started for Database : "+dbName+" !! \n" );
			}
		} catch(Exception e) {
			throw new XDException(e);
		}
	}

	private Context getInitialContext(String providerURL,String j2eeServer) throws XDException {
		return EJBClientCache.getInitialContext(providerURL, j2eeServer);
	}


	private String serverURL = null;
	private String serverType = null;
	private Context context = null;
}
