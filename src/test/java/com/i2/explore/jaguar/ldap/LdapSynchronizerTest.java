/*
 * Runs LdapSynchronizer.main end to end against an in-memory LDAP directory on a free local port,
 * with the test server root from TestRoot and its Ldap_config.cfg rewritten to that port and to a
 * log directory under the root. After each run the tests read the repository through a new admin
 * XDConnection as sorted "a>b" string sets, and read the text report Ldap_User_info.txt. The
 * directory, database and settings file are shared and @Order fixes the sequence, so later tests
 * rely on entries earlier ones left. runWith writes a settings text, sets CHECK_FLAG for a
 * check-only run, and always writes the set-up's settings back.
 */
package com.i2.explore.jaguar.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.AuthenticationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.i2.explore.TestRoot;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * LdapSynchronizer, synchronising and check-only, against an in-memory directory loaded from the
 * stand-in's LDIF, with the server root's Ldap_config.cfg pointed at that directory.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LdapSynchronizerTest {

	/**
	 * Shared by every test; entries a test adds, deletes or modifies stay for the tests after it.
	 */
	private static InMemoryDirectoryServer _ds;

	private static File _root;

	/** The test's Ldap_config.cfg as set up. */
	private static String _config;

	/**
	 * The group mapping section exactly as it stands in the file, LDAP name first; its Staff##All
	 * Staff line maps the LDAP group Staff to the repository group All Staff.
	 */
	private static final String GROUPS = "#user_Group_ldap##user_Group_Explore\nStaff##All Staff\n";

	/**
	 * The rewritten log path, with every backslash turned into a slash; tests replace this exact
	 * text to point the log elsewhere.
	 */
	private static final String LOG_PATH = "path=" + new File(TestRoot.ROOT, "admin/log").getPath().replace('\\', '/');

	/**
	 * The locale mapping section as it stands in the file, moved to the end in
	 * mappingSectionsMayEndTheSettingsFile.
	 */
	private static final String LOCALES = "#user_locale_ldap##user_locale_Explore\nen_US##en_US\n";

	@BeforeAll
	static void startDirectory() throws Exception {
		// Runs first, so the settings file written below lands in the freshly copied root.
		_root = TestRoot.prepare();
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		// Port 0 lets the system choose a free port, which getListenPort reports when the settings
		// are rewritten.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		_ds = new InMemoryDirectoryServer(cfg);
		// true clears any existing entries before the LDIF is loaded.
		_ds.importFromLDIF(true, "stubs/ldap-directory.ldif");
		_ds.startListening();
		// Points the shipped LDAP URL at the listener's real port and the log at LOG_PATH; replace
		// changes nothing if either literal is missing from the file.
		String text = new String(Files.readAllBytes(Paths.get("xjsroot/admin/configs/Ldap_config.cfg")), StandardCharsets.UTF_8)
				.replace("ldap://127.0.0.1:10389", "ldap://127.0.0.1:" + _ds.getListenPort())
				.replace("path=xjsroot/admin/log", LOG_PATH);
		Files.write(new File(_root, "admin/configs/Ldap_config.cfg").toPath(), text.getBytes(StandardCharsets.UTF_8));
		// Kept so that runWith can restore the set-up settings after each run.
		_config = text;
		// XJS_ROOT stays set for the rest of the JVM, since stopDirectory clears only CHECK_FLAG.
		System.setProperty("XJS_ROOT", _root.getPath());
	}

	@AfterAll
	static void stopDirectory() {
		// true also closes any client connections still open.
		_ds.shutDown(true);
		System.clearProperty("CHECK_FLAG");
	}

	@Test
	@Order(1)
	void synchronisesUsersGroupsAndLinksAndReports() throws Exception {
		// A synchronising run: CHECK_FLAG is not set.
		LdapSynchronizer.main(new String[0]);

		XDConnection c = connect();
		// dave is in no group that maps to his user, so he gets Everyone, the default_user_group
		// of the settings.
		Set<String> users = users(c);
		assertTrue(users.containsAll(Arrays.asList("alice>Developers", "bob>Engineering", "carol>Sales", "dave>Everyone")), users.toString());
		Set<String> memberships = memberships(c);
		assertTrue(memberships.containsAll(Arrays.asList("alice>Developers", "alice>Engineering", "bob>Engineering",
				"carol>Sales", "dave>Everyone")), memberships.toString());
		// Hierarchy pairs read managed>managing; Engineering and Sales under All Staff show the
		// LDAP parent Staff went through the GROUPS mapping.
		Set<String> hierarchy = hierarchy(c);
		assertTrue(hierarchy.containsAll(Arrays.asList("Developers>Engineering", "Engineering>All Staff", "Sales>All Staff")),
				hierarchy.toString());
		assertFalse(hierarchy.toString().contains(">Staff"), "the group mapping Staff##All Staff applies to parents");

		// admin and Everyone exist only in the repository and are reported; alice is in both, so
		// no line names her.
		String report = report();
		assertTrue(report.contains("User admin is in the repository but not in LDAP."), report);
		assertTrue(report.contains("User group Everyone is in the repository but not in LDAP."), report);
		assertFalse(report.contains("alice"), report);

		// A second run must change nothing: all three sets compare equal, so no row is added twice
		// or removed.
		LdapSynchronizer.main(new String[0]);
		assertEquals(users, users(c));
		assertEquals(memberships, memberships(c));
		assertEquals(hierarchy, hierarchy(c));
		c.close();
	}

	@Test
	@Order(2)
	void checkOnlyRunReportsAndChangesNothing() throws Exception {
		// Snapshots taken before the directory is changed, to prove the check-only run writes
		// nothing.
		XDConnection c = connect();
		Set<String> users = users(c);
		Set<String> memberships = memberships(c);
		Set<String> hierarchy = hierarchy(c);
		// The directory now differs: bob is gone, and erin and a Support group holding her are
		// new; these entries remain for later tests.
		_ds.delete("uid=bob,ou=people,dc=example,dc=com");
		_ds.add("dn: uid=erin,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: erin", "cn: Erin Ellis", "sn: Ellis");
		_ds.add("dn: cn=Support,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: Support",
				"member: uid=erin,ou=people,dc=example,dc=com");

		// The finally clears the flag even if main throws, so the following runs synchronise.
		System.setProperty("CHECK_FLAG", "true");
		try {
			LdapSynchronizer.main(new String[0]);
		} finally {
			System.clearProperty("CHECK_FLAG");
		}

		String report = report();
		// bob is reported as missing from LDAP, yet every set matches its snapshot.
		assertTrue(report.contains("User bob is in the repository but not in LDAP."), report);
		assertEquals(users, users(c));
		assertEquals(memberships, memberships(c));
		assertEquals(hierarchy, hierarchy(c));
		c.close();
	}

	@Test
	@Order(3)
	void mappingSectionsMayEndTheSettingsFile() throws Exception {
		// Moves the group section to the file's end; the absence of an All Staff repository-only
		// line shows the mapping was still read.
		runWith(_config.replace(GROUPS, "") + GROUPS, true);
		assertTrue(report().contains("Users: differences"), report());
		assertFalse(report().contains("User group All Staff is in the repository but not in LDAP."), report());
		runWith(_config.replace(LOCALES, "") + LOCALES, true);
		assertTrue(report().contains("Users: differences"), report());
		// A further mapping section appended as the last line; the "Users: differences" heading
		// shows the run got through the file.
		runWith(_config + "#Full name##User name\n", true);
		assertTrue(report().contains("Users: differences"), report());
	}

	@Test
	@Order(4)
	void usersNotFoundUnderMySearchBaseAreStillInTheReport() throws Exception {
		// Narrows mysearchbase to the groups branch, while users sit under ou=people; alice must
		// still not be reported as missing from LDAP.
		runWith(_config.replace("mysearchbase=dc=example,dc=com", "mysearchbase=ou=groups,dc=example,dc=com"), true);
		assertTrue(report().contains("Users: differences"), report());
		assertFalse(report().contains("User alice is in the repository but not in LDAP."), report());
	}

	/** First of the class, so that no run has registered the report's channel yet. */
	@Test
	@Order(0)
	void runsWhenTheReportCannotBeOpened() throws Exception {
		// Renaming the log directory away makes the report impossible to open at its usual place.
		File reportDir = new File(_root, "admin/log");
		File moved = new File(_root, "admin/log.moved");
		assertTrue(reportDir.renameTo(moved));
		try {
			// The log path now names a log2 directory that does not exist; the run must finish and
			// must not recreate admin/log.
			runWith(_config.replace(LOG_PATH, LOG_PATH + "2"), true);
			assertFalse(reportDir.exists());
		} finally {
			// Restores the directory so later tests can read the report; the assert fails the test
			// if the rename back fails.
			assertTrue(moved.renameTo(reportDir));
		}
	}

	@Test
	@Order(5)
	void runsWhenTheLogCannotBeOpened() throws Exception {
		// An empty regular file where the log path expects a directory.
		File notADirectory = new File(_root, "admin/not-a-directory");
		Files.write(notADirectory.toPath(), new byte[0]);
		_ds.add("dn: uid=frank,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: frank", "cn: Frank Fox", "sn: Fox");
		// A synchronising run with the log path on that file; frank still arrives with the default
		// group, so a log that cannot open does not stop synchronisation.
		runWith(_config.replace(LOG_PATH, "path=" + notADirectory.getPath().replace('\\', '/')), false);
		XDConnection c = connect();
		assertTrue(users(c).contains("frank>Everyone"), users(c).toString());
		c.close();
	}

	@Test
	@Order(6)
	void stopsWithoutSettingsOrLdapBind() throws Exception {
		// A null config deletes the settings file: main must throw IllegalStateException caused by
		// FileNotFoundException; runWith then writes the file back.
		Exception e = assertThrows(IllegalStateException.class, () -> runWith(null, true));
		assertTrue(e.getCause() instanceof FileNotFoundException, e.toString());

		// A wrong LDAP password makes the bind fail with AuthenticationException; the default
		// group is changed to Nobody so the check below can show no group was written before the
		// failure.
		e = assertThrows(IllegalStateException.class, () -> runWith(_config
				.replace("ldappassword=736563726574000000000000000000", "ldappassword=wrong")
				.replace("default_user_group=Everyone", "default_user_group=Nobody"), false));
		assertTrue(e.getCause() instanceof AuthenticationException, e.toString());
		XDConnection c = connect();
		// Null keys read both properties directly, giving name>description for every user group.
		Set<String> groups = pairs(c, "User Group", "User Group Name", null, "User Group Descr", null);
		assertFalse(groups.toString().contains("Nobody>"), groups.toString());
		c.close();
	}

	@Test
	@Order(7)
	void groupLinksBeyondTheFirstPageAreReported() throws Exception {
		// Adds 101 groups, each with dave as member and each a member of Staff, so the links to
		// All Staff number more than 100.
		for (int i = 0; i < 101; i++) {
			_ds.add("dn: cn=Team" + i + ",ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: Team" + i,
					"member: uid=dave,ou=people,dc=example,dc=com");
			_ds.modify("dn: cn=Staff,ou=groups,dc=example,dc=com", "changetype: modify", "add: member",
					"member: cn=Team" + i + ",ou=groups,dc=example,dc=com");
		}
		runWith(_config, false);
		XDConnection c = connect();
		// All links are stored and none is reported as lacking its managing group.
		assertTrue(hierarchy(c).size() > 100, hierarchy(c).toString());
		c.close();
		assertFalse(report().contains("has no managing group in the repository"), report());
	}

	/** Runs the synchroniser on the given settings (null: no settings file), then puts the set-up's back. */
	private static void runWith(String config, boolean checkOnly) throws Exception {
		File f = new File(_root, "admin/configs/Ldap_config.cfg");
		// The settings file must exist to be deleted; the assert fails otherwise.
		if (config == null)
			assertTrue(f.delete());
		else
			Files.write(f.toPath(), config.getBytes(StandardCharsets.UTF_8));
		if (checkOnly)
			System.setProperty("CHECK_FLAG", "true");
		try {
			LdapSynchronizer.main(new String[0]);
		} finally {
			System.clearProperty("CHECK_FLAG");
			// Always restores _config, whether main returned or threw, so every test starts on the
			// set-up settings.
			Files.write(f.toPath(), _config.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The XJSDB configuration as admin; every caller closes the connection.
	 */
	private static XDConnection connect() throws XDException {
		return XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
	}

	/**
	 * Reads the whole report as UTF-8; throws if no run has written it.
	 */
	private static String report() throws Exception {
		return new String(Files.readAllBytes(new File(_root, "admin/log/Ldap_User_info.txt").toPath()), StandardCharsets.UTF_8);
	}

	/** "user>preferred group" for every User row. */
	private static Set<String> users(XDConnection c) throws XDException {
		return pairs(c, "User", "User Name", null, "Preferred User Group", "User Group Name");
	}

	/** "user>group" for every User to User Group Link row. */
	private static Set<String> memberships(XDConnection c) throws XDException {
		return pairs(c, "User to User Group Link", "User of User Group", "User Name", "Permissions Group of User", "User Group Name");
	}

	/** "managed>managing" for every User Group To User Group row. */
	private static Set<String> hierarchy(XDConnection c) throws XDException {
		return pairs(c, "User Group To User Group", "Managed Group", "User Group Name", "Managing Group", "User Group Name");
	}

	/**
	 * Builds sorted "value1>value2" strings from the detail form of class cls. Key null reads the
	 * labelled property itself; otherwise the property is a pointer and the key names the pointed
	 * row's primary key, e.g. Preferred User Group with User Group Name gives the group's name.
	 * Paging continues while executeQuery or getNextPage returns a positive count, so rows past
	 * the first page are included; the TreeSet sorts and drops duplicates, so set comparisons
	 * ignore order.
	 */
	private static Set<String> pairs(XDConnection c, String cls, String label1, String key1, String label2, String key2)
			throws XDException {
		XDForm f = c.getXDClassByName(cls).getDetailXDForm();
		XDFormProperty p1 = property(f, label1, key1);
		XDFormProperty p2 = property(f, label2, key2);
		Set<String> s = new TreeSet<String>();
		XDItemSet set = f.getXDItemSet();
		for (int n = set.executeQuery(); n > 0; n = set.getNextPage())
			for (int i = 0; i < set.getNumberOfRows(); i++)
				s.add(set.getXDItem(i).getStringValue(p1) + ">" + set.getXDItem(i).getStringValue(p2));
		return s;
	}

	private static XDFormProperty property(XDForm f, String label, String key) throws XDException {
		XDFormProperty p = f.getXDFormPropertyByLabel(label);
		return key == null ? p : (XDFormProperty) p.getPointedPrimaryKeyByLabel(key);
	}
}
