package com.i2.explore.jaguar.timer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs an EXECUTABLE agent: the command line is executed as a process whose output goes to the
 * agent's log file, and the exit code gives SUCCESS (0) or FAILURE.
 */
public class ExecJob {

	/**
	 * @param agentInfo		TimerAgent Object
	 * @param commandLine	the executable with its arguments
	 */
	ExecJob(AgentInfo agentInfo, String commandLine) {
		_sCommand = commandLine;
		_agentInfo = agentInfo;
		_sAgentName = agentInfo.getAgentName();
	}

	/**
	 * Executes the command and records the status and note on the agent.
	 */
	public void executeJob() {
		String logfile = AgentInfoReader.EXPLORENET + File.separator + "admin" + File.separator + "log" + File.separator + _sAgentName + ".log";
		try {
			if (AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("Executing EXECUTABLE " + _sCommand);
			Process proces = Runtime.getRuntime().exec(_sCommand);
			FileOutputStream fos = new FileOutputStream(logfile, true);
			StreamGobbler errorGobbler = new StreamGobbler(proces.getErrorStream(), fos);
			StreamGobbler outputGobbler = new StreamGobbler(proces.getInputStream(), fos);
			errorGobbler.start();
			outputGobbler.start();
			int exitVal = proces.waitFor();
			errorGobbler.join();
			outputGobbler.join();
			fos.flush();
			fos.close();

			if (exitVal == 0) {
				_agentInfo.setAgentStatus("SUCCESS");
				_agentInfo.setLognote(_sAgentName + " Invoked Successfully");
			}
			else {
				_agentInfo.setAgentStatus("FAILURE");
				_agentInfo.setLognote(_sAgentName + " Invoked Failure");
			}
			if (AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write(_sAgentName + " execution status : " + _agentInfo.getAgentStatus());
		}
		catch (Exception e) {
			_agentInfo.setAgentStatus("FAILURE");
			_agentInfo.setLognote(_sAgentName + " Invoked Failure");
			try {
				FileOutputStream fos = new FileOutputStream(logfile, true);
				fos.write(e.toString().getBytes());
				fos.close();
			}
			catch (IOException ioe) {
				TimerDebugger.writeError("ExecJob.java: ", ioe);
			}
		}
	}

	private String _sCommand = null;

	private String _sAgentName = null;

	private AgentInfo _agentInfo = null;
}
