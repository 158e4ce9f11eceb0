package com.i2.explore.jaguar.timer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs an EXECUTABLE agent: the command line is executed as a process whose output goes to the
 * agent's log file, and the exit code gives SUCCESS (0) or FAILURE, as ScriptJob does for a
 * script file.
 */
public class ExecJob extends ScriptJob {

	/**
	 * @param agentInfo		TimerAgent Object
	 * @param commandLine	the executable with its arguments
	 */
	ExecJob(AgentInfo agentInfo, String commandLine) {
		super(agentInfo, commandLine, true);
		_sCommand = commandLine;
		_agentInfo = agentInfo;
		_sAgentName = agentInfo.getAgentName();
	}

	/**
	 * Executes the command and records the status and note on the agent.
	 */
	public void executeJob() {
		// The status and note are set before the log write, so an agent whose log cannot be
		// written still ends as FAILURE.
		if (AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("Executing EXECUTABLE " + _sCommand);
		try {
			handleErrs(Runtime.getRuntime().exec(_sCommand));
		}
		catch (IOException e) {
			_agentInfo.setAgentStatus("FAILURE");
			_agentInfo.setLognote(_sAgentName + " Invoked Failure");
			try {
				// Opened in append mode, so the exception text goes after what earlier runs left
				// in the agent's log.
				FileOutputStream fos = new FileOutputStream(AgentInfoReader.EXPLORENET + File.separator + "admin" + File.separator + "log" + File.separator + _sAgentName + ".log", true);
				fos.write(e.toString().getBytes());
				fos.close();
			}
			catch (IOException ioe) {
				// A failed log write is only reported; the status set above stands.
				TimerDebugger.writeError("ExecJob.java: ", ioe);
			}
		}
	}

	private String _sCommand = null;

	private String _sAgentName = null;

	private AgentInfo _agentInfo = null;
}
