package com.i2.explore.jaguar.timer;

import java.util.Calendar;
import java.util.Date;

/**
 * AgentInfo is the base class which stores information about the Agents 
 */
public class AgentInfo
{
  /**
  *  method to set the value for the agent name
  */
  void setAgentName(String agentName)
  {
    _agentName = agentName;
  }

  /**
  *  method to get the agent Name
  */
  String getAgentName()
  {
    return _agentName;
  }

  /**
  *  method to set the value of the emailFlag
  */
  void setEmailFlag(String emailFlag)
  {
    _emailFlag = emailFlag;
  }

  /**
  *  method to get the emailFlag
  */
  String getEmailFlag()
  { 
    return _emailFlag;
  }

  /**
  *  method to set the Email ID's to which the mails has to be sent
  */
  void setEmail(String emailId)
  {
    _emailID = emailId;
  }

  /**
  *  method to get the email ID's
  */
  String getEmail()
  {
    return _emailID;
  }

  /**
  *  method to set the time zone information
  */
  void setTimerTimeZone(String timeZone)
  {
     _timeZone = timeZone;
  }

  /**
  *  method to get the time zone info
  */
  String getTimerTimeZone()
  {
    return _timeZone;
  }

  /**
  *  method to set the database label name
  */
  void setDBLabel(String dbLabel)
  {
    _dbLabel = dbLabel;
  }

  /**
  *  method to get the database label name
  */
  String getDBLabel()
  {
    return _dbLabel;
  }

  /**
  *  method to set the administrator name
  */
  void setAdminUser(String user)
  {
    _adminUser = user;
  }

  /**
  *  method to get the administrator name
  */
  String getAdminUser()
  {
     return _adminUser;
  }
  
  /**
  *  method to set the name
  */
  void setName(String agentName)
  {
    _agentInfoName = agentName;
  }

  /**
  *  method to get the name
  */
  String getName()
  {
     return _agentInfoName;
  }
  
  /**
  *  method to set the date , at which the agent has to be executed 
  */
  void setExecuteAT(Date executeAT)
  {
     _executeAT = executeAT;
  }

  /**
  *  method to get the date,at which the agent has to be executed 
  */
  Date getExecuteAT()
  {
     return _executeAT;
  }

  /**
  * method for setting the filename
  */
  void setFileName(String fileName)
  {
    _fileName = fileName;
  }

  /**
  *  method to get the filename
  */
  String getFileName()
  {
     return _fileName;
  }

  /**
  *  method to set the filetype
  */
  void setFileType(String fileType)
  {
     _fileType = fileType;
  }

  /**
  *  method to get the filetype
  */
  String getFileType()
  {
    return _fileType;
  }

  /**
  *  method for setting the run status
  */
 void setRunStatus(boolean runStatus)
  {    
    _runStatus = runStatus;
  }

  /**
  *  method for getting the run status 
  */
 boolean getRunStatus()
  {    
    return _runStatus ;
  }

  /**
  *  method for setting the schedule status
  */
 void setScheduleStatus(boolean scheduleStatus)
  {    
    _scheduleStatus= scheduleStatus;
  }

  /**
  *  method for getting the schedule status
  */
 boolean getScheduleStatus()
  {    
    return _scheduleStatus ;
  }

   /**
   * this method sets the _agentStatus
   */
  public void setAgentStatus(String status)
  {
    _agentStatus = status;
  }

  /**
  * this method gets the agent status
  */
  public String getAgentStatus()
  {
    return _agentStatus;
  }
  
   /**
   * this method sets the _logNote
   */
  public void setLognote(String logNote)
  {
    _logNote = logNote;
  }

  /**
  * this method gets the agent logNote
  */
  public String getLognote()
  {
    return _logNote;
  }

  public void setTimeString(String timeStr)
  {
  	_timeString = timeStr;
  }

  public String getTimeString()
  {
  	return _timeString;
  }

  public void setScheduleMode(String scheduleMode)
  {
  	_scheduleMode = scheduleMode;
  }

  public String getScheduleMode()
  {
  	return _scheduleMode;
  }

  public void setStartEventDateTime(String startEventDateTime)
  {
  	_startEventDateTime = startEventDateTime;
  }

  public String getStartEventDateTime()
  {
  	return _startEventDateTime;
  }

   public void setEndEventDateTime(String endEventDateTime)
  {
  	_endEventDateTime = endEventDateTime;
  }

  public String getEndEventDateTime()
  {
  	return _endEventDateTime;
  }

  public void setDateFormat(String dateFormat)
  {
  	_dateFormat = dateFormat;
  }

  public String getDateFormat()
  {
  	return _dateFormat;
  }

  private String _agentName = null;
  private String _emailFlag = null;
  private String _emailID = null;
  private String _timeZone = null;
  private String _dbLabel = null;
  private String _adminUser = null;
  private String _agentInfoName = null;
  /**
   * Defaults to the moment this object is created, not null, so an agent with no set time reads as
   * due now.
   */
  private Date _executeAT = Calendar.getInstance().getTime();
  private String _fileName = null;
  /**
   * One of "SCRIPT_FILE", "SCRIPT", "PYSCRIPT_FILE", "PYSCRIPT", "EXECUTABLE" or "JAVA" selects a
   * job in AgentExecutor; any other value runs nothing but is still logged.
   */
  private String _fileType = null;
  /**
   * Set to true to make AgentExecutor run a STAGGER agent again; it is cleared after each repeat.
   */
  private boolean _scheduleStatus = false;
  /**
   * True only while AgentExecutor.run is inside its loop.
   */
  private boolean _runStatus = false;
  /**
   * AgentExecutor recognises "SUCCESS" and "FAILURE" when building a default log note; any other
   * value gets no default note.
   */
  private String _agentStatus = null;
  /**
   * When non-null it is logged as set; when null and the status is SUCCESS or FAILURE,
   * AgentExecutor builds a default note.
   */
  private String _logNote = null;  
  private String _timeString = null;
  /**
   * AgentExecutor compares this with "STAGGER" only when the schedule status is true; a null mode
   * then throws there.
   */
  private String _scheduleMode = null;
  private String _startEventDateTime = null;
  private String _endEventDateTime = null;
  private String _dateFormat = null;
 
} //AgentInfo
