package com.i2.explore.jaguar.server.system;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.sql.DriverManager;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;

/**
 * Starts the application server: embedded OpenEJB with the beans of META-INF/ejb-jar.xml, a JMS
 * resource adapter over an embedded broker, the connection factory and queues the beans look up,
 * and ejbd remote access on 127.0.0.1 at the port of the xjs setting EJBD_PORT. Then it blocks.
 * It first opens each database of the DBCONFIG file, whose URL keeps it open in this JVM, so that
 * client processes reach the databases through the server.
 */
public class StartServer {

	/** JNDI name of the queue connection factory the beans look up. */
	public static final String CONNECTION_FACTORY = "xjsQconnectionfactory";

	/** The queues the beans send to and the message-driven beans listen on. */
	public static final String[] QUEUES = { "xjstimerservicequeue", "xjsalertqueue", "xjsasynchnotifierqueue" };

	private static final String LOCAL_FACTORY = "org.apache.openejb.core.LocalInitialContextFactory";

	private static Context _context;

	public static void main(String[] args) throws Exception {
		ServerConfig cfg = ServerConfigReader.getServerConfig();
		// The DBCONFIG file is resolved relative to SERVER_ROOT.
		XDConfigEntry[] dbs = XDManager.readConfig(new File(cfg.getConfig("SERVER_ROOT"), cfg.getConfig("DBCONFIG")));
		for (int i = 0; i < dbs.length; i++)
			DriverManager.getConnection(dbs[i].getJdbcURL(), dbs[i].getJdbcUser(), dbs[i].getJdbcPassword()).close();
		String port = cfg.getConfig("EJBD_PORT");
		// A non-numeric EJBD_PORT throws NumberFormatException before the container boots.
		start(Integer.parseInt(port.trim()));
		ServerLog.info("StartServer: server started, ejbd on 127.0.0.1:" + port.trim());
		Object lock = new Object();
		// Nothing notifies this lock, so the main thread waits for the life of the JVM while the
		// container's threads do the work.
		synchronized (lock) {
			lock.wait();
		}
	}

	/**
	 * The container's properties: ejbd on 127.0.0.1 at the given port, the ActiveMQ resource
	 * adapter with an embedded non-persistent broker, the MDB container on it, the connection
	 * factory and the three queues.
	 */
	public static Properties getContainerProperties(int ejbdPort) {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, LOCAL_FACTORY);
		p.put("openejb.embedded.remotable", "true");
		// Binding to the loopback address makes ejbd reachable from this host only.
		p.put("ejbd.bind", "127.0.0.1");
		p.put("ejbd.port", String.valueOf(ejbdPort));
		p.put("ejbds.disabled", "true");
		p.put("admin.disabled", "true");

		p.put("xjsResourceAdapter", "new://Resource?type=ActiveMQResourceAdapter");
		// With persistent=false, queued messages are kept only in memory and are lost when the JVM
		// stops.
		p.put("xjsResourceAdapter.BrokerXmlConfig", "broker:(vm://localhost)?useJmx=false&persistent=false");
		p.put("xjsResourceAdapter.ServerUrl", "vm://localhost?waitForStart=20000&async=true");

		p.put("xjsMdbContainer", "new://Container?type=MESSAGE");
		p.put("xjsMdbContainer.ResourceAdapter", "xjsResourceAdapter");

		// A plain ActiveMQ factory on the embedded broker, not the adapter's pooled one: the beans
		// keep the session they open in ejbCreate, and the pool handed that connection to other
		// callers, whose close closed the beans' sessions.
		p.put(CONNECTION_FACTORY, "new://Resource?type=javax.jms.QueueConnectionFactory&class-name=org.apache.activemq.ActiveMQConnectionFactory");
		// create=false connects to the broker that the adapter started, without starting a second
		// one.
		p.put(CONNECTION_FACTORY + ".BrokerURL", "vm://localhost?create=false");
		for (int i = 0; i < QUEUES.length; i++) {
			p.put(QUEUES[i], "new://Resource?type=javax.jms.Queue");
			p.put(QUEUES[i] + ".destination", QUEUES[i]);
		}
		return p;
	}

	/**
	 * Boots the container once per JVM, binds each resource under its plain name as well and makes
	 * the local context the JVM's default, so that new InitialContext().lookup("xjsQconnectionfactory")
	 * works inside the beans.
	 */
	public static synchronized Context start(int ejbdPort) throws NamingException {
		// The first call's port wins; later calls return the same context whatever port they pass.
		if (_context == null) {
			_context = new InitialContext(getContainerProperties(ejbdPort));
			bindPlainResourceNames();
			// Set after the boot, so that later no-argument InitialContexts in this JVM use the
			// local factory.
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, LOCAL_FACTORY);
		}
		return _context;
	}

	/**
	 * OpenEJB binds resources only under openejb/Resource/<id>; bind each one under <id> too, in
	 * openejb/local, the names that the local context (and the ejbd clients) see.
	 */
	private static void bindPlainResourceNames() throws NamingException {
		Context root = SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext();
		Context local = (Context) root.lookup("openejb/local");
		NamingEnumeration<Binding> resources = root.listBindings("openejb/Resource");
		while (resources.hasMore()) {
			Binding b = resources.next();
			try {
				// Names already bound in openejb/local are left as they are; only missing names
				// get bound.
				local.lookup(b.getName());
			} catch (NameNotFoundException e) {
				local.bind(b.getName(), b.getObject());
			}
		}
	}
}
