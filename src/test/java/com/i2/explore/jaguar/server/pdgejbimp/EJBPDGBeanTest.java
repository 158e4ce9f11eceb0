/*
 * Tests whether a rule evaluation uses the PDG cache or the stored rows. An evaluation loads the
 * rule into PDGCacheMap. A direct SQL update then changes the stored separator without the data
 * layer seeing it. refreshCache, called through the proxy, empties the cache, so the following
 * evaluation picks up the new value.
 */
package com.i2.explore.jaguar.server.pdgejbimp;

import static com.i2.explore.jaguar.pdg.PdgModel.DB;
import static com.i2.explore.jaguar.pdg.PdgModel.component;
import static com.i2.explore.jaguar.pdg.PdgModel.evaluate;
import static com.i2.explore.jaguar.pdg.PdgModel.name;
import static com.i2.explore.jaguar.pdg.PdgModel.rule;
import static com.i2.explore.jaguar.pdg.PdgModel.vd;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.pdgejbproxy.EJBPDGProxy;
import com.i2.explore.jaguar.pdg.PdgModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The EJBPDG bean, reached through EJBPDGProxy at the server's URL, serves a second
 * evaluation from its cache; refreshCache empties it.
 */
class EJBPDGBeanTest {

	@BeforeAll
	static void setUp() throws Exception {
		PdgModel.prepare();
	}

	@Test
	void secondEvaluationIsServedFromTheCacheUntilRefreshed() throws Exception {
		String r = name("R");
		rule(r, "+", "PROPERTY");
		vd(component(r, name("C"), 1), "PDG Part", "Package", 1);
		vd(component(r, name("C"), 2), "PDG Part", "Part Number", 1);
		// The first evaluation loads the rule; separator "+" joins DIP and P1.
		assertEquals("DIP+P1", evaluate(r, "Package", "DIP", "Part Number", "P1"));
		assertNotNull(PDGCacheMap.getPDGCache(DB).getRule(r));

		// a change that bypasses the data layer (so no custom function refreshes the cache)
		try (Connection c = DriverManager.getConnection(PdgModel.entry.getJdbcURL(), PdgModel.entry.getJdbcUser(),
				PdgModel.entry.getJdbcPassword());
				PreparedStatement ps = c.prepareStatement("UPDATE TARGET_DESCRIPTION SET COMPONENT_SEP = ? WHERE COMPONENT_SEP = ?")) {
			// The update must hit exactly one row, so this rule must be the only target
			// description with separator "+" at this point.
			ps.setString(1, "~");
			ps.setString(2, "+");
			assertEquals(1, ps.executeUpdate());
		}
		// The unchanged result shows that the rule still came from the cache, not from the updated
		// row.
		assertEquals("DIP+P1", evaluate(r, "Package", "DIP", "Part Number", "P1"));

		EJBPDGProxy pdg = new EJBPDGProxy(new EJBSessionInfo(PdgModel.entry.getServerURL(), "openejb"));
		// The bean must still know the rule's components before the refresh.
		assertNotNull(pdg.getRuleComponents(DB, r));
		pdg.refreshCache(DB);
		// After the refresh both the proxy and PDGCacheMap answer null for the rule, and the next
		// evaluation reads "~".
		assertNull(pdg.getRule(DB, r));
		assertNull(PDGCacheMap.getPDGCache(DB).getRuleComponents(r));
		assertEquals("DIP~P1", evaluate(r, "Package", "DIP", "Part Number", "P1"));
	}
}
