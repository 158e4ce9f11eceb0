package com.i2.explore.jaguar.timer;

import java.util.Hashtable;

/**
 *	This class contains the functionality for checking, setting and removing the status of the timer for any database
 */

public class TimerRunCheck
{

	/**
	*	This variable points to an instance of this object
	*/
	private final static TimerRunCheck _timerStatusInstance = new TimerRunCheck();


	/**
	*	the _timerStatus is the last status read or set for a database. The timer status can be either "true" or "false"
	*/
	private String _timerStatus = "true";


	/**
	* 	_timerRunStatus is a Hashtable, where <database name, timer status> is stored
	*/
	private Hashtable _timerRunStatus = null;



	/**
	* Creates a new instance of TimerRunCheck
	*/
	public TimerRunCheck()
	{
		// Hashtable synchronizes each get, put and remove, but a read followed by a write across
		// two calls is not atomic.
		_timerRunStatus = new Hashtable();
	}


	/**
	*	Returns a pointer to the static instance of TimerRunCheck
	*
	*	@return The instance of TimerRunCheck
	*/

	public static TimerRunCheck getTimerStatusInstance()
	{

		return _timerStatusInstance;
	}



	/**
	*	method to get the status of timer. It takes database name as input and returns the present status of that database
	*
	*
	*	@param dbName  Database for which timer status is required
	*	@return	timer status for particular database(dbName) passed, "false" if none is stored.
	*/

	public synchronized String isTimerRunning(String dbName)
	{
		// The shared _timerStatus field is overwritten on every call, so the lookup and the return
		// are made under the same lock as the setters; "false" is also returned for a database
		// that was never registered or was removed.
		_timerStatus = (String)_timerRunStatus.get(dbName);
		if(_timerStatus == null)
		{
			_timerStatus = "false";
		}
		return _timerStatus;
	}



	/**
	* set the status of timer to false. It takes database name as input.
	*
	*
	*	@param dbName  name of the database for which timer status has to be set to false.
	*/

	public synchronized void setStopTimer(String dbName)
	{
		_timerStatus = "false";
		_timerRunStatus.put(dbName,_timerStatus);
	}


	/**
	 * set the status of timer to true. It takes database name as input.
	*
	*
	*	@param dbName  name of the database  whose timerStatus want to set is passed as input parameter
	*/

	public synchronized void setRunTimer(String dbName)
	{
		_timerStatus = "true";
		_timerRunStatus.put(dbName,_timerStatus);
	}


	/**
	* Method to remove the entry of a database from hash table _timerRunStatus.
	*
	*
	*	@param dbName  name of the database whose entry is to be removed from the _timerRunStatus hash table
	*/

	public void removeEntryForTimerRunStatusTable(String dbName)
	{
		// Removing an unknown database name is a no-op; a null name throws NullPointerException,
		// as it does in every method here.
		_timerRunStatus.remove(dbName);
	}


	/**
	* returns the timer Running Status table ( i.e hashtable _timerRunStatus )
	*
	*
	*	@return 	returns the Hashtable _timerRunStatus
	*/


	public Hashtable getTimerRunStatusTable()
	{
		// The live table is returned rather than a copy, so callers see later changes and can
		// change entries themselves.
		return _timerRunStatus;

	}


}
