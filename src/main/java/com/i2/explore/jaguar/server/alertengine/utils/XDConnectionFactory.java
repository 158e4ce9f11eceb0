package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Pools XD connections per DB label, as the pool file (AlertEngineConfig
 * getXDConnectionFactoryConfigFileName) configures them. The file is a properties file with, for
 * each label, the keys &lt;label&gt;.SERVER_URL, .USER, .PASSWORD, .MIN_SIZE and .MAX_SIZE, and the key
 * DB_LABELS listing the labels, comma-separated. A pooled connection goes back to its pool when it
 * is closed; at most MAX_SIZE idle connections are kept, MIN_SIZE are opened on first use.
 */
public class XDConnectionFactory
{
	private static XDConnectionFactory _instance;

	public static synchronized XDConnectionFactory getInstance()
	{
		if (_instance == null)
		{
			// Built on the first call from the file that AlertEngineConfig names; every later call
			// shares this instance.
			_instance = new XDConnectionFactory(AlertEngineConfig.getInstance().getXDConnectionFactoryConfigFileName());
		}
		return _instance;
	}

	XDConnectionFactory(String fileName)
	{
		Properties props = new Properties();
		try
		{
			InputStream in = new FileInputStream(fileName);
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// A missing or unreadable file is only logged. The factory then has no pools, and
			// getXDConnection returns null for every label.
			AlertEngineLog.log("XDConnectionFactory", "No connection pools: " + e);
		}
		String labels = props.getProperty("DB_LABELS", "");
		// For example, "A, ,B" yields the labels A and B; blank entries are skipped below.
		String[] names = labels.split(",");
		for (int i = 0; i < names.length; i++)
		{
			String label = names[i].trim();
			if (label.length() == 0)
			{
				continue;
			}
			ConnectionPoolConfigData data = new ConnectionPoolConfigData();
			data._dblabel = label;
			data._serverURL = props.getProperty(label + ".SERVER_URL");
			data._userName = props.getProperty(label + ".USER");
			data._password = props.getProperty(label + ".PASSWORD");
			// MIN_SIZE defaults to 0 and MAX_SIZE to 1. A value that is not a whole number throws
			// NumberFormatException out of the constructor.
			data._minSize = Integer.parseInt(props.getProperty(label + ".MIN_SIZE", "0").trim());
			data._maxSize = Integer.parseInt(props.getProperty(label + ".MAX_SIZE", "1").trim());
			_configs.put(label, data);
			_pools.put(label, new LinkedList());
		}
	}

	/**
	 * Returns a pooled connection to the DB label as the user, or null when no pool is
	 * configured for that label and user.
	 */
	public synchronized XDConnection getXDConnection(String dbLabel, String user) throws Exception
	{
		ConnectionPoolConfigData data = (ConnectionPoolConfigData) _configs.get(dbLabel);
		if (data == null || user == null || !user.equals(data._userName))
		{
			return null;
		}
		LinkedList idle = (LinkedList) _pools.get(dbLabel);
		// The MIN_SIZE connections are opened only on the label's first request. _opened records
		// that, so later requests on an empty pool open one connection at a time.
		if (!_opened.containsKey(dbLabel))
		{
			_opened.put(dbLabel, Boolean.TRUE);
			for (int i = 0; i < data._minSize; i++)
			{
				idle.addLast(open(data));
			}
		}
		// Takes the oldest idle connection, or opens a new one when none is idle. MAX_SIZE
		// therefore limits only the idle list, not the connections in use.
		XDConnection con = idle.isEmpty() ? open(data) : (XDConnection) idle.removeFirst();
		return wrap(con, data);
	}

	private XDConnection open(ConnectionPoolConfigData data) throws Exception
	{
		AlertEngineLog.log("XDConnectionFactory", "Opening pooled connection to " + data._dblabel);
		XDConfigEntry entry = new XDConfigEntry(data._dblabel, data._serverURL);
		entry.setJ2EEServer(AlertEngineConfig.getInstance().getJ2EEServer());
		return XDManager.createXDConnection(entry, data._userName, data._password);
	}

	/**
	 * Returns the connection behind a proxy whose close() gives it back to the pool, or closes it
	 * when the pool already holds MAX_SIZE idle connections.
	 */
	private XDConnection wrap(final XDConnection con, final ConnectionPoolConfigData data)
	{
		InvocationHandler handler = new InvocationHandler()
		{
			private boolean _closed = false;

			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				// Only the no-argument close is intercepted. _closed makes a second close on the
				// same proxy a no-op, so the connection goes back to the pool only once.
				if (method.getName().equals("close") && method.getParameterTypes().length == 0)
				{
					if (!_closed)
					{
						_closed = true;
						release(con, data);
					}
					return null;
				}
				try
				{
					return method.invoke(con, args);
				}
				catch (InvocationTargetException e)
				{
					// Rethrows the connection's own exception, not the reflection wrapper around
					// it.
					throw e.getTargetException();
				}
			}
		};
		return (XDConnection) Proxy.newProxyInstance(XDConnection.class.getClassLoader(),
				new Class[] { XDConnection.class }, handler);
	}

	private synchronized void release(XDConnection con, ConnectionPoolConfigData data) throws Exception
	{
		LinkedList idle = (LinkedList) _pools.get(data._dblabel);
		// Returned connections join the end of the list, and getXDConnection takes from the front.
		if (idle.size() < data._maxSize)
		{
			idle.addLast(con);
		}
		else
		{
			con.close();
		}
	}

	private Hashtable _configs = new Hashtable();
	private Hashtable _pools = new Hashtable();
	private Hashtable _opened = new Hashtable();
}
