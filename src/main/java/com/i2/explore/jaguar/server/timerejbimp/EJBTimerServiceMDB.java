/*
 * Consumes timer command messages from a JMS queue and applies them to the shared timer state.
 * onMessage reads the text and passes it to sendMessageTypes. That method either stops every
 * running timer or parses an adminUser::dbName::command string to start, stop or refresh the timer
 * of one instance. Controllers live in the TimerControllerList singleton's table and run flags in
 * the TimerRunCheck singleton, and each stop updates both. Exceptions are logged and not thrown
 * on.
 */
package com.i2.explore.jaguar.server.timerejbimp;

import com.i2.explore.jaguar.timer.AgentInfoReader;
import com.i2.explore.jaguar.timer.TimerController;
import com.i2.explore.jaguar.timer.TimerControllerList;
import com.i2.explore.jaguar.timer.TimerDebugger;
import com.i2.explore.jaguar.timer.TimerRunCheck;
import com.i2.explore.util.AspectException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

public class EJBTimerServiceMDB implements MessageDrivenBean,MessageListener
{
  private MessageDrivenContext _msgDrivenContext;

  public void onMessage(Message message)
  {
    try
    {
      // A message that is not a TextMessage fails this cast with a ClassCastException, which the
      // second catch logs.
      TextMessage txtMessage = (TextMessage)message;
      String text = txtMessage.getText();
      sendMessageTypes(text);
    }//try
    catch (JMSException e)
    {
      TimerDebugger.writeError("EJBTimerServicePseudoMDB (onMessage) :",e);
    }
    catch(Exception e)
    {
      TimerDebugger.writeError("EJBTimerServicePseudoMDB (onMessage) :",e);
    }
  }//onMessage

  public void ejbRemove()
  {
  }

  public void ejbCreate()
  {
  }

  public void setMessageDrivenContext(MessageDrivenContext msgCtx) throws EJBException
  {
    _msgDrivenContext = msgCtx;
  }

  /**
  * Handles a timer command message: stops all timers, or starts, stops
  * or refreshes the timer of one portal instance.
  * The message has the form adminUser::dbName::command.
  */
  public void sendMessageTypes(String message)
  {
    try
    {
      TimerRunCheck trsCheck = null;
      TimerControllerList timerControllerList = null;
      Hashtable statesTable = null;
      Hashtable runTable = null;
      TimerController controller = null;
      trsCheck = TimerRunCheck.getTimerStatusInstance();
      TimerDebugger.write("message : " +message);
      // STOPALL_TIMERS is matched ignoring case and carries no user or database name, so it is
      // handled before the string is tokenized.
      if(message.equalsIgnoreCase("STOPALL_TIMERS"))
      {
        timerControllerList =  TimerControllerList.getTimerControllerListInstance();
        runTable = timerControllerList.getStatesTable();

        Enumeration entries = runTable.keys();
        String dblabel = null;
        String timerRunStatus = null;
        // Only labels whose run status reads "true" are stopped and removed from both tables; the
        // rest stay in the controller table.
        while(entries.hasMoreElements())
        {
          dblabel = (String)entries.nextElement();
          controller =(TimerController)runTable.get(dblabel);
          // The shared static label is set to each database label in turn, before that timer is
          // checked and stopped.
          AgentInfoReader.TIMER_DBLABEL  = dblabel;
          timerRunStatus = trsCheck.isTimerRunning(dblabel);
           if(timerRunStatus.equalsIgnoreCase("true"))
          {
             controller.stopTimer(dblabel);
            trsCheck.setStopTimer(dblabel);
            trsCheck.removeEntryForTimerRunStatusTable(dblabel);
            timerControllerList.removeEntryForTimerControllerListTable(dblabel);
          }
        }
        return ;
      }
      String adminUser = null;
      String dbName    = null;
      String command   = null;
			StringTokenizer tokenizer  = null;
			// StringTokenizer treats each ':' as a delimiter and skips empty tokens, so
			// "admin::jaguar::STOP_TIMER" yields admin, jaguar and STOP_TIMER. Fewer than three
			// tokens throws NoSuchElementException, which is logged below.
			tokenizer   = new StringTokenizer(message.trim(),"::");
			adminUser  	= tokenizer.nextToken();
      dbName 	   	= tokenizer.nextToken();
      command	    = tokenizer.nextToken();
     
      timerControllerList =  TimerControllerList.getTimerControllerListInstance();
      statesTable = timerControllerList.getStatesTable();      
      // Only the next line is under this if. For every command but START_TIMER the stored
      // controller is fetched; if none is stored for dbName, a stop or refresh call on it throws
      // and is logged.
      if(!message.endsWith("START_TIMER"))
        controller = (TimerController)statesTable.get(dbName);
        if(command.equals("STOP_TIMER"))
        {
        	controller.stopTimer(dbName);
        	trsCheck.setStopTimer(dbName);
        	trsCheck.removeEntryForTimerRunStatusTable(dbName);
        	timerControllerList.removeEntryForTimerControllerListTable(dbName);
        }       
        else if(command.startsWith("INSERT") || command.startsWith("MODIFY") || command.startsWith("DELETE"))
        {
        	// Refresh commands for a timer that is not running are ignored.
        	if(trsCheck.isTimerRunning(dbName).equalsIgnoreCase("true"))
        	{
	        	// The command holds the operation and the agent name separated by a comma, e.g.
	        	// "MODIFY,daily" gives operation MODIFY and agent daily.
	        	StringTokenizer tokenizer1   = new StringTokenizer(command,",");
	        	String operation = tokenizer1.nextToken();
	        	String agentName = tokenizer1.nextToken();          
	        	controller.refreshTimer(operation,agentName,dbName,adminUser);
        	}
        }      
      else if(command.startsWith("START_TIMER"))
      {
        AgentInfoReader.TIMER_DBLABEL = dbName;
	      TimerController timerController = new TimerController(dbName,adminUser);
        // The controller is stored and marked running before its thread starts, so a later
        // STOP_TIMER or status query finds it.
        statesTable.put(dbName,timerController);
        trsCheck.setRunTimer(dbName);
       (new Thread(timerController)).start();
      }     
    }//try
    catch(AspectException ae)   
    {
      TimerDebugger.writeError("Error : EJBTimerServicePseudoMDB sendMessageTypes :",ae);
    }
    catch (Exception ex)
    {
      TimerDebugger.writeError("Error : EJBTimerServicePseudoMDB sendMessageTypes :",ex);
    } //catch
  }//sendMessageTypes
}//class
