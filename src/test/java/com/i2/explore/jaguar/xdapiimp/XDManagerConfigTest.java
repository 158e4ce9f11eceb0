package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.i2.explore.TestRoot;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDManager;

class XDManagerConfigTest {

	@Test
	void dbconfigNamesTheDatabaseUnderTheServerRoot() throws Exception {
		File root = TestRoot.prepare();
		XDConfigEntry[] e = XDManager.readConfig(new File(root, "admin/configs/dbconfig.cfg"));
		assertEquals(1, e.length);
		assertEquals("XJSDB", e[0].getDBLabel());
		String url = e[0].getJdbcURL();
		assertTrue(url.startsWith("jdbc:h2:" + root.getAbsolutePath().replace('\\', '/') + "/db/"), url);
		assertTrue(url.endsWith(";AUTO_SERVER=TRUE"), url);
	}
}
