/*
 * Tests the custom functions the data layer runs when PDG model rows are edited, using the shared
 * PdgModel helpers that prepare() sets up once. Rules and components come from rule(), component()
 * and vd(), named through name(). target() reads a rule's single TARGET_DESCRIPTION row and marks
 * it for modify, so a test can change one field and run executeEdit. The tests then check one of
 * three things: the refusal exception, a component's SPECS_INDICATOR, or that a committed change
 * removes the rule from PDGCacheMap.
 */
package com.i2.explore.jaguar.server.pdgcf;

import static com.i2.explore.jaguar.pdg.PdgModel.DB;
import static com.i2.explore.jaguar.pdg.PdgModel.component;
import static com.i2.explore.jaguar.pdg.PdgModel.conn;
import static com.i2.explore.jaguar.pdg.PdgModel.evaluate;
import static com.i2.explore.jaguar.pdg.PdgModel.insert;
import static com.i2.explore.jaguar.pdg.PdgModel.name;
import static com.i2.explore.jaguar.pdg.PdgModel.prop;
import static com.i2.explore.jaguar.pdg.PdgModel.rule;
import static com.i2.explore.jaguar.pdg.PdgModel.vd;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.pdgejbintf.PDGException;
import com.i2.explore.jaguar.pdg.PdgModel;
import com.i2.explore.jaguar.server.pdgejbimp.PDGCacheMap;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The custom functions the data layer runs around edits of the PDG model.
 */
class PDGCfTest {

	@BeforeAll
	static void setUp() throws Exception {
		PdgModel.prepare();
	}

	/** The target description of a rule, read back for a modify. */
	private static XDItem target(String rule) throws Exception {
		// The query goes through the RULE relation by name, and exactly one target description
		// must match, else the test stops before any edit.
		XDForm f = conn.getXDClassByDBName("TARGET_DESCRIPTION").getDefaultXDForm();
		prop(f, "RULE>RULE_NAME").setStringValue(rule);
		assertEquals(1, f.getXDItemSet().executeQuery());
		XDItem it = f.getXDItemSet().getXDItem(0);
		it.setEditOperation(XDEditOperationENC.MODIFY);
		return it;
	}

	@Test
	void targetClassMustBeInTheTargetPropertysHierarchy() throws Exception {
		String r = name("R");
		insert("PDG_RULE", "RULE_NAME", r);
		XDForm f = conn.getXDClassByDBName("TARGET_DESCRIPTION").getDefaultXDForm();
		f.getXDItemSet().insertRowAtBeginning();
		XDItem it = f.getXDItemSet().getXDItem(0);
		it.setStringValue(prop(f, "RULE>RULE_NAME"), r);
		// PDG Maker is outside the hierarchy of PDG Part, the target property's owner class, so
		// the insert fails with FAILED status and the hierarchy exception.
		it.setStringValue(prop(f, "TARGET_CLASS>S_CLS_LABEL"), "PDG Maker");
		it.setStringValue(prop(f, "TARGET_PROPERTY>S_CLP_OWNER_CLASS"), "PDG Part");
		it.setStringValue(prop(f, "TARGET_PROPERTY>S_CLP_LABEL"), "Part Description");
		it.setEditOperation(XDEditOperationENC.INSERT);
		assertFalse(it.executeEdit());
		assertEquals(XDEditStatusENC.FAILED, it.getEditStatus());
		assertInstanceOf(PDGException.TargetClassNotInTargetPropertyClassHierarchy.class, it.getEditXDException());

		// the owner class itself and its subclasses are accepted; a modify keeps the stored property
		it.setStringValue(prop(f, "TARGET_CLASS>S_CLS_LABEL"), "PDG Part");
		// The failed insert is retried on the same item with only the target class changed.
		assertTrue(it.executeEdit());
		// target re-reads the stored row, so each modify starts from the stored target property.
		it = target(r);
		it.setStringValue(prop(it.getXDForm(), "TARGET_CLASS>S_CLS_LABEL"), "PDG Resistor");
		assertTrue(it.executeEdit());
		it = target(r);
		it.setStringValue(prop(it.getXDForm(), "TARGET_CLASS>S_CLS_LABEL"), "PDG Catalog");
		assertFalse(it.executeEdit());
		assertInstanceOf(PDGException.TargetClassNotInTargetPropertyClassHierarchy.class, it.getEditXDException());
	}

	@Test
	void valueDefinitionOnAFormPropertyMarksItsComponentDerived() throws Exception {
		String r = name("R");
		rule(r, " ", "PROPERTY");
		// The two components differ only in the extra type and source given to the second; after
		// the same Package definition both still read SPECS.
		String plain = component(r, name("C"), 1);
		String derived = component(r, name("C"), 2, "CONFIGURATION", PdgModel.sourcing);
		vd(plain, "PDG Part", "Package", 1);
		vd(derived, "PDG Part", "Package", 1);
		assertEquals("SPECS", indicator(derived));
		// A FORM_PROPERTY value definition turns only the component it is added to into DERIVED.
		vd(derived, "PDG Maker", "Maker Name", 2, "FORM_PROPERTY", PdgModel.makerNameRpf);
		assertEquals("DERIVED", indicator(derived));
		assertEquals("SPECS", indicator(plain));
	}

	/**
	 * Reads the component by object ID and returns the canonical string of SPECS_INDICATOR.
	 */
	private static String indicator(String component) throws Exception {
		XDForm f = conn.getXDClassByDBName("COMPONENT").getDefaultXDForm();
		f.setObjectIDProperty(component);
		assertEquals(1, f.getXDItemSet().executeQuery());
		return f.getXDItemSet().getCanonicalStringValue(0, f.getXDFormPropertyByDBName("SPECS_INDICATOR"));
	}

	@Test
	void committedModelEditEmptiesTheCache() throws Exception {
		String r = name("R");
		rule(r, "+", "PROPERTY");
		vd(component(r, name("C"), 1), "PDG Part", "Package", 1);
		vd(component(r, name("C"), 2), "PDG Part", "Part Number", 1);
		// With separator "+", the two components' values are joined in order, Package then Part
		// Number, giving "DIP+P1"; this evaluation puts the rule in the cache.
		assertEquals("DIP+P1", evaluate(r, "Package", "DIP", "Part Number", "P1"));
		assertNotNull(PDGCacheMap.getPDGCache(DB).getRule(r));
		XDItem it = target(r);
		it.setStringValue(prop(it.getXDForm(), "COMPONENT_SEP"), "/");
		// The edit goes through the data layer, whose custom function drops the rule from the
		// cache, so the next evaluation rebuilds it and joins with "/".
		assertTrue(it.executeEdit());
		assertNull(PDGCacheMap.getPDGCache(DB).getRule(r));
		assertEquals("DIP/P1", evaluate(r, "Package", "DIP", "Part Number", "P1"));
	}
}
