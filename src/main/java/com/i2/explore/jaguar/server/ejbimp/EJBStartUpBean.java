package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.EJBStartUpBusiness;
import com.i2.explore.jaguar.timer.TimerService;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Bean implementation class behind EJBStartUpHome: starts the server's startup services, that is
 * the TimerService, inside the server JVM.
 */
public class EJBStartUpBean implements SessionBean, EJBStartUpBusiness
{
  SessionContext _context = null;

  /**
  * Starts the TimerService on its own thread and returns at once
  * @param request the name of the startup request ("startupclass")
  */
  public void startUp(String request)
  {
    ServerLog.info("EJBStartUpBean (startUp) : starting TimerService for " + request);
    // Runs on a separate named thread so the bean call returns to the container at once. Each call
    // starts another TimerService.
    new Thread(new TimerService(), "TimerService").start();
  }

  public void ejbCreate()
  {
  }

  public void ejbRemove()
  {
  }

  public void setSessionContext(SessionContext context)
  {
    // Kept for the SessionBean contract; nothing in this class reads it.
    _context = context;
  }

  public void ejbActivate()
  {
  }

  public void ejbPassivate()
  {
  }
}
