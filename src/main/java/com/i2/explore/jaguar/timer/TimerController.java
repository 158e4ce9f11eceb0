/*
 * Starts, stops and refreshes one AgentInfoReader for a single database label and admin user.
 * startTimer builds the reader and runs it on a thread of its own, and stopTimer and refreshTimer
 * then act on that reader, so they depend on startTimer having run. The three methods are
 * synchronized on the controller, so they never overlap for one instance, and each logs a failure
 * and rethrows it as AspectException. run lets the controller itself be started on a thread.
 */
package com.i2.explore.jaguar.timer;

import com.i2.explore.util.AspectException;

/*
 Class Name : TimerController
 Functionality : This class starts, stops and refreshes the AgentInfoReader for one database
 */

public class TimerController implements Runnable {

    public TimerController(String dbLabel,String xdadminUser){
        _dbLabel = dbLabel;
        _adminUser = xdadminUser;
    }
    
    public synchronized void startTimer() throws AspectException {
        try {

            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write(" ### TimerService(runtimer) started with cfg file \n" + AgentInfoReader.AGENT_CFG_PATH + "\n");
            }
            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write(" ### Creating new AgentInfoReader");
            }
            // Each call replaces the stored reference, so a reader from an earlier start is no
            // longer reachable from stopTimer or refreshTimer.
            _AgentInfoReader = new AgentInfoReader(_dbLabel,_adminUser);
            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write("Calling _AgentInfoReader.start");
            }
            new Thread(_AgentInfoReader).start();
        }
        catch (Exception e)
        {
          TimerDebugger.writeError("Error : TimerController (startTimer) :", e);
          throw new AspectException(e.toString());
        }
    }

    /**
     * dbName only labels the log lines; when no reader has been started the call just logs and
     * returns.
     */
    public synchronized void stopTimer(String dbName) throws AspectException {
        try {
            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write("### StopTimer is called for DATABASE : " + dbName);
            }
            if (_AgentInfoReader != null) {
                _AgentInfoReader.terminateSelf();
            }
            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write("### All Agents are stopped...for the DATABASE: " + dbName);
            }
        }
        catch (Exception e) {
          TimerDebugger.writeError("TimerController(stopTimer):", e);
          throw new AspectException(e,e.toString());
        }
    }

    public synchronized int refreshTimer(String operation, String agentName, String dbLabel, String adminUser) throws AspectException {
        try {
            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write("### IN the refresh ." + "Recieved. " + operation + " For the DATABASE :" + dbLabel);
            }
            // Before startTimer this reference is null, so the call throws and surfaces as
            // AspectException; dbLabel and adminUser only appear in the log, and the result is
            // always 0.
            _AgentInfoReader.updateSelf(operation, agentName);
        }
        catch (Exception e) {
          TimerDebugger.writeError("TimerController(refreshTimer):", e);
          throw new AspectException(e.toString());  
        }
        return 0;
    }

    /**
     * Failures from startTimer are logged here and not rethrown.
     */
    public void run() {
        try {
            startTimer();
        } catch (Exception e)
        {
          TimerDebugger.writeError("Error TimerController run : ", e);
        }
    }

    private AgentInfoReader _AgentInfoReader = null;
    private String _dbLabel = null;
    private String _adminUser = null;
   
}
