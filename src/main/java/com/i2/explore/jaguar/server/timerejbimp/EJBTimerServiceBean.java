package com.i2.explore.jaguar.server.timerejbimp;

import com.i2.explore.jaguar.common.timerejbintf.EJBTimerServiceBusiness;
import com.i2.explore.jaguar.timer.TimerDebugger;
import com.i2.explore.jaguar.timer.TimerRunCheck;

import java.util.Hashtable;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Bean implementation class used for starting, stopping and refreshing the agents for all the Jaguar Portal instances
 */

public class EJBTimerServiceBean implements SessionBean, EJBTimerServiceBusiness
{
  private MessageDrivenContext _msgDrivenContext;

  QueueConnection _connection;
  QueueSession _session;
  QueueSender _sender;
  SessionContext _context = null;

  /**
  * Sends a command message to the Timer Service queue
  * @param message the command to send
  */
  public void startTimerService(String message)
  {
    try
    {
      // ejbCreate fails when the sender cannot be built, so both fields are normally set here.
      if ((_session != null) && (_sender != null))
      {
        TextMessage msg = _session.createTextMessage(message);
        // A send failure is logged and thrown on as an EJBException, so the caller learns that
        // the command was lost.
        _sender.send(msg);
      } //if
      else
        TimerDebugger.write("The TimerService Queue was not initialized properly. Please check the log files");
    } //try
    catch (JMSException e)
    {
      TimerDebugger.writeError("EJBTimerServiceBean (startTimerService) :",e);
      throw new EJBException(e);
    } //catch	
  } //startTimerService

  /**
  * This method returns 'true' if the Timer Service is still running otherwise 'false'
  * @param dbLabel name of the portal instance (jaguar)
  */
  public String getTimerStatus(String dbLabel)
  {
    // The status comes back as the string "true" or "false", not a boolean; callers compare it as
    // text.
    TimerRunCheck   trsCheck = TimerRunCheck.getTimerStatusInstance();
    return trsCheck.isTimerRunning(dbLabel);
  }//getTimerStatus

  /**
  * This method is used for getting all the status of the TimerService.
  */
  public Hashtable getTimerServiceRunStatusTable()
  {
    TimerRunCheck trsCheck = TimerRunCheck.getTimerStatusInstance();
    return trsCheck.getTimerRunStatusTable();
  }//getTimerServiceRunStatusTable

  public void ejbCreate()
  {
    initializeMessageSender();
  }

  public void ejbRemove()
  {
    try
    {
      if (_connection != null)
        _connection.close();
    }
    catch (JMSException e)
    {
      TimerDebugger.writeError("EJBTimerServiceBean (ejbRemove) :",e);
    }
  }

  public void setSessionContext(SessionContext context)
  {
    _context = context;
  }

  public void ejbActivate()
  {
  }

  public void ejbPassivate()
  {
  }

  private  void readConfigInformation()
  {
  }

  /**
   * Builds the session and sender once per bean instance; the connection is never started here
   * and is closed by ejbRemove. A lookup or JMS failure is thrown as an EJBException, so the
   * container discards the instance.
   */
  private void initializeMessageSender()
  {
    try
    {
      Context context = 
        new InitialContext();
      QueueConnectionFactory conFactory =
        (QueueConnectionFactory)
        context.lookup("xjsQconnectionfactory");
      _connection =
        conFactory.createQueueConnection();
      // Non-transacted, auto-acknowledge session: each send is delivered on its own with no commit
      // step.
      _session = _connection.createQueueSession(false, 
        QueueSession.AUTO_ACKNOWLEDGE);
      Queue queue = (Queue) context.lookup ("xjstimerservicequeue");
      _sender = _session.createSender(queue);
    }
    catch (JMSException e)
    {
      TimerDebugger.writeError("EJBTimerServiceBean (initializeMessageSender) :",e);
      throw new EJBException(e);
    }
    catch(NamingException e)
    {
      TimerDebugger.writeError("EJBTimerServiceBean (initializeMessageSender) :",e);
      throw new EJBException(e);
    }
  }
}
