package com.i2.explore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Lays out the tests' server root, target/testroot, once per test JVM: a fresh copy of xjsroot
 * without its database and logs, so every test run starts on an empty database.
 */
public final class TestRoot {

	public static final File ROOT = new File("target/testroot");

	/**
	 * Guarded by the class lock that prepare holds. It is set only after the copy succeeds, so a
	 * failed copy is tried again on the next call.
	 */
	private static boolean _ready;

	private TestRoot() {
	}

	public static synchronized File prepare() throws IOException {
		if (!_ready) {
			Path to = ROOT.toPath();
			if (Files.exists(to)) {
				try (Stream<Path> s = Files.walk(to)) {
					// Reverse order puts each path after its contents, because a directory must be
					// empty before it can be deleted.
					s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
			Path from = Paths.get("xjsroot");
			try (Stream<Path> s = Files.walk(from)) {
				// Files.walk yields each directory before its contents, so createDirectories
				// always runs before any file is copied into that directory.
				for (Path p : (Iterable<Path>) s::iterator) {
					String rel = from.relativize(p).toString();
					// Skips every relative path that starts with "db", and everything inside
					// admin/log. The admin/log directory itself does not match, because the check
					// needs a separator after "log".
					if (rel.startsWith("db") || rel.startsWith("admin" + File.separator + "log" + File.separator))
						continue;
					Path dest = to.resolve(rel);
					if (Files.isDirectory(p))
						Files.createDirectories(dest);
					else
						Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// Makes sure admin/log exists even if xjsroot has none, since the tests read the
			// report from it.
			Files.createDirectories(to.resolve("admin").resolve("log"));
			_ready = true;
		}
		return ROOT;
	}
}
