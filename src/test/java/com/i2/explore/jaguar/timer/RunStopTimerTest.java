package com.i2.explore.jaguar.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.timerejbintf.EJBTimerServiceBusiness;
import com.i2.explore.jaguar.server.system.TestServer;
import com.i2.explore.jaguar.tsapiimp.TimerServiceDriverImp;
import com.i2.explore.tsapi.TimerServiceConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;

import javax.ejb.EJBException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RunTimer and StopTimer as a user runs them, against the server booted in this JVM.
 */
class RunStopTimerTest {

	/**
	 * One connection for all tests. They all use XJSDB, so each test leaves it stopped.
	 */
	private static TimerServiceConnection _ts;

	@BeforeAll
	static void startServer() throws Exception {
		String url = TestServer.start();
		_ts = new TimerServiceDriverImp().createTimerServiceConnection(url, "openejb");
	}

	/** Runs RunTimer's or StopTimer's main and returns what it printed. */
	private static String run(boolean start, String... args) throws Exception {
		// main prints to System.out, so it is swapped for a buffer and restored even when main
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			if (start)
				RunTimer.main(args);
			else
				StopTimer.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	/** Waits for the server's status of the DB label to become the expected one. */
	private static void awaitStatus(String db, String expected) throws InterruptedException {
		// Polls up to 100 times every 100 ms (about 10 s), since the server's status can change
		// after main returns.
		for (int i = 0; i < 100 && !expected.equals(_ts.getTimerRunningStatus(db)); i++)
			Thread.sleep(100);
		assertEquals(expected, _ts.getTimerRunningStatus(db));
	}

	@Test
	void runTimerStartsOneDatabaseOnceAndRefusesAnUnknownLabel() throws Exception {
		run(true, "x", "XJSDB", "admin");
		awaitStatus("XJSDB", "true");
		assertEquals("true", _ts.getTimerServiceRunStatusTable().get("XJSDB"));
		assertTrue(run(true, "x", "XJSDB", "admin").contains("TimerService is already running for the Database : XJSDB"));
		assertTrue(run(true, "x", "NODB", "admin").contains("entered DBNAME is not valid"));

		// Both spellings are sent, but only the state after the upper-case stop is checked.
		run(false, "x", "xjsdb");
		run(false, "x", "XJSDB");
		awaitStatus("XJSDB", "false");
	}

	@Test
	void runTimerWithoutAUserStartsTheDatabaseAsTheAdminUser() throws Exception {
		run(true, "x", "XJSDB");
		awaitStatus("XJSDB", "true");
		run(false, "x", "XJSDB");
		awaitStatus("XJSDB", "false");
	}

	@Test
	void stopTimerStopsAllAndSaysWhatIsNotStarted() throws Exception {
		// no arguments: the startup bean starts TimerService for timeragents.cfg's DB_LABEL
		run(true);
		awaitStatus("XJSDB", "true");
		assertTrue(run(true).contains("TimerService is already running !!"));

		run(false);
		awaitStatus("XJSDB", "false");
		assertTrue(_ts.getTimerServiceRunStatusTable().isEmpty());
		// The expected text must match what StopTimer prints, letter for letter.
		assertTrue(run(false).contains("TimerServie is not Started !!"));
		assertTrue(run(false, "x", "XJSDB").contains("TimerServie is not Started for Database : XJSDB"));
		assertTrue(run(false, "x", "NODB").contains("entered DBNAME is not valid"));
	}

	@Test
	void aServerThatCannotBeReachedIsReportedNotHidden() throws Exception {
		// A port that was free and is now closed, so nothing listens there and the lookup fails.
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		// RunTimer in a JVM of its own, as a user runs it: a failed lookup here would spoil the
		// naming contexts that this JVM keeps for the test server
		Path root = Files.createTempDirectory("unreachable");
		Files.createDirectories(root.resolve("admin/configs"));
		// Only the server URL and type are written, and the URL points at that closed port.
		Files.write(root.resolve("admin/configs/timeragents.cfg"), ("SERVER_URL=ejbd://127.0.0.1:" + port + "\nSERVER_TYPE=openejb\n").getBytes());
		Path log = root.resolve("out.txt");
		// Runs with the same JDK and classpath as this JVM. Output and errors go to one file, and
		// waitFor blocks until RunTimer exits.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-DXJS_ROOT=" + root, "-cp", System.getProperty("java.class.path"),
			RunTimer.class.getName(), "x", "XJSDB", "admin").redirectErrorStream(true).redirectOutput(log.toFile()).start().waitFor();
		String out = new String(Files.readAllBytes(log));
		// the failed lookup itself is what RunTimer reports
		assertTrue(out.contains("Error: RunTimer exception main method") && out.contains("XDException: javax.naming.NamingException"), out);

		// the server goes away once the connection is made: each remote call fails
		TimerServiceConnection ts = new TimerServiceDriverImp().createTimerServiceConnection(TestServer.start(), "openejb");
		// Replaces the connection's private bean with a proxy whose every call throws
		// RemoteException. This checks the wrapping into EJBException without stopping the shared
		// server.
		Field bean = ts.getClass().getDeclaredField("_timerService");
		bean.setAccessible(true);
		bean.set(ts, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { EJBTimerServiceBusiness.class },
			(proxy, method, args) -> { throw new RemoteException("server unreachable"); }));
		assertThrows(EJBException.class, () -> ts.getTimerRunningStatus("XJSDB"));
		assertThrows(EJBException.class, () -> ts.initiateTimerService("admin::XJSDB::START_TIMER"));
	}
}
