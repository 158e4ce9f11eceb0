/*
 * Reads the timer settings from timeragents.cfg into the static fields of AgentInfoReader, then
 * registers a TimerController for the configured database and either starts it on its own thread
 * or, in test mode, replays the cases in timertest.cfg against a live XD connection. run calls
 * initializeConfigParams first, since every later step reads the AgentInfoReader statics it sets.
 * Before the controller starts, it is stored in the shared TimerControllerList states table under
 * the database label, and TimerRunCheck marks that label "true". Test mode parses blocks into
 * TimerTestData objects, writes a report to timertestreport.log, and passes each computed schedule
 * to ComputeExecuteTime.
 */
package com.i2.explore.jaguar.timer;

import com.i2.explore.util.AspectException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Reads the timer configuration and starts the timer controller in a new thread,
 * or runs the timer test script when test mode is set.
 */
public class TimerService  implements Runnable
{

	/**
	* Creates a new instance of TimerService
	*/
	public TimerService()
	{
	}


	/**
	 * Returns true when DB_LABEL, ADMIN_USER or SERVER_URL is missing or still holds its template
	 * placeholder text, which tells run not to start the timer.
	 */
	public boolean initializeConfigParams() throws AspectException, FileNotFoundException, IOException
	{
		boolean validateTimerCfg = false;
		TimerCfg configDetails = null;

		ResourceBundle xjsConfigRB = null;
		String cfg = null;
		xjsConfigRB = ResourceBundle.getBundle("xjs");
		cfg = xjsConfigRB.getString("SERVER_ROOT");
		AgentInfoReader.EXPLORENET = cfg;

		// For example, a SERVER_ROOT of /srv/x gives /srv/x/admin/configs/timeragents.cfg on a
		// Unix-style separator.
		cfg   = cfg + File.separator+ "admin"+File.separator + "configs" + File.separator + "timeragents.cfg";
		AgentInfoReader.AGENT_CFG_PATH = cfg;


		configDetails = new TimerCfg(AgentInfoReader.AGENT_CFG_PATH);
		//Read parameters from config file
		AgentInfoReader.TIMER_TEST_MODE = configDetails.getTimerTestMode();

		// Debug mode is set before TimerDebugger.initialize, and initialize runs before any
		// TimerDebugger.write, so the validation messages below can be logged.
		AgentInfoReader.TIMER_DEBUG_MODE = configDetails.getBoolValue("TIMER_DEBUG");
		//initialize the debug file
		TimerDebugger.initialize();


		//retrieve dblabel from cfg file
		AgentInfoReader.TIMER_DBLABEL = configDetails.getStringValue("DB_LABEL");
		//check whether the attribute is missing
		if(AgentInfoReader.TIMER_DBLABEL == null || AgentInfoReader.TIMER_DBLABEL.equalsIgnoreCase("<dblabel>"))
		{
			// A flag is set rather than returning at once, so every bad entry among the three
			// checks is reported in one pass.
			validateTimerCfg = true;

			TimerDebugger.write("!!! MESSAGE :: Give proper entry for DB_LABEL in timeragents.cfg file ");
		}

		AgentInfoReader.TIMER_USER = configDetails.getStringValue("ADMIN_USER");
		//check whether the attribute is missing
		if(AgentInfoReader.TIMER_USER == null || AgentInfoReader.TIMER_USER.equalsIgnoreCase("<adminuser>"))
		{
			validateTimerCfg = true;
			TimerDebugger.write("!!! MESSAGE :: Give proper entry for TIMER_USER in timeragents.cfg file ");
		}


		AgentInfoReader.TIMER_SERVERURL = configDetails.getStringValue("SERVER_URL");
		//check whether the attribute is missing
		if(AgentInfoReader.TIMER_SERVERURL == null || AgentInfoReader.TIMER_SERVERURL.equalsIgnoreCase("<t3://AppServerHost:7001>"))
		{
			validateTimerCfg = true;
			TimerDebugger.write("!!! MESSAGE :: Give proper entry for SERVER_URL in timeragents.cfg file ");
		}

		AgentInfoReader.TIMER_ADMINMAILID = configDetails.getStringValue("TIMER_MAIL_FROM");

		AgentInfoReader.TIMER_MAIL_FROMDB = configDetails.getStringValue("TIMER_MAIL_FROM");
		// SERVER_TYPE is not validated; in test mode it is passed to XDConfigEntry.setJ2EEServer.
		AgentInfoReader.TIMER_J2EESERVER = configDetails.getStringValue("SERVER_TYPE");
		return  validateTimerCfg;
	}


	/**
	 * An invalid config, or any exception (including unchecked ones such as a missing "xjs"
	 * bundle), is only logged; nothing is rethrown to the thread's caller.
	 */
	public void run()
	{
		try
		{
			boolean timerTestMode = false;
			boolean validateTimerCfg = false;

			//This method will initialize member veriables of Agent Info Reader ie static variables of AgentInfoReader Class
			validateTimerCfg =	initializeConfigParams();

			// On an invalid config, no controller is registered and no status is set, so
			// TimerRunCheck keeps reporting "false" for the label.
			if(validateTimerCfg)
			{

				TimerDebugger.write("!!! MESSAGE :: Timer Service is stopped ");
			}
			else
			{
			TimerController timerController = new TimerController(AgentInfoReader.TIMER_DBLABEL,AgentInfoReader.TIMER_USER);
			TimerControllerList timerControllerList = TimerControllerList.getTimerControllerListInstance();

			TimerRunCheck trsCheck = TimerRunCheck.getTimerStatusInstance();
			Hashtable statesTable = timerControllerList.getStatesTable();
			// Registration and the "true" status come before the thread starts, so code reading
			// the states table or TimerRunCheck already sees this database as running.
			statesTable.put(AgentInfoReader.TIMER_DBLABEL,timerController);
			trsCheck.setRunTimer(AgentInfoReader.TIMER_DBLABEL);

			timerTestMode = AgentInfoReader.TIMER_TEST_MODE;
			if(!timerTestMode)
			{
				// In production mode, run returns right after starting the controller thread.
				new Thread(timerController).start();
			}
			else
			{
				try
				{
				String dbLabel = null;
				String user = null;
				String serverUrl = null;
				String serverType = null;
				XDConnection connection = null;

				dbLabel = AgentInfoReader.TIMER_DBLABEL;
				user = AgentInfoReader.TIMER_USER;
				serverUrl = AgentInfoReader.TIMER_SERVERURL;
				serverType = AgentInfoReader.TIMER_J2EESERVER;

				// In test mode the connection is built from the same config values, so SERVER_URL
				// and SERVER_TYPE must suit the XD API.
				XDConfigEntry selectedConfig = new XDConfigEntry(dbLabel,serverUrl);
				selectedConfig.setJ2EEServer(serverType);
				connection = ConnectionProvider.getXDConnection(selectedConfig,user);
				try
				{
					startTimerTestMode(connection);
				}
				finally
				{
					// The connection is closed whether or not the script ends with an exception.
					connection.close();
				}

				// This note is written only when the whole script finished without an exception.
				TimerDebugger.write("TimerService ran in TESTMODE. set TIMER_TESTMODE=false in timeragents.cfg file for Production run");

				}
				catch(XDException xde)
				{
					TimerDebugger.writeError("Error: TimerService exception run method",xde);
				}

			}
			}
		}
		catch(AspectException e)
		{
			TimerDebugger.writeError("Error: TimerService exception run method",e);
		}
		catch (Exception ex)
		{
			TimerDebugger.writeError("Error: TimerService exception run method",ex);
		}
	}

	private void startTimerTestMode(XDConnection connection) throws IOException
	{
		readTestTimerScript(connection);
	}

	/**
	 * Works in two phases: first the whole file is parsed into TimerTestData blocks and closed,
	 * then each complete case is written to the report and scheduled.
	 */
	private void readTestTimerScript(XDConnection connection) throws IOException
	{
		String year = null;
		String month = null;
		String dom = null;
		String dow = null;
		String hour = null;
		String min = null;
		String str = null;
		String timeZone = null;
		String timeZoneOffset = null;
		String timeZoneCode = null;
		String timeString = null;
		String timeZoneDisplay = null;
		StringTokenizer stokens = null;
		Vector timestrList = null;
		String testCaseName = null;
		String sysDate = null;
		String systemTimeZone = null;
		String timeStr = null;
		String testTimerReport = null;
		String newLine = System.getProperty("line.separator");
		String finalTimeString = null;
		String testTimerFilePath = null;
		BufferedReader fTestTimerFileReader = null;
		String line = null;

		Vector testCases = new Vector();




		testTimerFilePath =  AgentInfoReader.EXPLORENET +  File.separator + "utils" + File.separator + "timeragents" + File.separator +  "test" + File.separator + "timertest.cfg";
		fTestTimerFileReader = new BufferedReader(new FileReader(testTimerFilePath));
		testTimerReport = AgentInfoReader.EXPLORENET + File.separator + "utils" + File.separator + "timeragents" + File.separator +  "test" + File.separator + "timertestreport.log";
		// The false flag truncates the report, so each test run replaces the previous report.
		AgentInfoReader.TESTTIMER_REPORT_STREAM  = new FileOutputStream(testTimerReport,false);

		String reportMsg = "    ############### TimerTest REPORT ###############   ";
		AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());
		AgentInfoReader.TESTTIMER_REPORT_STREAM.write(reportMsg.getBytes());
		AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());

		try
		{
			line = fTestTimerFileReader.readLine();

			// each test case is a block of key=value lines between "<" and ">"
			while(line != null)
			{
				// Lines starting with "#" and empty lines are skipped; a line with only spaces is
				// not treated as empty.
				if(line.startsWith("#") || line.equals(""))
				{
					line = fTestTimerFileReader.readLine();
					continue;
				}
				else if(line.equalsIgnoreCase("<"))
				{
					// Each key line is stored whole, with its "Key=" prefix; the prefix is
					// stripped later with indexOf("="), so a later duplicate key overwrites an
					// earlier one.
					TimerTestData scriptData = new TimerTestData();
					line = fTestTimerFileReader.readLine();
					// A file that ends before the closing ">" ends the block there.
					while(line != null && !line.equalsIgnoreCase(">"))
					{
						if(line.startsWith("TestCase="))
						{
							scriptData.setTestCase(line);
						}
						else if(line.startsWith("ServerDate="))
						{
							scriptData.setSystemDate(line);
						}
						else if(line.startsWith("ServerTimeZone="))
						{
							scriptData.setSystemTimeZone(line);
						}
						else if(line.startsWith("TimeString="))
						{
							scriptData.setTimeStr(line);
						}
						line = fTestTimerFileReader.readLine();
					}
					// A block with a missing key leaves that field null; the case is skipped below.
					testCases.addElement(scriptData);
				}
				// After a block this reads past the closing ">"; any other line outside a block
				// that is not "<" is ignored.
				line = fTestTimerFileReader.readLine();
			}
		}
		finally
		{
			fTestTimerFileReader.close();
		}

		Enumeration enumTestCases = testCases.elements();

		while(enumTestCases.hasMoreElements())
		{
			// A new token list per case stops fields from an earlier case leaking into this one.
			timestrList = new Vector();
			TimerTestData testCase = (TimerTestData)enumTestCases.nextElement();
			testCaseName = testCase.getTestCase();
			sysDate = testCase.getSystemDate();
			systemTimeZone = testCase.getSystemTimeZone();
			timeStr = testCase.getTimeString();
			// A block missing any of the four keys is skipped silently and leaves no entry in the
			// report.
			if(testCaseName == null || sysDate == null || systemTimeZone == null || timeStr == null)
			{
				continue;
			}

			String startMsg = "-----------------------------("+testCaseName+")-----------------------------  :  ";
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(startMsg.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());
			// The raw lines, still with their "Key=" prefixes, are echoed so the report shows the
			// exact input of the case.
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(testCaseName.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(sysDate.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(systemTimeZone.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());
		AgentInfoReader.TESTTIMER_REPORT_STREAM.write(timeStr.getBytes());
			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(newLine.getBytes());
 			String scheduledMsg = "SCHEDULED DATE FOR("+testCaseName+")IS  :  ";
 			AgentInfoReader.TESTTIMER_REPORT_STREAM.write(scheduledMsg.getBytes());

			// For example, "TimeString=Y : M : D : W : H : N : Z" becomes the trimmed tokens Y, M,
			// D, W, H, N, Z.
			timeString = timeStr.substring(timeStr.indexOf("=")+1,timeStr.length());
			stokens = new StringTokenizer(timeString,":");

			while(stokens.hasMoreTokens())
			{
				str = stokens.nextToken();
				str = str.trim();
				timestrList.addElement(str);
			}



			// The tokens are read by position; fewer than seven make elementAt throw, which ends
			// the whole script and is logged by run's outer catch, while extra tokens are ignored.
			year = (String)timestrList.elementAt(0);
			month = (String)timestrList.elementAt(1);
			dom = (String)timestrList.elementAt(2);
			dow = (String)timestrList.elementAt(3);
			hour = (String)timestrList.elementAt(4);
			min = (String)timestrList.elementAt(5);
			timeZoneCode=(String)timestrList.elementAt(6);

			timeZoneDisplay = timeZoneCode;

			if(timeZoneCode != null)
			{
				// The code is looked up in the time-zone class; if no row matches, the marker
				// "NOTIMEZONE" is passed on instead of an offset.
				timeZoneOffset = getTimeZoneInfoFromDB(connection,timeZoneCode);
				if(timeZoneOffset == null)
				{
					timeZoneOffset = "NOTIMEZONE";
				}
			}
			else
			{
				timeZoneOffset = "NOTIMEZONE";
			}

			finalTimeString = AgentInfoReader.makeTimeString(year,month,dom,dow,hour,min);
			String tempSysDate = sysDate.substring(sysDate.indexOf("=")+1,sysDate.length());
			String tempSystemTimeZone = systemTimeZone.substring(systemTimeZone.indexOf("=")+1,systemTimeZone.length());
			// The server date is parsed in the case's own server zone, so each case can simulate a
			// different server clock; a parse failure yields null.
			Date systemDate = convertDateFormat(tempSysDate,tempSystemTimeZone,connection);
			ComputeExecuteTime jNode = new ComputeExecuteTime();
			// Each case gets a new ComputeExecuteTime; the zone code is passed for display and the
			// looked-up offset separately.
			jNode.setTimeString(null,finalTimeString,null,null,null,systemDate,tempSystemTimeZone,timeZoneDisplay,timeZoneOffset);
		}


	}

	/**
	 * Sets the zone code as the query value of the helper form's S_TMZ_TIMEZONE property, runs the
	 * detail form's query, and returns the S_TMZ_GMT_OFFSET string. It returns null when no row
	 * matches or when an XDException occurs, which is logged.
	 */
	private String getTimeZoneInfoFromDB(XDConnection connection,String timeZone)
	{
		try
		{
			String offsetGMT = null;
			String timeZoneName = null;
			XDClass tmzCls = connection.getXDClassByDBName("S_TMZ_CLASS");
			XDForm form = tmzCls.getDetailXDForm();
			XDForm helperForm = form.getHelperXDForm();
			XDFormProperty prop = helperForm.getXDFormPropertyByDBName("S_TMZ_TIMEZONE");

			prop.setStringValue(timeZone);

			XDItemSet itmSet = form.getXDItemSet();
			itmSet.executeQuery();

			// If several rows match, only the first is used.
			if(itmSet.getNumberOfRows() > 0)
			{
				XDItem itm = itmSet.getXDItem(0);
				offsetGMT = itm.getStringValue(itm.getXDForm().getXDFormPropertyByDBName("S_TMZ_GMT_OFFSET"));
				timeZoneName = itm.getStringValue(itm.getXDForm().getXDFormPropertyByDBName("S_TMZ_TIMEZONE_NAME"));
				return offsetGMT;
			}
			else
			{
				return null;
			}
		}
		catch(XDException xde)
		{
			TimerDebugger.writeError("Error: TimerService exception getTimeZoneInfoFromDB method",xde);
			return null;
		}
	}

	/**
	 * Parses inDate in the fixed "dd-MM-yyyy HH:mm:ss" pattern, using the zone derived from
	 * serverTimeZone, and returns null if the text does not match.
	 */
	private Date convertDateFormat(String inDate,String serverTimeZone,XDConnection connection)
	{
		Date outDate = null;
		SimpleDateFormat formatter = null;
		String timeZoneOffset = null;
		String locTimeZone = "GMT";

		try
		{
				String inFormat = "dd-MM-yyyy HH:mm:ss";

				formatter = new SimpleDateFormat(inFormat);

				timeZoneOffset = getTimeZoneInfoFromDB(connection,serverTimeZone);
				if(timeZoneOffset == null)
				{
					 // When the zone is not in the database, the raw name goes to
					 // TimeZone.getTimeZone, which falls back to GMT for an unrecognised ID.
					 locTimeZone = serverTimeZone;
				}
				else
				{
					// A database offset is turned into a zone ID by
					// AgentInfoReader.buildTimeZoneOffset before the formatter uses it.
					locTimeZone = AgentInfoReader.buildTimeZoneOffset(timeZoneOffset);
				}
				formatter.setTimeZone(TimeZone.getTimeZone(locTimeZone));
				outDate = formatter.parse(inDate);
		}
		catch (ParseException pe)
		{
			TimerDebugger.writeError("Error: TimerService exception convertDateFormat method",pe);
		}

		return outDate;
	}
}
