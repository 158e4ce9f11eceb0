package com.i2.explore.jaguar.tsapiimp;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.timerejbintf.EJBTimerServiceBusiness;
import com.i2.explore.jaguar.common.timerejbintf.EJBTimerServiceHome;
import com.i2.explore.jaguar.timer.TimerDebugger;
import com.i2.explore.tsapi.TimerServiceConnection;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBException;
import javax.naming.Context;

/**
 * Implementation of the TimerServiceConnection interface.
 */
public class TimerServiceConnectionImp implements TimerServiceConnection {
	/**
	 * Create a TimerServiceConnection with the provider URL
	 * 
	 * @param providerURL
	 *            a java.lang.String that represents the host and port of the one of the sap application server url
	 *            (e.g.,"socket://hostName:port"). If this parameter is null, a null string will be used.
	 * @param j2eeServer
	 *            a java.lang.String object that is j2eeserver name in the cluster
	 */
	public TimerServiceConnectionImp(final String providerURL,
			final String j2eeServer) {
		// All remote setup happens here; a failure is thrown as an EJBException.
		initialize(providerURL, j2eeServer);
	}

	/**
	 * Create a TimerServiceConnection
	 */
	public TimerServiceConnectionImp() {
		initialize(null,null);
	}

	/**
	 * Starts the timer service in j2eeserver
	 * 
	 * @param message
	 *            the command for the timer service, such as user::db::START_TIMER
	 */
	@Override
	public void initiateTimerService(final String message) {
		// A RemoteException is logged and thrown on as an EJBException, so the caller knows the
		// start request did not reach the server.
		try {
			_timerService.startTimerService(message);
		} catch (final RemoteException e) {
			TimerDebugger.writeError("TimerServiceConnectionImp (initiateTimerService) :", e);
			throw new EJBException(e);
		}
	}

	/**
	 * get the run status of timer service in j2eeserver
	 * 
	 * @param dbLabel
	 *            the database label whose timer is checked
	 */
	@Override
	public String getTimerRunningStatus(final String dbLabel) {
		String retValueforTimer = "true";
		try {
			// A RemoteException from the bean is logged and thrown on as an EJBException, so a
			// failed call is not reported as a running timer.
			retValueforTimer = _timerService.getTimerStatus(dbLabel);
		} catch (final RemoteException e) {
			TimerDebugger.writeError("TimerServiceConnectionImp (initiateTimerService) :", e);
			throw new EJBException(e);
		}
		return retValueforTimer;

	}

	/**
	 * get the run status of all j2eserver timer services in one cluster
	 */
	@Override
	public Hashtable getTimerServiceRunStatusTable() {
		// A RemoteException is logged and thrown on as an EJBException, as in the calls above.
		Hashtable timerStatusTable = null;
		try {
			timerStatusTable = _timerService.getTimerServiceRunStatusTable();
		} catch (final RemoteException e) {
			TimerDebugger.writeError("TimerServiceConnectionImp (initiateTimerService) :", e);
			throw new EJBException(e);
		}
		return timerStatusTable;

	}

	/**
	 * Initialize the timer service
	 * 
	 * @param providerURL
	 *            a java.lang.String that represents the host and port of the
	 *            schema manager (e.g., "socket://hostName:port").
	 * 
	 * @param j2eeServer
	 *            j2eeserver name in the cluster
	 */
	private void initialize(final String providerURL,final String  j2eeServer) {
		_providerURL = providerURL;
		if (_providerURL == null)
			_providerURL = "null://null:0";

		try {
			// Stored before the lookup so the field holds the server name even when the context
			// lookup fails.
			_j2eeServer = j2eeServer;
			final javax.naming.Context context = getInitialContext(_j2eeServer);
			final EJBTimerServiceHome timerserviceHome = (EJBTimerServiceHome) context
					.lookup("EJBTimerServiceHome");
			// If lookup or create fails, the exception is logged and thrown on as an
			// EJBException, so no connection without a session bean is handed out.
			_timerService = timerserviceHome.create();
		} catch (final Exception e) {
			TimerDebugger.writeError("TimerServiceConnectionImp (initialize) :", e);
			throw new EJBException(e);
		}
	}
	
	private Context getInitialContext(String j2eeServer) throws XDException {
		// Uses the field _providerURL, not a parameter, so initialize must assign it before this
		// is called.
		return EJBClientCache.getInitialContext(_providerURL, j2eeServer);
	}
	

	// The timer session bean
	EJBTimerServiceBusiness _timerService = null;

	// HTTP or Socket URL
	String _providerURL = "null://null:0";

	String _j2eeServer = null;

}
