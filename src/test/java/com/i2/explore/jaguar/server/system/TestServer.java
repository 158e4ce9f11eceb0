package com.i2.explore.jaguar.server.system;

import com.i2.explore.TestRoot;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Boots the application server inside the test JVM, once: StartServer's container with ejbd on a
 * free port of 127.0.0.1. The test server root's timeragents.cfg then points SERVER_URL at it and
 * the system property XJS_ROOT names that root, as the command-line clients expect.
 */
public final class TestServer {

	private static String _serverURL;

	private TestServer() {
	}

	/**
	 * Starts the server unless it runs already; returns its URL, ejbd://127.0.0.1:&lt;port&gt;.
	 */
	public static synchronized String start() throws Exception {
		// Only the first call boots the server; later calls return the same URL. Synchronized
		// keeps two test classes from booting it twice.
		if (_serverURL == null) {
			File root = TestRoot.prepare();
			int port;
			// Port 0 lets the system pick a free loopback port. The socket is closed again so
			// StartServer can bind that port.
			try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
				port = s.getLocalPort();
			}
			StartServer.start(port);
			_serverURL = "ejbd://127.0.0.1:" + port;
			Path cfg = root.toPath().resolve("admin/configs/timeragents.cfg");
			List<String> lines = new ArrayList<String>();
			for (String line : Files.readAllLines(cfg, StandardCharsets.UTF_8))
				lines.add(line.startsWith("SERVER_URL=") ? "SERVER_URL=" + _serverURL : line);
			Files.write(cfg, lines, StandardCharsets.UTF_8);
			System.setProperty("XJS_ROOT", root.getPath());
		}
		return _serverURL;
	}
}
