/*
 * Runs one agent on its own thread. It picks a job class from the agent's file type, runs the job,
 * and writes the outcome to the timer log database. The shared AgentInfo supplies the inputs,
 * receives the status and log note, and holds the run and schedule flags. The loop repeats only
 * for a STAGGER schedule whose schedule flag is set when a run ends.
 */
package com.i2.explore.jaguar.timer;

public class AgentExecutor implements Runnable
{
  
  AgentInfo _agentInfo = null;

  public AgentExecutor(AgentInfo agentInfo)
  {   
      _agentInfo = agentInfo;
  }//AgentExecutor

  public void run()
  {
    AgentInfo agentInfo = _agentInfo;
    String fileType = null;
    String fileName = null;  
    String startTime = null;
    try
    {
      fileType = agentInfo.getFileType();
      fileName = agentInfo.getFileName();
	 // The run flag stays true for the whole loop, including repeated staggered runs.
	 agentInfo.setRunStatus(true); 
      while(true)
      {   
        /* SCRIPT */
        if(fileType.equals("SCRIPT_FILE") || fileType.equals("SCRIPT"))
        {
          try
          {
            ScriptJob agent  = null;
            // The boolean passed to ScriptJob is true for SCRIPT_FILE and false for SCRIPT; the
            // Python branch below does the same with PyScriptJob.
            if(fileType.equals("SCRIPT_FILE"))
            {
		  	  agent = new ScriptJob(agentInfo,fileName,true); 
		  	  // The start time is taken just before executeJob, in the agent's own time zone, and
		  	  // is the value the log row records.
		  	  startTime = AgentInfoReader.getCurrDateStamp(_agentInfo.getTimerTimeZone());
              agent.executeJob(); 			  
            }
 			else
          	{				
			   agent = new ScriptJob(agentInfo,fileName,false); 
		  	   startTime = AgentInfoReader.getCurrDateStamp(_agentInfo.getTimerTimeZone());
               agent.executeJob();				
			}			
          } //try
          catch(Exception e)
          {
            // A failed job is only logged, and control still falls through to write the log row
            // below.
            TimerDebugger.writeError("execute ScriptFile: ",e);
          } //catch
        } //if
         /* Python SCRIPT */
        else if(fileType.equals("PYSCRIPT_FILE") || fileType.equals("PYSCRIPT"))
        {
          try
          {
            PyScriptJob agent  = null;
           
            if(fileType.equals("PYSCRIPT_FILE"))
            {
		  	  agent = new PyScriptJob(agentInfo,fileName,true); 
		  	  startTime = AgentInfoReader.getCurrDateStamp(_agentInfo.getTimerTimeZone());
              agent.executeJob(); 			  
            }
 			else
          	{		
			  agent = new PyScriptJob(agentInfo,fileName,false); 
		  	  startTime = AgentInfoReader.getCurrDateStamp(_agentInfo.getTimerTimeZone());
              agent.executeJob();			  
          	}						
          } //try
          catch(Exception e)
          {
            TimerDebugger.writeError("execute PythonScriptFile: ",e);
          } //catch
        } //if
         /* EXECUTABLE */
        else if(fileType.equals("EXECUTABLE"))
        {
          try
          {
            ExecJob agent = new ExecJob(agentInfo,fileName); 
		  	startTime = AgentInfoReader.getCurrDateStamp(_agentInfo.getTimerTimeZone());
            agent.executeJob();
          }
          catch(Exception e)
          {
            TimerDebugger.writeError("execute EXECUTABLE: ",e);
          } //catch
        } //if
        /* JAVA */
        else if(fileType.equals("JAVA"))
        {
          try
          {
            JavaFileJob agent = new JavaFileJob(agentInfo,fileName,true); 
		  	startTime = AgentInfoReader.getCurrDateStamp(_agentInfo.getTimerTimeZone());
            agent.executeJob();		
		   }
          catch(Exception e)
          {
            TimerDebugger.writeError("execute JAVA File: ",e);
          } //catch
        } //if
		
		// A note already set by the job is kept. A default note is made only for SUCCESS or
		// FAILURE when no note is set, and any other status leaves it null.
		String lognote = _agentInfo.getLognote();

		if(_agentInfo.getAgentStatus() != null && _agentInfo.getAgentStatus().equals("SUCCESS") && _agentInfo.getLognote() == null)
		{
			lognote = _agentInfo.getAgentName()+" Invoked Successfully";		
		}
		else if(_agentInfo.getAgentStatus() != null && _agentInfo.getAgentStatus().equals("FAILURE") && _agentInfo.getLognote() == null)
		{			
			lognote = _agentInfo.getAgentName()+" Invoked FAILURE ";		
		}

		// A file type that matches no branch still reaches here with no job run and, on the first
		// pass, a null startTime.
		TimerLogDB log = new TimerLogDB(_agentInfo.getAgentName(), startTime , _agentInfo, _agentInfo.getAgentStatus(), lognote,_agentInfo.getDBLabel(),_agentInfo.getAdminUser()); 

		log.writeToDB();

		if(AgentInfoReader.TIMER_DEBUG_MODE)
		{			
			TimerDebugger.write(" ## Agent : "+_agentInfo.getAgentName()+" : Execution completed at : "+AgentInfoReader.getCurrDateStamp( _agentInfo.getTimerTimeZone()));
		}

		// A staggered schedule runs the agent again once the schedule status was set
		if (_agentInfo.getScheduleStatus()){

			// STAGGER clears the flag and loops to run the agent again; any other mode ends the
			// loop even though the flag was set.
			if (agentInfo.getScheduleMode().equals("STAGGER"))
			    _agentInfo.setScheduleStatus(false);
			else
				break;
		}	
		else
	    break;
	 } //while

	 // This reset is skipped when an exception leaves the loop, because the catch below only logs,
	 // so the run flag then stays true.
	 _agentInfo.setRunStatus(false);
	} //try    
   catch(Exception e)
   {
     TimerDebugger.writeError("Error : AgentExecutor run() ",e);    
   }
  }//run	
} //class
