/*
 * Loads the timer agents of one database label from S_TMA_CLASS and hands each one to a Scheduler
 * as an AgentInfo. run does a full reload through updateAgents; updateSelf applies one insert,
 * modify or delete; terminateSelf cancels all jobs. For each agent row, getAllPptsOfAgent collects
 * the values into a Vector ordered by the PPT_TIMER indexes. addAgents then folds the schedule
 * fields into a colon separated string with makeTimeString, and getJobNode fills the AgentInfo
 * only if its next execute time is not already past. _hostCon is open only during one reload or
 * update, and the synchronized entry points never overlap on one reader.
 */
package com.i2.explore.jaguar.timer;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;
import com.i2.explore.util.AspectException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class AgentInfoReader implements Runnable {

	/**
	 * These switches are read across the class: test mode makes makeTimeString treat the literal
	 * text null as unset, and debug mode turns on the TimerDebugger trace lines.
	 */
	static boolean TIMER_TEST_MODE=false;
	static boolean TIMER_DEBUG_MODE=false;
    static FileOutputStream TESTTIMER_REPORT_STREAM=null;
	static String AGENT_CFG_PATH="";
	/**
	 * Base directory used by getFileName to resolve relative agent file names, and by getJobNode
	 * for the per-agent error log.
	 */
	static String EXPLORENET ="";
	/**
	 * Set from ServerConfig by initialize on each constructor call; being static, they hold
	 * whatever the last reader built read.
	 */
	static String SERVER_TYPE="";
	static String SERVER_MAIL_HOST ="";
	public static String TIMER_DBLABEL="";
	static String TIMER_USER="";
	static String TIMER_SERVERURL="";
	static String TIMER_ADMINMAILID="";
	static String TIMER_MAIL_FROMDB="";
	static String TIMER_J2EESERVER="";

	/**
	 * Positions of the values in the Vector built by getAllPptsOfAgent; addAgents reads by these
	 * indexes, so the insertion order there must match them one for one.
	 */
	static int PPT_TIMER_NAME = 0;
	static int PPT_TIMER_STATUS = 1;
	static int PPT_TIMER_YEAR = 2;
	static int PPT_TIMER_MONTH = 3;
	static int PPT_TIMER_DOM = 4;
	static int PPT_TIMER_DOW = 5;
	static int PPT_TIMER_HOUR = 6;
	static int PPT_TIMER_MINUTE = 7;
	static int PPT_TIMER_TYPE =8;
	static int PPT_TIMER_SCRIPT = 9;
	static int PPT_TIMER_TIMEOUT = 10;
	static int PPT_TIMER_STARTUP =11;
	static int PPT_TIMER_EMAIL_FLG =12;
	static int PPT_TIMER_EMAIL =13;
	static int PPT_TIMER_START_DT =14;
	static int PPT_TIMER_END_DT =15;
	static int PPT_TIMER_TIMERTIMEZONE =16;
	static int PPT_TIMER_TIMERINVOKEMODE =17;
	static int PPT_TIMER_CATCH_UP =18;
	static int PPT_TIMER_LAST_DT =19;
	static int PPT_TIMER_MULTIPLE =20;
	
	
    /**
     * Database names of the timer class and its properties; every lookup passes these strings to
     * getXDClassByDBName or getXDFormPropertyByDBName.
     */
    static String TIMER_CLASS="S_TMA_CLASS";
	private static String TIMER_NAME="S_TMA_NAME";
	private static String TIMER_YEAR="S_TMA_YEAR";
    private static String TIMER_MONTH="S_TMA_MONTH";
    private static String TIMER_DOM="S_TMA_DAY_OF_MONTH";
    private static String TIMER_DOW="S_TMA_DAY_OF_WEEK";
    private static String TIMER_HOUR="S_TMA_HOUR";
    private static String TIMER_MINUTE="S_TMA_MINUTE";
	static String TIMER_START_TIME="S_TMA_START_TIME";
	static String TIMER_LAST_TIME="S_TMA_LAST_TIME";
    static String TIMER_END_TIME="S_TMA_END_TIME";
	private static String TIMER_TIMEOUT="S_TMA_TIMEOUT";
	private static String TIMER_STATUS="S_TMA_STATUS";
	private static String TIMER_FILE="S_TMA_FILE";
	private static String TIMER_TYPE="S_TMA_TIMER_TYPE";
	private static String TIMER_STARTUP="EXECUTE_ON_STARTUP";
    static String TIMER_EMAIL_FLAG="S_TMA_EMAIL_SEND_FLAG";
	static String TIMER_EMAIL="S_TMA_EMAIL";
 	static String TIMER_SCRIPT="S_TMA_SCR_ID";
 	static String TIMER_TIMEZONE="S_TMA_TMZ_ID";
 	static String TIMER_INVOKE_MODE="S_TMA_INVOKE_MODE";
	/**
	 * Stays null until updateAgents finds rows or updateSelf needs one; terminateSelf and DELETE
	 * check for null before using it.
	 */
	private Scheduler _service;
	/**
	 * Open only inside updateAgents or updateSelf and reset to null in their finally blocks;
	 * getScriptTextFromDB and getTimeZoneDataFromDB return null without it, so they only work
	 * during those calls.
	 */
	private XDConnection _hostCon=null;
	/**
	 * Java timestamp pattern of the connection's locale, passed to ComputeExecuteTime and stored
	 * in each AgentInfo.
	 */
	private String _dateFormat=null;
	/**
	 * Time zone of the agent currently being added; each addAgents call overwrites it.
	 */
	private String _timerTimeZone=null;
	private String _dbLabel=null;
	private String _adminUser=null;
	/**
	 * Version thresholds as integers from StringUtils.convertVersionToInt; the 9.1.7 value decides
	 * whether getAllPptsOfAgent reads the time zone and invoke mode.
	 */
	private static final int _dbVersion917=StringUtils.convertVersionToInt("9.1.7");
	private static final int _dbVersion918=StringUtils.convertVersionToInt("9.1.8");
	/**
	 * Integer form of the database version string, assigned in updateAgents before any agent is
	 * added.
	 */
	private int _dbVersion;


	/**
	 * Constructor method.
	 */
	AgentInfoReader( String dbLabel,String adminUser) throws AspectException
	{
		initialize();
        _dbLabel = dbLabel;
		_adminUser = adminUser;
	}

	private void initialize() throws AspectException
	  {
        ServerConfig sc = ServerConfigReader.getServerConfig();

        // from ServerConfig
        SERVER_TYPE      = sc.getConfig("J2EE_SERVER");
        SERVER_MAIL_HOST = sc.getConfig("MAIL_SERVER");

	  }

	/**
	 * Implements run from the Runnable interface.
	 */
	public void run() {
		// Each run is a full reload: a new connection, a fresh status query and, if rows exist, a
		// new Scheduler.
		updateAgents();
	}
	
	/**
	 * Every read and write in the class gets its connection through this method, from
	 * ConnectionProvider with the stored label and user.
	 */
	public XDConnection getXDConnection(String dbLabel,String adminUser) throws AspectException
    {
		return ConnectionProvider.getXDConnection( dbLabel, adminUser );
    }

	/**
	 * This method reads all property values of a given agent and adds the properties
	 * to a vector and the vector is returned back.
	 */
	synchronized Vector getAllPptsOfAgent(XDItem itm) throws AspectException  {
		// Element k holds the value for PPT_TIMER index k, so a new value must be added at its
		// index's position. A disabled agent yields only the name and Boolean false, two elements
		// in all.
		Vector Ppts = new Vector();
		try {
			// get AgentName
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_NAME)));
			// Any status other than DISABLED counts as enabled, ACTIVE and CREATED included; a
			// null status counts as disabled.
			String sEnabled = itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_STATUS));
			boolean enabled=false;
			//Check whether agent is enabled or not
			if((null!=sEnabled) && 0!=(sEnabled.compareTo("DISABLED")))
				enabled=true;
			Ppts.addElement(new Boolean(enabled));
			if (false==enabled)
				return Ppts;
			// Get YEAR
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_YEAR)));

			// Get MONTH
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_MONTH)));

			// Get DAY OF MONTH
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_DOM)));

			// Get DAY OF WEEK
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_DOW)));

			// Get Hour
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_HOUR)));

			// Get Minute
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_MINUTE)));

			// Get Type
			String type = itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_TYPE));
			Ppts.addElement(type);

			// Script agents carry the script text itself at index 9, possibly null, from
			// getScriptTextFromDB; every other type carries the S_TMA_FILE name there.
			if (0 == type.compareTo("SCRIPT"))
				// Get Script Text from DB
				Ppts.addElement(getScriptTextFromDB(itm));
			else if (0 == type.compareTo("PYSCRIPT"))
				Ppts.addElement(getScriptTextFromDB(itm));
			else
				// Get FileName
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_FILE)));
			
			// TIMEOUT value is fixed
			String timeVal = "100";

			// addAgents parses this with Integer.parseInt, so it must stay numeric text.
			Ppts.addElement(timeVal);

			XDValue value = null;
			
			// Whether to execute on Start Time; false unless a value is present
			boolean startUp=false;
			if(value != null && !value.isNull()){
				// Get whether to execute on Start Time from value
				startUp=value.getBoolean();
		    }
				// addAgents casts index 11 to Boolean, so a Boolean must always be added here.
				Ppts.addElement(new Boolean(startUp));

	        Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_EMAIL_FLAG)));
			Ppts.addElement(itm.getStringValue(itm.getXDForm()
					.getXDFormPropertyByDBName(TIMER_EMAIL)));

            Ppts.addElement(itm.getStringValue(itm.getXDForm()
			        .getXDFormPropertyByDBName(TIMER_START_TIME)));
		
		    Ppts.addElement(itm.getStringValue(itm.getXDForm()
                        .getXDFormPropertyByDBName(TIMER_END_TIME)));

		    // Before 9.1.7 the zone is the literal DEFAULT, which getJobNode maps to the JVM's
		    // default zone. The invoke mode is null, which addAgents replaces with SKIP.
		    if(_dbVersion < _dbVersion917)
		    {
				Ppts.addElement("DEFAULT");
				Ppts.addElement(null);
		    }
		    else
		    {
				// This is the GMT offset text from the time zone table, such as 5.5, or null when
				// the agent points to no zone; addAgents turns null into NOTIMEZONE.
				String TimerZone = getTimeZoneDataFromDB(itm);			
				Ppts.addElement(TimerZone);

				Ppts.addElement(itm.getStringValue(itm.getXDForm()
				        .getXDFormPropertyByDBName(TIMER_INVOKE_MODE)));
		    }
			
			
		} catch (XDException e) {
			TimerDebugger.writeError("Error : AgentInfoReader getAllPptsOfAgent :", e);
			// XD failures become AspectException, which addAgents passes up to the loop in
			// updateAgents or to updateSelf.
			throw new AspectException(e.toString());
		}
		return Ppts;
	}

	/**
	 * Follows the agent's script pointer to the S_STC_CLASS row with the same script id and
	 * returns its S_STC_TEXT. Null covers no pointer, no open _hostCon, no matching row and any
	 * exception, so the caller cannot tell these apart.
	 */
	private synchronized String getScriptTextFromDB(XDItem agentItm) {
		try {
			XDFormProperty formPpt = agentItm.getXDForm().getXDFormPropertyByDBName("S_TMA_SCR_ID");

			XDObject obj = agentItm.getPointerValue(formPpt);

			String objid = (obj != null) ? obj.getObjectID() : null;

			if (obj != null && _hostCon != null) {
				XDClass stcCls = _hostCon
						.getXDClassByDBName("S_STC_CLASS");

				XDForm form = stcCls.getDetailXDForm();
				XDForm helperForm = form.getHelperXDForm();
				XDFormProperty prop = helperForm
						.getXDFormPropertyByDBName("S_STC_SCR_ID");
				// The script id is set on the helper form before executeQuery, which narrows the
				// detail form's item set to that id.
				prop.setStringValue(objid);

				XDItemSet itmSet = form.getXDItemSet();
				itmSet.executeQuery();
				// If several rows match, only the first is used.
				if (itmSet.getNumberOfRows() > 0) {
					XDItem itm = itmSet.getXDItem(0);
					String ScriptText = itm.getStringValue(itm.getXDForm()
							.getXDFormPropertyByDBName("S_STC_TEXT"));
					if (TIMER_DEBUG_MODE)
						TimerDebugger.write("SCRIPT is " + ScriptText);
					return ScriptText;
				} else {
					if (TIMER_DEBUG_MODE)
						TimerDebugger.write("Script Text is not there");
					return null;
				}

			} else {
				if (TIMER_DEBUG_MODE)
					TimerDebugger.write("Script Text Not found");
				return null;
			}
		} catch (Exception e) {
			TimerDebugger.writeError("Error in getScript Method", e);
			return null;
		}
	}
	
	/**
	 * Returns only the GMT offset of the zone the agent points to; the zone name and the joined
	 * info string serve the debug trace alone. The key comes from the pointer's S_TMZ_TIMEZONE
	 * primary key and is matched against S_TMZ_CLASS.
	 */
	private synchronized String getTimeZoneDataFromDB(XDItem agentItm) {
		try {
			String timeZone = null;
			String timeZoneName = null;
			String offsetGMT = null;
			String timeZoneInfo = null;
			XDFormProperty formPpt = agentItm.getXDForm().getXDFormPropertyByDBName("S_TMA_TMZ_ID");

			/*Get the TIMEZONE data from agent*/
			XDFormProperty timerTimeZoneProp = (XDFormProperty)formPpt.getPointedPrimaryKeyByDBName("S_TMZ_TIMEZONE");
			timeZone = agentItm.getStringValue(timerTimeZoneProp);
			
			XDObject obj = agentItm.getPointerValue(formPpt);

			// The table is queried only when the pointer is set and a connection is open;
			// otherwise the result is null.
			if (obj != null && _hostCon != null) {
				XDClass tmzCls = _hostCon.getXDClassByDBName(
						"S_TMZ_CLASS");

				XDForm form = tmzCls.getDetailXDForm();
				XDForm helperForm = form.getHelperXDForm();
				XDFormProperty prop = helperForm.getXDFormPropertyByDBName("S_TMZ_TIMEZONE");
				prop.setStringValue(timeZone);

				XDItemSet itmSet = form.getXDItemSet();
				itmSet.executeQuery();
				if (itmSet.getNumberOfRows() > 0) {
					XDItem itm = itmSet.getXDItem(0);
					offsetGMT = itm.getStringValue(itm.getXDForm()
							.getXDFormPropertyByDBName("S_TMZ_GMT_OFFSET"));
					
					timeZoneName = itm.getStringValue(itm.getXDForm()
							.getXDFormPropertyByDBName("S_TMZ_TIMEZONE_NAME"));
					
					timeZoneInfo = timeZone + " : "+timeZoneName+" : "+offsetGMT;
					if (TIMER_DEBUG_MODE)
						TimerDebugger.write("TIMEZONE info is " + timeZoneInfo);
					return offsetGMT;
				} else {
					if (TIMER_DEBUG_MODE)
						TimerDebugger.write("TIMEZONE info is not avialable");
					return null;
				}

			} else {
				if (TIMER_DEBUG_MODE)
					TimerDebugger.write("TimeZone data not defined");
				return null;
			}
		} catch (Exception e) {
			TimerDebugger.writeError("Error in getTimeZoneDataFromDB Method", e);
			return null;
		}
	}

	/**
	 * This method reads the information of the agent from the database table, then
	 * creates new instances of scheduler.
	 */
	private synchronized void updateAgents() {
		if (TIMER_DEBUG_MODE)
			TimerDebugger.write("AgentInfoReader updateAgents. Thread =" + Thread.currentThread());

		try {
			String dbVersion = null;
			int rows = 0;
			XDItem itm = null;
			if (TIMER_DEBUG_MODE)
			    TimerDebugger.write("Creating XDConnection for Reading of all Agents from the database : " + _dbLabel);
			
				// The connection stays in _hostCon so the script and time zone lookups made while
				// adding agents can use it.
				_hostCon = getXDConnection(_dbLabel,_adminUser);
				
				dbVersion = _hostCon.getDBVersion();
				// Must be set before any addAgents call, since getAllPptsOfAgent branches on it.
				_dbVersion = StringUtils.convertVersionToInt(dbVersion);
				_dateFormat = _hostCon.getXDLocaleInfo().getJavaTimestampFormat();

				XDClass timerCls = _hostCon
						.getXDClassByDBName(TIMER_CLASS);
				XDForm form = timerCls.getDefaultXDForm();
				XDItemSet itmSet = form.getXDItemSet();
				//Get Only the Agents whose status is CREATED or ACTIVE
				XDFormProperty prop = form.getXDFormPropertyByDBName(TIMER_STATUS);
				 prop.setStringValue("ACTIVE|CREATED");
				itmSet.executeQuery();
				rows = itmSet.getNumberOfRows();
				if (TIMER_DEBUG_MODE)
					TimerDebugger.write("Number of Agents = " + rows);

				// With no rows, the previous _service is left as it is.
				if (rows > 0) {
					_service = new Scheduler();
					if (TIMER_DEBUG_MODE)
						TimerDebugger.write(" Start of Reading the Agents from the database : " + _dbLabel);
					for (int i = 0; i < rows; i++) {
						// getXDItem sits outside the inner try, so an XDException here ends the
						// whole reload through the outer catch.
						itm = itmSet.getXDItem(i);
						// An agent that cannot be read is logged and skipped; the later ones are
						// still scheduled.
						try {
							addAgents(i, itm,false);
						} catch (Exception e) {
							TimerDebugger.writeError("AgentInfoReader updateAgents :", e);
						}
					}
					if (TIMER_DEBUG_MODE)
						TimerDebugger.write(" Reading of Agents from the database :" + _dbLabel + " is Done");
				}
			} catch (XDException xde) {
				// Only an XDException stops the timer for this label; failures inside addAgents
				// are caught in the loop and never reach this point.
				TimerDebugger.writeError("Error: AgentInfoReader(updateAgents) :", xde);
				TimerRunCheck trsCheck = TimerRunCheck.getTimerStatusInstance();
				//On the first Occurence of the XDException the 
				//repective dbLabel entry is removed from the TimerStatus Hashtable
				trsCheck.setStopTimer(_dbLabel);
				trsCheck.removeEntryForTimerRunStatusTable(_dbLabel);
				TimerControllerList timerControllerList = TimerControllerList
						.getTimerControllerListInstance();
				timerControllerList.removeEntryForTimerControllerListTable(_dbLabel);
				TimerDebugger.write("Timer Service is stopped for the Database : " + _dbLabel);
			} catch (Exception e) {
				// Other failures are only logged; the timer keeps its registry entries.
				TimerDebugger.writeError("AgentInfoReader updateAgents :", e);
			} finally {
				try {
					if(null != _hostCon)
					{
					_hostCon.close();
					if (TIMER_DEBUG_MODE)
						TimerDebugger.write(" Closed XDConnection after Reading of Agents from the database : " + _dbLabel);
					}
				} catch (Exception e) {
					TimerDebugger.writeError("385 Error closing XDConnection ", e);
				}
					// Cleared even if close fails, so the lookup helpers never see a closed
					// connection.
					_hostCon = null;
			}
		}

	/**
	 * This method reads all the parameters of an agent from the database table,
	 * then builds the agent info and adds it to the scheduler.
	 */
	private synchronized void addAgents(int index, XDItem itm,boolean increment) throws AspectException
	 {
		// The Vector is read by the PPT_TIMER indexes only when the agent is enabled, since a
		// disabled agent's Vector has just two elements. A disabled agent is neither added nor
		// cancelled here.
		boolean startUp = true;
		boolean enabled = true;
		String agentName = null;
		String year = null;
		String month = null;
		String dayOfMonth = null;
		String dayOfWeek = null;
		String fileType = null;
		String fileName = null;
		String timeoutValue = null;
		int timeout = 90; // default timeout
		String strHrs = null;
		String strMins = null;
		String emailFlag = null;
		String email = null;
		String timeString = null;
		String timeZoneValue=null;
		String startEventDateTime =null;
		String endEventDateTime =null;
		String invokeMode="SKIP";
		/*
		 * Check the S_TMA_STATUS to check whether the Agent is ENABLED or NOT, only
		 * if it is ENABLED then schedule the Agents
		 */
		Vector properties=getAllPptsOfAgent(itm);
		agentName=(String)properties.elementAt(PPT_TIMER_NAME);
		enabled=((Boolean)properties.elementAt(PPT_TIMER_STATUS)).booleanValue();
		//Check whether agent is enabled or not
		if(enabled)
		{
		month=(String)properties.elementAt(PPT_TIMER_MONTH);
		dayOfMonth=(String)properties.elementAt(PPT_TIMER_DOM);
		dayOfWeek=(String)properties.elementAt(PPT_TIMER_DOW);
		strHrs=(String)properties.elementAt(PPT_TIMER_HOUR);
		strMins=(String)properties.elementAt(PPT_TIMER_MINUTE);
		fileName=(String)properties.elementAt(PPT_TIMER_SCRIPT);
		fileType=(String)properties.elementAt(PPT_TIMER_TYPE);
		timeoutValue=(String)properties.elementAt(PPT_TIMER_TIMEOUT);
		if (null != timeoutValue)
			 timeout=Integer.parseInt(timeoutValue);
		startUp=((Boolean)properties.elementAt(PPT_TIMER_STARTUP)).booleanValue();
		year=(String)properties.elementAt(PPT_TIMER_YEAR);
		emailFlag=(String)properties.elementAt(PPT_TIMER_EMAIL_FLG);
		email=(String)properties.elementAt(PPT_TIMER_EMAIL);
		startEventDateTime=(String)properties.elementAt(PPT_TIMER_START_DT);
		endEventDateTime=(String)properties.elementAt(PPT_TIMER_END_DT);
		timeZoneValue=(String)properties.elementAt(PPT_TIMER_TIMERTIMEZONE);
		// NOTIMEZONE makes getJobNode take the current time from a GMT calendar.
		if(timeZoneValue!=null)
		  _timerTimeZone=timeZoneValue;
		else
		  _timerTimeZone="NOTIMEZONE";
		invokeMode=(String)properties.elementAt(PPT_TIMER_TIMERINVOKEMODE);
		if(invokeMode==null)
		{
			invokeMode ="SKIP";
		}

		timeString=makeTimeString(year,month,dayOfMonth,dayOfWeek,strHrs,strMins);
		
		AgentInfo agentInfo = getJobNode(timeString,fileName,fileType,agentName,emailFlag,email,_timerTimeZone,invokeMode,startEventDateTime,endEventDateTime);
		
		// increment is true only for an INSERT into an existing scheduler; full reloads and
		// modifies use the plain addJob. An agent with no run left comes back unfilled and is
		// not queued.
		if(agentInfo.getAgentName()!=null && increment)
			_service.addJob(agentInfo,increment);
		else if(agentInfo.getAgentName()!=null)
			_service.addJob(agentInfo);
		
		}
		if (TIMER_DEBUG_MODE)
		{
			TimerDebugger.write("Values read for AGENT #" + index);
			TimerDebugger.write("agentName=" + agentName	+ " year=" + year + " month=" + month + " dayOfMonth=" + dayOfMonth);
			TimerDebugger.write("dayOfWeek=" + dayOfWeek + " hours=" + strHrs + " minutes=" + strMins);
			TimerDebugger.write("fileName or script=" + fileName + " fileType=" +fileType+" invokeMode="+invokeMode);
			TimerDebugger.write("emailFlag=" + emailFlag+" emailID="+email);
		}
	}


	/**
	 * This is used for combining the time input parameters into the timestring.
	 */
	static synchronized String makeTimeString(String year,String month,String dayOfMonth,String dayOfWeek,String hour, String min)
	{
	    //In test mode the literal "null" stands for an unset value
		if(TIMER_TEST_MODE)
		{
			// A real null would throw here, so test input must spell unset values as the text
			// null.
			if (year.equals("null"))
				year = null;
			if (month.equals("null"))
				month = null;
			if (dayOfMonth.equals("null"))
				dayOfMonth = null;
			if (dayOfWeek.equals("null"))
				dayOfWeek = null;
			if (hour.equals("null"))
				hour = null;
			if (min.equals("null"))
			  min = null;
		 }
		//Remove Spaces in the Time string variables.. like * * * * * *
		year = removeTimeStringSpaces(year);
		month = removeTimeStringSpaces(month);
		dayOfMonth = removeTimeStringSpaces(dayOfMonth);
		dayOfWeek = removeTimeStringSpaces(dayOfWeek);
		hour = removeTimeStringSpaces(hour);
		min = removeTimeStringSpaces(min);
		//Construct a Settled timestring based on the variable input
		String timeString=new String();
		
		// The result always has six fields, each followed by a colon: year, month, day of month,
		// day of week, hour, minute.
		if (null == year)
			timeString = "*";
		else
			timeString = year;
		timeString+=":";

		// An unset month becomes 1 only when every finer field is unset too, so all fields unset
		// gives *:1:1:*:0:0:. With any finer field set, the month is a wildcard.
		if (null == month) {
			//Based on the various input parameters set the default month value
			if ((dayOfMonth == null) && (dayOfWeek == null) && (hour == null)&& (min == null))
				timeString+="1";
			else
				timeString+="*";
		} else
			timeString+=month;
		timeString+=":";

		// The same rule one level down: the day of month becomes 1 only when day of week, hour and
		// minute are all unset.
		if (null == dayOfMonth) {
			if ((dayOfWeek == null) && (hour == null) && (min == null))
				timeString+="1";
			else
				timeString+="*";
		} else
			timeString+=dayOfMonth;
		timeString+=":";

		if (null == dayOfWeek)
			timeString+="*";
		else
			timeString+=dayOfWeek;
		timeString+=":";

		// An unset hour is a wildcard when a minute is given and 0 otherwise; only minute 30 set
		// yields *:*:*:*:*:30:.
		if (null == hour) {
			if (min != null)
				timeString+="*";
			else
				timeString+="0";
		} else
			timeString+=hour;
		timeString+=":";

		// An unset minute is always 0; only hour 6 set yields *:*:*:*:6:0:.
		if (null == min)
			timeString+="0";
		else
			timeString+=min;
		timeString+=":";

		if(!TIMER_TEST_MODE)
		 if (TIMER_DEBUG_MODE)
			 TimerDebugger.write(" TimeString is =" + timeString);

		return timeString;
	}

	/**
	 * Returns null for null. Otherwise it cuts the text at each space, trims what follows and
	 * joins the pieces: for 1, 15 ,30 the pieces 1, then 15, then ,30 give 1,15,30.
	 */
	private static String removeTimeStringSpaces(String timeString)
	  {

		String finalTimeString = "";
		String segment;

		if (timeString == null)
		  return (null);

		timeString = timeString.trim();
		int index = timeString.indexOf(" ");
		while (index >= 0)
		{
		  segment = timeString.substring(0, index);
		  finalTimeString += segment;
		  timeString = timeString.substring(index);
		  timeString = timeString.trim();
		  index = timeString.indexOf(" ");
		}
		finalTimeString += timeString;
		return (finalTimeString.trim());
	  }

/*
Builds a GMT offset time zone id from a decimal hour offset.
*/
    synchronized static String buildTimeZoneOffset(String timerTimeZone)
    {
    	// The hour text is cut from the input string rather than printed from tempHour, so an
    	// offset between 0 and -1 keeps its minus sign: -0.5 gives -0 and then GMT-0:30.
    	String locTimeZone ="GMT";
    	String finalStr=null;
    	double timeDoubleVal=0.0;
    	int tempHour=0;
    	double tempMin=0.0;
    	int tempFinalMin=0;
    	// Text that is not a number throws NumberFormatException here, and it propagates to the
    	// caller.
    	timeDoubleVal=(new Double(timerTimeZone)).doubleValue();
        tempHour=(int)timeDoubleVal;
    	if(timerTimeZone.indexOf(".")!=-1)
    	  finalStr=timerTimeZone.substring(0,timerTimeZone.indexOf("."));
    	else
    	  finalStr=timerTimeZone;
    	// Worked examples: 5.5 gives hour 5, fraction 0.5, 30 minutes and GMT+5:30; -3.5 gives -3,
    	// -0.5, 30 and GMT-3:30; 8 gives GMT+8:00.
    	tempMin=(timeDoubleVal-(double)tempHour);
    	// minutes are unsigned; the sign is carried by the hour part
    	tempFinalMin=Math.abs((int)(tempMin*60.0));
    	if(tempFinalMin!=0)
    	  finalStr=finalStr+":"+(new Integer(tempFinalMin)).toString();
    	else
    	  finalStr=finalStr+":"+"00";
 
    	// A plus sign is added only when the text has no leading minus, giving an id of the
    	// GMT+h:mm form that TimeZone.getTimeZone accepts.
    	if(!timerTimeZone.startsWith("-"))
		  locTimeZone=locTimeZone+"+"+finalStr;
        else
          locTimeZone=locTimeZone+finalStr;
        return locTimeZone;
    }
	
	/**
	 * Builds the AgentInfo for an agent from its schedule data.
	 */
	private synchronized AgentInfo getJobNode(String timeString,String fileName, String fileType,String agentName,String emailFlag,String email,String timerTimeZone,String scheduleMode,String startEventDateTime,String
	endEventDateTime) throws AspectException
	{
		// The AgentInfo is returned in every case; addAgents looks at getAgentName to tell a
		// filled one from an empty one.
		ComputeExecuteTime jNode = new ComputeExecuteTime();
		AgentInfo agent = new AgentInfo();

		try {
			//Call the time String setter in the JobNode
            jNode.count=-1;
			jNode.setTimeString(agentName,timeString,startEventDateTime,endEventDateTime,_dateFormat,null,null,null,timerTimeZone);
			boolean comp=false;
			//Compare the executeTime with the current time. If the execute time is before
			//the current time then the agent is not set up
			Calendar currentCal=null;
			// The agent stays unfilled if the next execute time is already past, or if an
			// exception is caught below; the caller then does not queue it.
			Date execDate=jNode.executeAt;
			String locTimeZone ="GMT";
			if(timerTimeZone.equalsIgnoreCase("NOTIMEZONE"))
	        {/*
no time zone given, use GMT
*/
			  currentCal = Calendar.getInstance(TimeZone.getTimeZone(locTimeZone));
	        }
			else if(timerTimeZone.equalsIgnoreCase("DEFAULT"))
			{/*
take default server time
*/
			  currentCal = Calendar.getInstance();
			}
			else
			{/*
build the time zone offset from GMT to get the server time
*/
			  locTimeZone = buildTimeZoneOffset(timerTimeZone);
			  // For example, an agent offset of -3.5 becomes the id GMT-3:30.
			  currentCal = Calendar.getInstance(TimeZone.getTimeZone(locTimeZone));
			}
			Date curr=currentCal.getTime();
			// An execute time equal to the current moment is not before it, so such an agent is
			// still filled.
			comp=execDate.before(curr);
			if(!comp)
			{

				//Java agents keep their file name as given, script text agents their text
			    if(!fileType.equals("JAVA") && !fileType.equals("SCRIPT") && !fileType.equals("PYSCRIPT"))
			    	fileName = getFileName(fileName);
					agent.setFileName(fileName);
					agent.setFileType(fileType);
					agent.setExecuteAT(execDate);
					agent.setAgentName(agentName);
					agent.setEmailFlag(emailFlag);
					agent.setEmail(email);
					agent.setTimerTimeZone(timerTimeZone);
					agent.setDBLabel(_dbLabel);
					agent.setAdminUser(_adminUser);
					agent.setName(agentName);
					agent.setTimeString(timeString);
					agent.setScheduleMode(scheduleMode);
					agent.setRunStatus(false);
					agent.setScheduleStatus(false);
					agent.setStartEventDateTime(startEventDateTime);
					agent.setEndEventDateTime(endEventDateTime);
					agent.setDateFormat(_dateFormat);
				

			}
		} catch (Exception e) {
			TimerDebugger.writeError("AgentInfoReader getJobNode :", e);
			try
			{
				// The error text is appended, not overwritten, to
				// EXPLORENET/admin/log/agentName.log, so repeated failures for one agent collect
				// in that file.
				String file = EXPLORENET;
				file = file + File.separator + "admin" + File.separator + "log"	+ File.separator + agentName + ".log";
				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write(e.toString().getBytes());
				fos.close();
			}
			catch (IOException ioe)
			{
				TimerDebugger.writeError("AgentInfoReader.java getJobNode: ", ioe);
			}
		}
		if (TIMER_DEBUG_MODE)	
			TimerDebugger.write("End of AgentInfoReader JOBNODE for :" + agentName);
		return agent;  
	}



	/**
	 * Absolute paths are kept as they are; a relative name such as run.bat resolves to
	 * EXPLORENET/utils/timeragents/run.bat with the platform separator.
	 */
	private String getFileName(String fileName)
	{
		String path;
		File file = new File(fileName);
		if(file.isAbsolute())
			return fileName;
		
		path = EXPLORENET;
		path = path + File.separator +"utils" + File.separator + "timeragents" + File.separator + fileName;
		return path;
	}


	/**
	 * Cancels all scheduled agents.
	 */
	synchronized void terminateSelf()
	  {
	    // Does nothing before a Scheduler exists; errors from cancelAll are logged and not
	    // rethrown.
	    try
	    {
			if(TIMER_DEBUG_MODE)
			   TimerDebugger.write("Terminate Signalled");

			if(_service!=null)
			  _service.cancelAll();
	    }	
	    catch (Exception e)
	    {
		  TimerDebugger.writeError("Error : AgentInfoReader terminateSelf() ",e);
	    }
	  }

	/**
	  Handles an insert, modify or delete of an agent by updating the scheduler.
	*/

	synchronized void updateSelf(String operation, String agentName)
	  {
		if(TIMER_DEBUG_MODE)
			TimerDebugger.write("Update Signalled");
		try{
			// The operation text must match exactly; any other value does nothing but still runs
			// the finally block.
			if(operation.equals("INSERT")){
				boolean increment=true;
				if(_service == null)
				{
					_service = new Scheduler();
					increment=false;
				}
				if (TIMER_DEBUG_MODE)
					TimerDebugger.write("Creating XDConnection for Reading Agent from the database : " + _dbLabel);
				
				_hostCon = getXDConnection(_dbLabel,_adminUser);
				_dateFormat = _hostCon.getXDLocaleInfo().getJavaTimestampFormat();

				/*
				 * From the Timer Class get all the values of a particular Agent and
				 * add them to table
				 */
				XDClass timerCls = _hostCon.getXDClassByDBName(TIMER_CLASS);
				XDForm form = timerCls.getDefaultXDForm();
				XDItemSet itemSet = form.getXDItemSet();
				XDFormProperty prop = form.getXDFormPropertyByDBName(TIMER_NAME);
				prop.setStringValue(agentName);

				itemSet.executeQuery();
				// Only the first row of the name query is used.
				XDItem item = itemSet.getXDItem(0);
				
				addAgents(0, item,increment);
				}
			else if(operation.equals("MODIFY")){
				if(_service == null)
				{
					_service = new Scheduler();
				}
				else
					_service.cancel(agentName);
				if (TIMER_DEBUG_MODE)
					TimerDebugger.write("Creating XDConnection for Reading Agent from the database : " + _dbLabel);
				
				_hostCon = getXDConnection(_dbLabel,_adminUser);
				_dateFormat = _hostCon.getXDLocaleInfo().getJavaTimestampFormat();

				/*
				 * From the Timer Class get all the values of a particular Agent and
				 * add them to table
				 */
				XDClass timerCls = _hostCon.getXDClassByDBName(TIMER_CLASS);
				XDForm form = timerCls.getDefaultXDForm();
				XDItemSet itemSet = form.getXDItemSet();
				XDFormProperty prop = form.getXDFormPropertyByDBName(TIMER_NAME);
				prop.setStringValue(agentName);

				itemSet.executeQuery();
				XDItem item = itemSet.getXDItem(0);
				addAgents(0, item,false);
			}
			else if(operation.equals("DELETE")){
				// DELETE needs no database access; _hostCon stays null and the finally block skips
				// the close.
				if(_service != null)
					_service.cancel(agentName);
			}
		}catch (Exception e)
		  {
				// Errors are only logged, so updateSelf never throws to its caller.
				TimerDebugger.writeError("Error : AgentInfoReader updateSelf() ",e);
		  }
		  finally
		  {
			try
			{
				if(null != _hostCon)
				{
				_hostCon.close();
				if (TIMER_DEBUG_MODE)
					TimerDebugger.write(" Closed XDConnection after Reading of Agent from the database : " + _dbLabel);
				}
			}
			catch (Exception e)
			{
				TimerDebugger.writeError("Error : AgentInfoReader updateSelf() Error closing XDConnection ",e);
			}
		  	_hostCon = null;
		  }
		
	  }

	/**
	 * This method updates the Last time of Event Exection for Catch-Up Events.
	 */
	public synchronized void setLastExecDateIntoDb(AgentInfo Agent) throws AspectException
	{

		// Uses its own local connection rather than _hostCon, so it does not depend on a reload or
		// update being in progress.
		String PropertyName=TIMER_LAST_TIME;
		XDConnection localConn=null;
		//Update only if we the Agent name is not null
		if(null == Agent.getAgentName())
			return;
		
		if (TIMER_DEBUG_MODE)
			TimerDebugger.write("Inside setLastExecDateIntoDb for agent " + Agent.getAgentName());

		if (TIMER_DEBUG_MODE)
			TimerDebugger.write("Creating XDConnection for setLastExecDateIntoDb for database : " + _dbLabel);

		localConn = getXDConnection(_dbLabel,_adminUser);
		
				
		if (localConn != null && PropertyName != null)
		{
			try
			{
				String AgentName = Agent.getAgentName().trim();
			 	//Constract the Server side object for Class S_TMA_CLASS for 
			 	//getting the Details of a Particular Agent
				XDClass xdClass = localConn.getXDClassByDBName(TIMER_CLASS);
				XDForm form = xdClass.getDefaultXDForm();
				XDFormProperty formPpt =form.getXDFormPropertyByDBName(TIMER_NAME);
				formPpt.setStringValue(AgentName);
				
				XDItemSet itmSet = form.getXDItemSet();
				itmSet.executeQuery();
				itmSet.setEditOperation(XDEditOperationENC.MODIFY);
				formPpt = form.getXDFormPropertyByDBName(PropertyName.trim());
				// The literal @SYSDATE is written as the S_TMA_LAST_TIME value of row 0, the first
				// agent found with that trimmed name.
				itmSet.setStringValue(0, formPpt, "@SYSDATE");
				itmSet.executeEdit(0);
				XDEditStatusENC editStat = itmSet.getEditStatus(0);
				// A failed edit is only logged; unlike an exception, it does not make the method
				// throw.
				if(editStat.equals(XDEditStatusENC.FAILED))
						TimerDebugger.writeError("AgentInfoReader : Exception setLastExecDateIntoDb Edit Failed due to : ",itmSet.getEditXDException(0));
			}
			catch (Exception e)
			{
				TimerDebugger.write("Error : AgentInfoReader setLastExecDateIntoDb() : AgentName " + Agent.getAgentName() + " PROP = " +PropertyName);
				TimerDebugger.writeError(null, e);
				throw new AspectException(e.toString());
			}
			// The connection is closed on both paths, also when the catch rethrows.
			finally
			{
				localConn.close();
				if (TIMER_DEBUG_MODE)
					TimerDebugger.write(" Closed XDConnection after setLastExecDateIntoDb for the database : " + _dbLabel);
				localConn = null;
			}
		}	
		
	}
	
	/**
	 * Returns the current time in the agent's zone as digits: the year, then two-digit month, day,
	 * hour, minute and second, then three-digit milliseconds. The zone is chosen as in getJobNode.
	 */
	static synchronized String  getCurrDateStamp(String timerTimeZone)
	{
		Calendar now = null;
		String locTimeZone ="GMT";
    	if(timerTimeZone.equalsIgnoreCase("NOTIMEZONE"))
        {
          now = Calendar.getInstance(TimeZone.getTimeZone(locTimeZone));
        }
		else if(timerTimeZone.equalsIgnoreCase("DEFAULT"))
		{
		  now = Calendar.getInstance();
		}
		else
		{
		  locTimeZone = buildTimeZoneOffset(timerTimeZone);
		  now = Calendar.getInstance(TimeZone.getTimeZone(locTimeZone));
		}
		int field;
		String ret = (new Integer(now.get(Calendar.YEAR))).toString();
		field = now.get(Calendar.MONTH);
		// Calendar.MONTH starts at 0, so the padding test is field < 9 before adding 1: index 8
		// becomes 09 and index 9 becomes 10.
		if (field < 9)
		  ret += "0";
		ret += (new Integer(field + 1)).toString();
	
		field = now.get(Calendar.DAY_OF_MONTH);
		if (field < 10)
		  ret += "0";
		ret += (new Integer(field)).toString();
	
		field = now.get(Calendar.HOUR_OF_DAY);
		if (field < 10)
		  ret += "0";
		ret += (new Integer(field)).toString();
	
		field = now.get(Calendar.MINUTE);
		if (field < 10)
		  ret += "0";
		ret += (new Integer(field)).toString();
	
		field = now.get(Calendar.SECOND);
		if (field < 10)
		  ret += "0";
		ret += (new Integer(field)).toString();
	
		field = now.get(Calendar.MILLISECOND);
		// Milliseconds are padded to three digits: 7 gets two zeros as 007, 45 one zero as 045,
		// and 120 none.
		if (field < 10)
		  ret += "0";
		if (field < 100)
		  ret += "0";
		ret += (new Integer(field)).toString();
	
		return (ret);
	  }
}
