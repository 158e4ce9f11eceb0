package com.i2.explore.jaguar.timer;

import java.util.Vector;

/* This class is responsible to schedule the agents and apply 
    their scheduling modes (STAGGER, SKIP, CONTINUE).    
*/

public class Scheduler implements Runnable
{
    /** Flag to indicate that an event should fire only once. */
    static final int ONCE = 1;

    /** Flag to indicate that an event should fire forever (until canceled). */
    static final int FOREVER = -1;

    /** Flag to indicate that an event should occur hourly. */
    static final long HOURLY = 3600000L;

    /** Flag to indicate that an event should occur daily.  24 hours */
    static final long DAILY = 86400000L;

    /** Flag to indicate that an event should occur weekly.  7 days */
    static final long WEEKLY = 604800000L;

    /** Flag to indicate that an event should occur monthly.  Based on month lengths */
    static final long MONTHLY = -1;

    /** Flag to indicate that an event should occur yearly.  365 or 366 days */
    static final long YEARLY = -2;

    /** Only constructor
    */
    Scheduler()
    {
        // The scheduler thread starts from the constructor and is a daemon, so it does not keep
        // the JVM alive.
        Thread thrd = new Thread( this );
		
		thrd.setDaemon(true);
        
		thrd.start(); 
    }

    /**
    * Adds an agent to the schedule and wakes up the scheduler thread.
    *
    * @param agentInfo      AgentInfo object.
     **/
	synchronized void addJob(AgentInfo agentInfo)
	{
		// Every job added acquires the daemon lock once; the matching release happens when the job
		// is deleted or dropped after its last run.
		_dlock.acquire();

       	_agents.addElement(agentInfo);

        notify();
	}
    synchronized void addJob(AgentInfo agentInfo,boolean increment)
    {
		_dlock.acquire();

        _agents.addElement(agentInfo);
        notify();
    }

	/**
    * Deletes a job with the name 
	*
 	* @param agentName    name of the agent to remove.
     **/
	private synchronized void deleteJob(String agentName)
	{
		for(int i=0;i<_agents.size();i++)
		{
			AgentInfo agentInfo = (AgentInfo)_agents.elementAt(i);

			String jName = agentInfo.getName();

			// Matches on getName(), while the rest of the class uses getAgentName(). Only the
			// first match is removed.
			if(jName.equals(agentName))
			{
				_agents.removeElementAt(i);

                _dlock.release();

				break;
			}
		}
	}

	/**
		* Computes the next execute time of the agent.
		* @return the agent, or null if it has no further execution
		*/
	private synchronized AgentInfo updateJobNode(AgentInfo agentInfo)
	{
		// A null return means the agent has no further execution time and should be removed from
		// the queue.
		try
        {
			ComputeExecuteTime jNode = new ComputeExecuteTime();
            boolean hasNextRun = jNode.setExecuteAt(agentInfo.getAgentName(), agentInfo.getTimeString(), agentInfo.getTimerTimeZone(), agentInfo.getStartEventDateTime(), agentInfo.getEndEventDateTime(), agentInfo.getDateFormat());
			agentInfo.setExecuteAT(jNode.executeAt);
            if(hasNextRun)
			{
            	return agentInfo;
			}
		}
        catch(Exception e){
		TimerDebugger.writeError("Exception in updateJobNode(). Mostly jNode is null ",e);
        return null;
        }
        return null;
	}

	/**
		* This method is responsible for scheduling all the jobs which is defined in the
		* queue.
		* @return the time duration after The job can be run
		*/
	private synchronized long runServices()
	{
		// Long.MAX_VALUE is returned when no agent is pending in the future.
		long minDiff = Long.MAX_VALUE;
        
        // Agents whose execute time is now (or earlier) are dispatched and rescheduled
        for(int i=0;i<_agents.size();)
		{
			AgentInfo agentInfo = (AgentInfo)_agents.elementAt(i);

			  long now = System.currentTimeMillis();
            if ( agentInfo.getExecuteAT().getTime() <= now ) 
            { 
				// An agent more than 60000 ms (one minute) past its time is not run for the missed
				// time; it is only rescheduled, or dropped when it has no further execution.
				if(now > agentInfo.getExecuteAT().getTime() + 60000) {
					
					if(updateJobNode(agentInfo)==null)
					{
						_agents.removeElementAt(i);

						_dlock.release();
					}
					continue;
				}
				else
				{
					// STAGGER marks a pending run if the agent is still running; SKIP drops the
					// run; CONTINUE always starts a new thread.
					if(agentInfo.getScheduleMode().equals("STAGGER"))
                	{
                    	if(agentInfo.getRunStatus())
                    	{
							agentInfo.setScheduleStatus(true);
                    	}
						else
                    	{
							AgentExecutor executor = new AgentExecutor(agentInfo);

							new Thread(executor).start();

							agentInfo.setScheduleStatus(false);
                    	}
                	}
                	else if(agentInfo.getScheduleMode().equals("SKIP"))
                	{
                    	if(!agentInfo.getRunStatus())
                    	{
                        	AgentExecutor executor = new AgentExecutor(agentInfo);

                        	new Thread(executor).start();

                        	agentInfo.setScheduleStatus(false);
						}

                	}
                	else if(agentInfo.getScheduleMode().equals("CONTINUE"))
                	{
                		AgentExecutor executor = new AgentExecutor(agentInfo);
						
						new Thread(executor).start();

                		agentInfo.setScheduleStatus(false);
                	}

				if(updateJobNode(agentInfo)==null)
                {
                	_agents.removeElementAt(i);
                
					_dlock.release();

					// i is not advanced, because the removal shifts the next agent into slot i.
					continue;
                }
				}
			}

        else
            {
                long diff = agentInfo.getExecuteAT().getTime() - now;

                minDiff = Math.min(diff, minDiff);

				i++;
			}
		}
		return minDiff;
	}

	/**
		* Run method of the scheduler thread started by the constructor.
	*/
	public synchronized void run()
	{
		while (true)
		{
			long waitTime = runServices();
					
			try
			{
				// wait releases the monitor, so addJob can call notify and wake the loop early.
				wait(waitTime);
			}
			catch (Exception e)
			{
				TimerDebugger.writeError("Error while waiting :",e);
			}
		}
    }

    /** Cancels the agent with the given name.*/
    void cancel( String agentName )
    {
		deleteJob(agentName);
    }
    /** Cancels all agents.*/
    synchronized void cancelAll()
    {
		// The whole queue is replaced, and the lock is released once for each job it held.
		if(_agents!=null)
		{
			for(int i=0;i<_agents.size();i++)
				_dlock.release();

			_agents = null;
		}

        _agents = new Vector();
    }

	private DaemonLock _dlock = new DaemonLock();

	private Vector _agents = new Vector();
}
