/*
 * Runs one agent's shell command, either as an existing script path or as inline script text
 * written to a temporary file, and records the outcome on the shared AgentInfo. executeJob chooses
 * the path and launches the process, then handleErrs waits for it, copies its error and output
 * streams into the agent's log, and sets SUCCESS or FAILURE from the exit code. Each log write
 * appends to EXPLORENET/admin/log/<agent name>.log. _bStatus is false while executeJob runs and is
 * set back to true when it returns.
 */
package com.i2.explore.jaguar.timer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class that takes care of shell script execution
 */
public class ScriptJob {

	/**
	 * The agent name is read from agentInfo once, here, so a null agentInfo fails at construction.
	 */
	ScriptJob(AgentInfo agentInfo, String scriptFile, boolean isFile){
		_sScript = scriptFile;
		_bIsFile = isFile;
		_bStatus = true;
		_agentInfo = agentInfo;
		_sAgentName = agentInfo.getAgentName();
	}

	/**
	 * Returns the text up to the first space after trimming, so "  run.sh -x 1 " gives "run.sh";
	 * only a space splits, not a tab.
	 */
	public String getFileFromString(String fileString){
		String fileStr = fileString.trim();
		int index = fileStr.indexOf(" ");
		if(index < 0)
			return fileStr;
		return fileStr.substring(0,index);
	}

	/**
	 * Executes the shell script
	 */
	public void executeJob() {
		try {
			// The finally block restores true on every exit path, including exceptions.
			_bStatus = false;
			try{

				if ( _bIsFile ) {
					// Only the first token is checked for existence, but exec below runs the whole
					// string, so any arguments after the path are passed through.
					String scriptFilePath = getFileFromString(_sScript);
					File scriptFile = new File(scriptFilePath);
					boolean scriptFileExists = scriptFile.exists();

					if(scriptFileExists){
						if(AgentInfoReader.TIMER_DEBUG_MODE)TimerDebugger.write("Executing ShellScript File");
						Process proces = Runtime.getRuntime().exec(_sScript);
						handleErrs(proces);
					}else{
						// A null process tells handleErrs that the script path does not exist, so
						// it records FAILURE and logs the invalid-path message.
						handleErrs(null);
					}

				}
				else {
					if(AgentInfoReader.TIMER_DEBUG_MODE)TimerDebugger.write("Executing Shell Script Text");
					//0.) Create a file.
				      File file = new File(".".concat(java.io.File.separator+_sAgentName+".bat"));
				      String name = file.getName();
				      if(AgentInfoReader.TIMER_DEBUG_MODE)TimerDebugger.write("File created is " + name);
				      // Opening by the bare name resolves against the working directory, the same
				      // place as the "./" path held in file.
				      FileOutputStream  fos = new FileOutputStream(name);
				      fos.write(_sScript.getBytes());
				      fos.flush();
				      fos.close();

				      //1.) Run the file generated.
				      String[] cmd = new String[1];
				      // Marks the file executable so it can be launched directly where the
				      // platform requires that; the boolean result is ignored.
				      file.setExecutable(true);
				      cmd[0] = file.getPath();
				      // Passing the path as a single array element keeps it from being split on
				      // spaces.
				      Process proces = Runtime.getRuntime().exec(cmd);
				      handleErrs(proces);

				      //2.) Delete the file created.
				      if (file.delete()){
			       		 if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("Temp file " + name+ " deleted.");
			      	  }
			      	  else{
				      	  if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("Temp file " + name+ " NOT deleted.");
			      	  }

				}
			}catch(Exception e){
				// Any failure while writing or launching the script marks the agent FAILURE and
				// appends the exception text to the agent log.
				try{
					_agentInfo.setAgentStatus("FAILURE");
					String note = _sAgentName + " Invoked Failure";
					_agentInfo.setLognote(note);
					String fil = AgentInfoReader.EXPLORENET;
					fil = fil +File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
					FileOutputStream fos = new FileOutputStream(fil,true);
					fos.write(e.toString().getBytes());
					fos.close();
				}catch(IOException ioe){
					TimerDebugger.writeError("ScriptJob.java: ",ioe);
				}
			}
		}catch (Exception e) {

		}finally {
			_bStatus = true;
		}
	}

	/**
	 * Hanlde the error and output streams from a process
	 *
	 */
	 protected void handleErrs (Process proces) {
		try	{
			 // The process is null only when executeJob found no script file at the given path.
			 if ( proces != null )   {
				String logfile = AgentInfoReader.EXPLORENET;
				logfile =logfile+File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
				FileOutputStream fos = new FileOutputStream(logfile,true);
				// Both streams are drained on separate threads into the same log stream, so their
				// output can interleave; draining keeps the child from blocking on a full pipe.
				StreamGobbler errorGobbler = new StreamGobbler(proces.getErrorStream(), fos);
				StreamGobbler outputGobbler = new StreamGobbler(proces.getInputStream(), fos);
				errorGobbler.start();
				outputGobbler.start();
				// The stream is closed after exit, once both gobblers have written all output, and
				// also when the wait is interrupted.
				int exitVal;
				try {
					exitVal = proces.waitFor();
					errorGobbler.join();
					outputGobbler.join();
					fos.flush();
				} finally {
					fos.close();
				}

				// Exit value 0 means SUCCESS; any other value means FAILURE.
				if( exitVal == 0){
					_agentInfo.setAgentStatus("SUCCESS");
					String note = _sAgentName + " Invoked Successfully";
					_agentInfo.setLognote(note);
					if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write(_sAgentName+" execution status : SUCCESS");
				}
				else{
					_agentInfo.setAgentStatus("FAILURE");
					String note = _sAgentName + " Invoked Failure";
					_agentInfo.setLognote(note);
					if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write(_sAgentName+" execution status : FAILURE");
				}
			}
			else{
				_agentInfo.setAgentStatus("FAILURE");
				String note = _sAgentName + " Invoked Failure";
				_agentInfo.setLognote(note);
				String setError = "Error : Invalid ShellScriptFile.Please Check the ShellScriptFile path proper or not!  ";
				String file = AgentInfoReader.EXPLORENET;
				file = file+File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
				FileOutputStream fos = new FileOutputStream(file,true);
				fos.write(setError.getBytes());
				fos.close();
			}
		}catch (Exception e) {
			// Reached on any exception, including an interrupted wait, and records FAILURE with
			// the exception text in the log.
			try{
				_agentInfo.setAgentStatus("FAILURE");
				String note = _sAgentName + " Invoked Failure";
				_agentInfo.setLognote(note);
				String file = AgentInfoReader.EXPLORENET;
				file = file+File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
				FileOutputStream fos = new FileOutputStream(file,true);
				fos.write(e.toString().getBytes());
				fos.close();
			}catch(IOException ioe){
				TimerDebugger.writeError("ScriptJob.java: ",ioe);
			}
		}
	}

	private String _sScript = null;
	private boolean _bIsFile = true;
	/**
	 * False only while executeJob is running.
	 */
	private boolean _bStatus = true;
	private String _sAgentName = null;
	private AgentInfo _agentInfo = null;
}
