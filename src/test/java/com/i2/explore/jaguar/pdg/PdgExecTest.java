/*
 * Checks the descriptions PdgExec.evaluatePDG builds from rule models that each test inserts as
 * rows through PdgModel, whose shared setup runs once for the class. Every test builds its own
 * rule, adds components and value definitions in order, and compares the text evaluate returns for
 * an item with given property values against a string traced by hand from the settings. Two tests
 * call evaluatePDG directly: one on a stored item with interactive mode off, whose original item
 * receives the result, and one on an interactive item whose switched rule writes a second target
 * property.
 */
package com.i2.explore.jaguar.pdg;

import static com.i2.explore.jaguar.pdg.PdgModel.component;
import static com.i2.explore.jaguar.pdg.PdgModel.evaluate;
import static com.i2.explore.jaguar.pdg.PdgModel.insert;
import static com.i2.explore.jaguar.pdg.PdgModel.name;
import static com.i2.explore.jaguar.pdg.PdgModel.rule;
import static com.i2.explore.jaguar.pdg.PdgModel.vd;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PdgExec.evaluatePDG fills the target property from the rule model, following the
 * evaluation rules: filters, value-based conditions, related values, substring, formulas, labels
 * and units, separators, case, fixed length and truncation.
 */
class PdgExecTest {

	@BeforeAll
	static void setUp() throws Exception {
		// Must run before any test, since every test uses the model and PdgModel.conn.
		PdgModel.prepare();
	}

	@Test
	void describesAResistorFromItsRule() throws Exception {
		// the value definition a condition switches to: the resistance in kOhm, in another rule
		String kilo = name("K");
		rule(kilo, " ", "FULL");
		// Multiplier 0.001, addend 0 under M: 2200 becomes 2.2, shown with the suffix label kOhm.
		insert("S_FML_TABLE", "S_FML_NAME", kilo, "S_FML_MULT", "0.001", "S_FML_ADDEND", "0", "S_FML_RULE_ADD_MULT", "M");
		String kOhm = vd(component(kilo, name("KC"), 1), "PDG Part", "Resistance", 1, "FORMULA>S_FML_NAME", kilo,
				"INCL_TYPE", "SUFFIX", "LABEL_ABBR", "kOhm", "LABEL_VALUE_SEP", " ");

		String r = name("R");
		rule(r, ", ", "FULL");
		// Upper Case on this component turns kOhm and Ohm into KOHM and OHM.
		String elec = component(r, name("ELEC"), 1, "CASE_TYPE", "Upper Case");
		String ohms = vd(elec, "PDG Part", "Resistance", 1, "INCL_TYPE", "SUFFIX", "LABEL_ABBR", "Ohm", "LABEL_VALUE_SEP", " ");
		// Resistance of at least 1000 switches to the kOhm definition: 2200 qualifies, 470 does
		// not.
		insert("VALUE_BASED_CONDITIONS", "VALUE_DEFINITION", ohms, "RELATIONAL_OP", ">=", "COMPARED_VALUE", "1000",
				"NEW_VALUE_DEFINITION", kOhm);
		// One decimal with its unit turns 0.5 into 0.5%.
		vd(elec, "PDG Part", "Tolerance", 2, "INCLUDE_UOM", "1", "DISPLAY_DECIMAL", "1", "PROP_SEP", " ");
		String pkg = vd(elec, "PDG Part", "Package", 3, "PROP_SEP", " ");
		// The filter matches the item's smd-0603 despite case and prints 0603.
		insert("VALUE_FILTER", "VALUE_DEFINITION", pkg, "FILTER_VALUE", "SMD-0603", "VALUE_ABBR", "0603");
		String src = component(r, name("SRC"), 2, "CONFIGURATION", PdgModel.sourcing);
		vd(src, "PDG Maker", "Maker Name", 1, "FORM_PROPERTY", PdgModel.makerNameRpf);
		String lf = vd(src, "PDG Part", "Lead Free", 2, "PROP_SEP", " ");
		// Lead Free 1 matches YES and prints RoHS; the stored row's 0 matches NO, which has no
		// abbreviation and adds nothing.
		insert("VALUE_FILTER", "VALUE_DEFINITION", lf, "FILTER_VALUE", "YES", "VALUE_ABBR", "RoHS");
		insert("VALUE_FILTER", "VALUE_DEFINITION", lf, "FILTER_VALUE", "NO");

		String[] item = { "Resistance", "2200", "Tolerance", "0.5", "Package", "smd-0603", "Lead Free", "1", "Maker", PdgModel.maker };
		// Trace: 2.2 KOHM, 0.5%, 0603 in the first component, the rule's ", " separator, then the
		// maker's name and RoHS from the sourcing component.
		assertEquals("2.2 KOHM 0.5% 0603, Ohmite RoHS", evaluate(r, item));
		// a stored resistor, not in interactive mode: the description goes to the original item
		insert("T_PDR_CLASS", "T_PDP_NO", "R-470", "T_PDP_OHMS", "470", "T_PDP_TOL", "0.5", "T_PDP_PKG", "SMD-0603",
				"T_PDP_LEAD_FREE", "0", "T_PDP_MKR_ID", PdgModel.maker);
		XDForm f = PdgModel.conn.getXDClassByName("PDG Resistor").getDefaultXDForm();
		f.getXDFormPropertyByNameInXDForm("Part Number").setStringValue("R-470");
		assertEquals(1, f.getXDItemSet().executeQuery());
		XDItem stored = f.getXDItemSet().getXDItem(0);
		// No interactive item and Boolean.FALSE; 470 stays below 1000, so the OHM form applies.
		new PdgExec().evaluatePDG(PdgModel.conn, stored, null, new String[] { r }, Boolean.FALSE);
		assertEquals("470 OHM 0.5% 0603, Ohmite", stored.getStringValue(f.getXDFormPropertyByNameInXDForm("Part Description")));
	}

	@Test
	void relatedValuesAcrossPagesAreJoinedBetweenValues() throws Exception {
		// the part numbers of all parts of the edited part's maker, read in pages of 2
		String cnf = insert("S_CNF_CLASS", "S_CNF_NAME", name("Maker Parts"), "S_CNF_CLS_ID>S_CLS_LABEL", "PDG Part", "S_CNF_TYPE",
				"RESULT");
		// A RESULT configuration on PDG Part whose path follows the maker pointer back to every
		// part with the same maker; its form property reads Part Number.
		String cic = insert("S_CIC_CLASS", "S_CIC_CNF_ID", cnf, "S_CIC_PATH", "T_PDP_MKR_ID/<T_PDP_CLASS.T_PDP_MKR_ID");
		String rpf = insert("S_RPF_CLASS", "S_RPF_CIC_ID", cic, "S_RPF_CLP_ID>S_CLP_OWNER_CLASS", "PDG Part",
				"S_RPF_CLP_ID>S_CLP_LABEL", "Part Number");
		String maker = insert("T_PDM_CLASS", "T_PDM_NAME", name("Vishay"));
		// Three numbered parts and one with a null number, all of the same maker.
		for (String no : new String[] { "P-A", "P-B", "P-C", null })
			insert("T_PDP_CLASS", "T_PDP_NO", no, "T_PDP_MKR_ID", maker);
		String r = name("R");
		rule(r, " ", "PROPERTY");
		String c = component(r, name("C"), 1, "CONFIGURATION", cnf, "MULTIVAL_SEP", ";", "MULTIVAL_LIMIT", "2");
		vd(c, "PDG Part", "Part Number", 1, "FORM_PROPERTY", rpf);
		// Pages of 2 still yield all three numbers joined with ";", and the null number adds
		// nothing.
		assertEquals("P-A;P-B;P-C", evaluate(r, "Maker", maker));
		// a value that a condition switches to another value definition leaves the next ones formatted
		String alt = name("R");
		rule(alt, " ", "FULL");
		String pkg = vd(component(alt, name("C"), 1), "PDG Part", "Package", 1);
		String s = name("R");
		rule(s, " ", "FULL");
		String no = vd(component(s, name("C"), 1, "CONFIGURATION", cnf, "MULTIVAL_SEP", ";"), "PDG Part", "Part Number", 1,
				"FORM_PROPERTY", rpf, "INCL_TYPE", "PREFIX", "LABEL_ABBR", "No", "LABEL_VALUE_SEP", ":");
		insert("VALUE_BASED_CONDITIONS", "VALUE_DEFINITION", no, "RELATIONAL_OP", "=", "COMPARED_VALUE", "P-A",
				"NEW_VALUE_DEFINITION", pkg);
		// P-A equals the compared value and is replaced by the Package value DIP without the No:
		// label; P-B and P-C keep theirs.
		assertEquals("DIP;No:P-B;No:P-C", evaluate(s, "Maker", maker, "Package", "DIP"));
	}

	@Test
	void formPropertiesWithoutARelatedValueAddNothing() throws Exception {
		// a configuration item of the class itself, whose property is not cross class
		String cnf = insert("S_CNF_CLASS", "S_CNF_NAME", name("Own"), "S_CNF_CLS_ID>S_CLS_LABEL", "PDG Part", "S_CNF_TYPE",
				"RESULT");
		// A configuration item with no path, on the class itself.
		String cic = insert("S_CIC_CLASS", "S_CIC_CNF_ID", cnf);
		String own = insert("S_RPF_CLASS", "S_RPF_CIC_ID", cic, "S_RPF_CLP_ID>S_CLP_OWNER_CLASS", "PDG Part",
				"S_RPF_CLP_ID>S_CLP_LABEL", "Package");
		String r = name("R");
		rule(r, " ", "FULL");
		String c = component(r, name("C"), 1, "CONFIGURATION", cnf);
		vd(c, "PDG Part", "Part Number", 1);
		vd(c, "PDG Part", "Package", 2, "PROP_SEP", " ", "FORM_PROPERTY", own);
		// The Package definition adds nothing, even DIP: its form property has no related value,
		// so only P9 remains.
		assertEquals("P9", evaluate(r, "Part Number", "P9", "Package", "DIP"));
		// a form property of no configuration
		String loose = insert("S_RPF_CLASS", "S_RPF_CLP_ID>S_CLP_OWNER_CLASS", "PDG Part", "S_RPF_CLP_ID>S_CLP_LABEL", "Package");
		String n = name("R");
		rule(n, " ", "FULL");
		String d = component(n, name("C"), 1);
		vd(d, "PDG Part", "Part Number", 1);
		// A form property in no configuration gives the same P9.
		vd(d, "PDG Part", "Package", 2, "PROP_SEP", " ", "FORM_PROPERTY", loose);
		assertEquals("P9", evaluate(n, "Part Number", "P9", "Package", "DIP"));
	}

	@Test
	void switchedRuleWritesItsOwnTarget() throws Exception {
		String remark = name("R");
		// This rule's target is Part Remark, not the default description.
		rule(remark, " ", "PROPERTY", "Part Remark");
		vd(component(remark, name("C"), 1), "PDG Part", "Part Number", 1);
		String r = name("R");
		rule(r, " ", "PROPERTY");
		String c = component(r, name("C"), 1);
		String pkg = vd(c, "PDG Part", "Package", 1);
		// DIP switches to the remark rule, whose Part Number goes to Part Remark; DIP itself adds
		// nothing to the description.
		insert("VALUE_BASED_CONDITIONS", "VALUE_DEFINITION", pkg, "RELATIONAL_OP", "=", "COMPARED_VALUE", "DIP", "NEW_RULE>RULE_NAME", remark);
		vd(c, "PDG Part", "Resistance", 2);
		XDItem it = PdgModel.resistor("Package", "DIP", "Part Number", "P9", "Resistance", "5");
		// An interactive item with Boolean.TRUE and no original receives both targets.
		new PdgExec().evaluatePDG(PdgModel.conn, null, it, new String[] { r }, Boolean.TRUE);
		assertEquals("P9", it.getStringValue(it.getXDForm().getXDFormPropertyByNameInXDForm("Part Remark")));
		assertEquals("5", it.getStringValue(it.getXDForm().getXDFormPropertyByNameInXDForm("Part Description")));
	}

	@Test
	void filtersAndConditions() throws Exception {
		String r = name("R");
		rule(r, " ", "PROPERTY");
		String c = component(r, name("C"), 1);
		String alt = component(r, name("ALT"), 2);
		// Prefix text, then label No and separator "." give #No.P7.
		vd(alt, "PDG Part", "Part Number", 1, "PREFIX_TEXT", "#", "INCL_TYPE", "PREFIX", "LABEL_ABBR", "No", "LABEL_VALUE_SEP", ".");
		String pkg = vd(c, "PDG Part", "Package", 1);
		insert("VALUE_FILTER", "VALUE_DEFINITION", pkg, "FILTER_VALUE", "dip", "VALUE_ABBR", "THT");
		// LIKE SOT matches SOT-23 as a prefix and replaces all of C with ALT.
		insert("VALUE_BASED_CONDITIONS", "VALUE_DEFINITION", pkg, "RELATIONAL_OP", "LIKE", "COMPARED_VALUE", "SOT",
				"NEW_COMPONENT", alt);
		String ohms = vd(c, "PDG Part", "Resistance", 2, "PROP_SEP", "/");
		// Traces: DIP filters to THT, 100 is outside 1 to 9, giving THT/100 #No.P7; SOT-23 makes C
		// into ALT, giving #No.P7 twice; QFN has no filter and 9 is in range, giving QFN/QFN
		// #No.P7.
		insert("VALUE_BASED_CONDITIONS", "VALUE_DEFINITION", ohms, "RELATIONAL_OP", "BETWEEN", "COMPARED_VALUE", "1, 9",
				"NEW_VALUE_DEFINITION", pkg);
		// a filter matches ignoring case; a condition tests the value before the filter
		assertEquals("THT/100 #No.P7", evaluate(r, "Package", "DIP", "Resistance", "100", "Part Number", "P7"));
		// LIKE is a prefix test; its component replaces the whole component
		assertEquals("#No.P7 #No.P7", evaluate(r, "Package", "SOT-23", "Resistance", "100", "Part Number", "P7"));
		// BETWEEN is inclusive and switches to another value definition's value
		assertEquals("QFN/QFN #No.P7", evaluate(r, "Package", "QFN", "Resistance", "9", "Part Number", "P7"));
	}

	@Test
	void formulasLabelsAndUnits() throws Exception {
		String r = name("R");
		rule(r, " ", "COMPONENT");
		String c = component(r, name("C"), 1, "CASE_TYPE", "Lower Case");
		String[] rules = { "A", "M", "AF", "MF" };
		for (int i = 0; i < rules.length; i++) {
			String f = name("F");
			// Multiplier 2, addend 5 on Resistance 10: A 10+5=15.0, M 10*2=20.0, AF (10+5)*2=30.0,
			// MF 10*2+5=25.0.
			insert("S_FML_TABLE", "S_FML_NAME", f, "S_FML_MULT", "2", "S_FML_ADDEND", "5", "S_FML_RULE_ADD_MULT", rules[i]);
			vd(c, "PDG Part", "Resistance", i + 1, "FORMULA>S_FML_NAME", f, "PROP_SEP", ",");
		}
		// the number is computed before its label and unit are attached
		vd(c, "PDG Part", "Tolerance", 5, "PROP_SEP", " ", "INCL_TYPE", "PREFIX", "LABEL_VALUE_SEP", "=", "INCLUDE_UOM", "1",
				"DISPLAY_DECIMAL", "1", "PREFIX_TEXT", "(", "SUFFIX_TEXT", ")");
		// a FLOAT without DISPLAY_DECIMAL is cut to an int
		vd(c, "PDG Resistor", "Power", 6, "PROP_SEP", " ", "INCL_TYPE", "SUFFIX", "LABEL_ABBR", "W", "LABEL_VALUE_SEP", " ");
		vd(c, "PDG Part", "Lead Free", 7, "PROP_SEP", " ");
		// Tolerance 1.5 gets prefix label, "=", one decimal, %, then the prefix and suffix texts:
		// (tolerance=1.5%); Power 2.75 becomes 2 with label w; Lead Free 0 shows as no, all
		// lower-cased.
		assertEquals("15.0,20.0,30.0,25.0 (tolerance=1.5%) 2 w no", evaluate(r, "Resistance", "10", "Tolerance", "1.5",
				"Power", "2.75", "Lead Free", "0"));
	}

	@Test
	void substringFixedLengthNullValueAndTruncation() throws Exception {
		String r = name("R");
		rule(r, "|", "FULL");
		String c = component(r, name("C"), 1);
		// FROM 1 TO 3 gives BCD from ABCDEF, both ends included; the second component's FROM 0
		// leaves the value whole.
		vd(c, "PDG Part", "Part Number", 1, "SUBSTRING_FROM", "1", "SUBSTRING_TO", "3");
		// FIXED_LEN 5 pads with spaces on the right: AB becomes "AB   ", and none becomes "none ".
		vd(c, "PDG Part", "Package", 2, "PROP_SEP", "-", "FIXED_LEN", "5", "NULL_VALUE", "none");
		// FIXED_LEN 6 pads the number 42 with zeros on the left: 000042.
		vd(c, "PDG Part", "Resistance", 3, "PROP_SEP", "-", "FIXED_LEN", "6");
		vd(component(r, name("C"), 2), "PDG Part", "Part Number", 1, "SUBSTRING_FROM", "0", "SUBSTRING_TO", "2");
		assertEquals("BCD-AB   -000042|ABCDEF", evaluate(r, "Part Number", "ABCDEF", "Package", "AB", "Resistance", "42"));
		// "@" is the null marker: NULL_VALUE replaces it
		assertEquals("BCD-none -000042|ABCDEF", evaluate(r, "Part Number", "ABCDEF", "Package", "@", "Resistance", "42"));
		// FULL truncation cuts the description to the target's display length (40)
		String longNo = "X1234567890123456789012345678901234567890";
		// "123-AB   -000042|" is 17 characters, so only the first 23 of longNo fit within the 40.
		assertEquals(("123-AB   -000042|" + longNo).substring(0, 40), evaluate(r, "Part Number", longNo, "Package", "AB",
				"Resistance", "42"));
	}

	@Test
	void propertyTruncationAndRulesWithoutTruncationType() throws Exception {
		// 32 characters: after ABCDEFGHIJ and a space (11) the text would be 43, over the display
		// length of 40.
		String pkg = "PACKAGE-0123456789-0123456789-01";
		String r = name("R");
		rule(r, " ", "PROPERTY");
		String c = component(r, name("C"), 1);
		vd(c, "PDG Part", "Part Number", 1);
		vd(c, "PDG Part", "Package", 2, "PROP_SEP", " ");
		// PROPERTY truncation leaves out a value that does not fit the target's display length (40)
		assertEquals("ABCDEFGHIJ", evaluate(r, "Part Number", "ABCDEFGHIJ", "Package", pkg));
		// without a truncation type nothing is cut
		String n = name("R");
		// A null truncation type: the full 43 characters are kept.
		rule(n, " ", null);
		String d = component(n, name("C"), 1);
		vd(d, "PDG Part", "Part Number", 1);
		vd(d, "PDG Part", "Package", 2, "PROP_SEP", " ");
		assertEquals("ABCDEFGHIJ " + pkg, evaluate(n, "Part Number", "ABCDEFGHIJ", "Package", pkg));
	}

	@Test
	void ruleThatMustNotOverwriteFillsOnlyAnEmptyTarget() throws Exception {
		String r = name("R");
		insert("PDG_RULE", "RULE_NAME", r);
		// The target row is inserted with OVERWRITE_FLAG 0 and FULL truncation on PDG Resistor's
		// Part Description.
		insert("TARGET_DESCRIPTION", "RULE>RULE_NAME", r, "TARGET_CLASS>S_CLS_LABEL", "PDG Resistor",
				"TARGET_PROPERTY>S_CLP_OWNER_CLASS", "PDG Part", "TARGET_PROPERTY>S_CLP_LABEL", "Part Description",
				"OVERWRITE_FLAG", "0", "TRUNC_TYPE", "FULL");
		vd(component(r, name("C"), 1), "PDG Part", "Part Number", 1);
		assertEquals("P5", evaluate(r, "Part Number", "P5"));
		// An empty target gets P5; a target already holding KEEP keeps it.
		assertEquals("KEEP", evaluate(r, "Part Number", "P5", "Part Description", "KEEP"));
	}

	@Test
	void roundingWithANegativeStartKeepsLargeNumbers() {
		PdgLib lib = new PdgLib();
		// With start -1 and end 0, both 8-digit values come back exactly as given.
		assertEquals("12345679", lib.getSubstring("12345679", -1, 0));
		assertEquals("20261213", lib.getSubstring("20261213", -1, 0));
	}
}
