/*
 * Runs a Java class as a separate java process and appends its stderr and stdout to the agent's
 * log file under EXPLORENET/admin/log. It then records SUCCESS or FAILURE and a log note on the
 * AgentInfo, chosen by the process exit code. If starting the process or writing the log throws,
 * the agent is marked FAILURE and the exception text is appended to the same log.
 */
package com.i2.explore.jaguar.timer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JavaFileJob
{
	/**
		* Constructor
		*
		* @param agentInfo			TimerAgent Object
		* @param text            		Java class name with its arguments.
		* @param isFile          	Boolean flag to indicate whether the script is a file reference or a String script.
		*/

	JavaFileJob( final AgentInfo agentInfo, final String text, final boolean isFile )
	{
		_sScript = text;
		_bIsFile = isFile;
		_bStatus = true;
		_agentInfo = agentInfo;
		// agentInfo must not be null; its name is read once here and names both the log file and
		// the notes.
		_sAgentName = agentInfo.getAgentName();
		
	}

	/**
		* Executes the Job. Sets the status flag once done.
		*/
	public void executeJob()
	{
		try {
			// The flag stays false while the job runs; the outer finally resets it to true even
			// when an exception escapes.
			_bStatus = false;
            String command = null;
            String logfile = null;

			if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("Executing JAVA class" + _sScript );
			
			// The text is passed unparsed and exec splits it on whitespace, so "com.x.Main a b"
			// runs class com.x.Main with arguments a and b.
			command = "java "+_sScript;
            try{
                Process proces = Runtime.getRuntime().exec(command);
                logfile = AgentInfoReader.EXPLORENET;
                logfile += File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
			    // Append mode, so each run adds to the output of earlier runs.
			    FileOutputStream fos = new FileOutputStream(logfile, true);
				 
			    // Each pipe is drained on its own thread so the child cannot stall on a full pipe
			    // buffer; both write to the one stream.
			    StreamGobbler errorGobbler = new StreamGobbler(proces.getErrorStream(),fos);
			    StreamGobbler outputGobbler = new StreamGobbler(proces.getInputStream(),fos);

			    // kick off stderr and stdout readers
			  	errorGobbler.start();
 				outputGobbler.start();

				// Only exit code 0 counts as SUCCESS; any other code marks the agent FAILURE.
				// The log stream is closed also when the wait is interrupted.
				int exitVal;
				try {
					exitVal = proces.waitFor();
					// Joining the readers after waitFor makes sure all output is written before
					// the stream is flushed and closed.
					errorGobbler.join();
					outputGobbler.join();
					fos.flush();
				} finally {
					fos.close();
				}
				
				if ( exitVal == 0 )
                {
					_agentInfo.setAgentStatus("SUCCESS");
                    String note = _sAgentName+" Invoked Successfully";
                    _agentInfo.setLognote(note);
                    if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write(_sAgentName+" execution status : " + "SUCCESS");
                }
                else
                {
                    _agentInfo.setAgentStatus("FAILURE");
                    String note = _sAgentName+" Invoked Failure";
                    _agentInfo.setLognote(note);
                    if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write(_sAgentName+" execution status : " + "FAILURE");
                }
			}
            catch(Exception e)
            {
                // Reached when exec, opening the log or the wait fails; the exception text is
                // appended with no trailing line separator.
                try{
                _agentInfo.setAgentStatus("FAILURE");
                String note = _sAgentName+" Invoked Failure";
                _agentInfo.setLognote(note);
				
				String errFile = AgentInfoReader.EXPLORENET;
                errFile += File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
			    FileOutputStream fos = new FileOutputStream(errFile, true);
                fos.write(e.toString().getBytes());
                fos.close();
                }
                catch(IOException ioe){TimerDebugger.writeError("JavaFileJob.java: ",ioe);}
            }
        }
        catch(Exception e)
        {
            try{
			_agentInfo.setAgentStatus("FAILURE");
            String note = _sAgentName+" Invoked Failure";
            _agentInfo.setLognote(note);

			String errFile = AgentInfoReader.EXPLORENET;
            errFile += File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
			FileOutputStream fos = new FileOutputStream(errFile, true);
            fos.write(e.toString().getBytes());
            fos.close();
            }
            catch(IOException ioe){TimerDebugger.writeError("JavaFileJob.java: ",ioe);}

			TimerDebugger.writeError( "JavaFileJob run :", e );
		}
        finally
        {
            _bStatus = true;
        }
	}
	
	private String _sScript = null;	
	
	private boolean _bIsFile = true;
	
	private boolean _bStatus = true;

	private String _sAgentName = null;

	/**
	 * Receives the status and log note of every run of this job.
	 */
	private AgentInfo _agentInfo = null;
}
