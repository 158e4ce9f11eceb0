package com.i2.explore.jaguar.pdg;

import com.i2.explore.jaguar.server.system.TestServer;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;

/**
 * The PDG tests' data, made through the XD API on the test database with the server booted in the
 * test JVM: a catalog folder with "PDG Part" (target property "Part Description", 40 characters),
 * its subclass "PDG Resistor", "PDG Maker", a maker "Ohmite", the configuration "PDG Sourcing" of
 * "PDG Part" showing the maker's name, and helpers that add rules, components and value definitions.
 */
public final class PdgModel {

	public static final String DB = "XJSDB";

	public static XDConnection conn;

	public static XDConfigEntry entry;

	/** Object ids of the maker, the configuration and its result form property "Maker Name". */
	public static String maker, sourcing, makerNameRpf;

	private static int _seq;

	private static boolean _ready;

	private PdgModel() {
	}

	/**
	 * The classes and properties have fixed labels, so after the first call the rest is skipped;
	 * synchronized keeps two callers from both inserting.
	 */
	public static synchronized void prepare() throws Exception {
		if (_ready)
			return;
		// TestServer.start() returns the URL of the server booted in this JVM.
		entry = new XDConfigEntry(DB, TestServer.start());
		entry.setJ2EEServer("openejb");
		conn = XDManager.createXDConnection(entry, "admin", "admin");
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Catalog", "S_CLS_DB_NAME", "T_PDC_FOLDER", "S_CLS_TYPE", "FOLDER");
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Maker", "S_CLS_DB_NAME", "T_PDM_CLASS");
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Part", "S_CLS_DB_NAME", "T_PDP_CLASS", "S_CLS_PARENT", "PDG Catalog");
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Resistor", "S_CLS_DB_NAME", "T_PDR_CLASS", "S_CLS_PARENT", "PDG Part");
		// Columns: owner class, label, DB name, data type, pointed class, primary-key flag,
		// display length, unit. The 40-character display length of "Part Description" is what the
		// truncation tests cut to.
		String[][] props = { { "PDG Maker", "Maker Name", "T_PDM_NAME", "STRING", null, "1", null, null },
				{ "PDG Part", "Part Number", "T_PDP_NO", "STRING", null, "1", null, null },
				{ "PDG Part", "Part Description", "T_PDP_DESC", "STRING", null, "0", "40", null },
				{ "PDG Part", "Part Remark", "T_PDP_REMARK", "STRING", null, "0", "40", null },
				{ "PDG Part", "Resistance", "T_PDP_OHMS", "INTEGER", null, "0", null, null },
				{ "PDG Part", "Tolerance", "T_PDP_TOL", "FLOAT", null, "0", null, "%" },
				{ "PDG Part", "Package", "T_PDP_PKG", "STRING", null, "0", null, null },
				{ "PDG Part", "Lead Free", "T_PDP_LEAD_FREE", "BOOLEAN", null, "0", null, null },
				{ "PDG Part", "Maker", "T_PDP_MKR_ID", "POINTER", "T_PDM_CLASS", "0", null, null },
				{ "PDG Resistor", "Power", "T_PDR_WATTS", "FLOAT", null, "0", null, null } };
		for (String[] p : props)
			insert("S_CLP_TABLE", "S_CLP_OWNER_CLASS", p[0], "S_CLP_LABEL", p[1], "S_CLP_DB_NAME", p[2], "S_CLP_DATA_TYPE", p[3],
					"S_CLP_POINTED_CLASS", p[4], "S_CLP_IS_PK", p[5], "S_CLP_DISPLAY_LENGTH", p[6], "S_CLP_UOM", p[7]);
		// Clears the server's cached class data so that the following inserts into T_PDM_CLASS and
		// the other new tables see the classes and properties just added.
		conn.invalidateServerCache();
		maker = insert("T_PDM_CLASS", "T_PDM_NAME", "Ohmite");
		sourcing = insert("S_CNF_CLASS", "S_CNF_NAME", "PDG Sourcing", "S_CNF_CLS_ID>S_CLS_LABEL", "PDG Part", "S_CNF_TYPE", "RESULT");
		// The path leads from a part to its maker, so the configuration can show "Maker Name".
		String cic = insert("S_CIC_CLASS", "S_CIC_CNF_ID", sourcing, "S_CIC_PATH", "T_PDP_MKR_ID");
		makerNameRpf = insert("S_RPF_CLASS", "S_RPF_CIC_ID", cic, "S_RPF_CLP_ID>S_CLP_OWNER_CLASS", "PDG Maker",
				"S_RPF_CLP_ID>S_CLP_LABEL", "Maker Name");
		_ready = true;
	}

	/**
	 * Inserts a row of a class: pairs of a property DB name (a path "PTR>KEY" for a pointed key)
	 * and its value; returns the row's object id.
	 */
	public static String insert(String cls, String... kv) throws XDException {
		XDForm f = conn.getXDClassByDBName(cls).getDefaultXDForm();
		XDItemSet set = f.getXDItemSet();
		// The new row is at index 0, which is why getXDItem(0) picks it.
		set.insertRowAtBeginning();
		XDItem it = set.getXDItem(0);
		// kv must have even length. A null value is skipped, so callers pass optional values, such
		// as a missing truncation type or case type, as null.
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				it.setStringValue(prop(f, kv[i]), kv[i + 1]);
		it.setEditOperation(XDEditOperationENC.INSERT);
		// A failed insert throws the item's own edit exception rather than returning an id.
		if (!it.executeEdit())
			throw it.getEditXDException();
		return it.getObjectID();
	}

	public static XDFormProperty prop(XDForm f, String path) throws XDException {
		// "A>B" goes from property A to the primary key B of the class it points to, e.g.
		// "PROPERTY>S_CLP_LABEL".
		String[] p = path.split(">");
		XDFormProperty fp = f.getXDFormPropertyByDBName(p[0]);
		for (int i = 1; i < p.length; i++)
			fp = (XDFormProperty) fp.getPointedPrimaryKeyByDBName(p[i]);
		return fp;
	}

	/**
	 * A rule on "PDG Resistor" filling "Part Description" (or the target given): its target
	 * description has the given component separator and truncation type, and overwrites.
	 */
	public static void rule(String name, String sep, String trunc) throws XDException {
		rule(name, sep, trunc, "Part Description");
	}

	public static void rule(String name, String sep, String trunc, String target) throws XDException {
		insert("PDG_RULE", "RULE_NAME", name);
		insert("TARGET_DESCRIPTION", "RULE>RULE_NAME", name, "TARGET_CLASS>S_CLS_LABEL", "PDG Resistor",
				"TARGET_PROPERTY>S_CLP_OWNER_CLASS", "PDG Part", "TARGET_PROPERTY>S_CLP_LABEL", target,
				"COMPONENT_SEP", sep, "OVERWRITE_FLAG", "1", "TRUNC_TYPE", trunc);
	}

	/**
	 * A SPECS component used by the rule at the given sequence; more component and rule-component
	 * values as pairs (CASE_TYPE goes to the rule's link); returns its object id.
	 */
	public static String component(String rule, String id, int seq, String... kv) throws XDException {
		String caseType = null;
		// Four slots for the two fixed pairs, then a copy of kv. For ("CASE_TYPE", "Upper Case")
		// the value is blanked here so that insert skips it on COMPONENT; the value goes to
		// RULE_COMPONENTS instead.
		String[] own = new String[kv.length + 4];
		own[0] = "COMPONENT_ID";
		own[1] = id;
		own[2] = "OP_FUNCTION";
		own[3] = "NONE";
		for (int i = 0; i < kv.length; i += 2) {
			own[4 + i] = kv[i];
			own[5 + i] = kv[i + 1];
			if (kv[i].equals("CASE_TYPE")) {
				caseType = kv[i + 1];
				own[5 + i] = null;
			}
		}
		String[] all = new String[own.length + 2];
		System.arraycopy(own, 0, all, 0, own.length);
		all[own.length] = "SPECS_INDICATOR";
		all[own.length + 1] = "SPECS";
		String obj = insert("COMPONENT", all);
		insert("RULE_COMPONENTS", "RULE>RULE_NAME", rule, "COMPONENT_USED", obj, "COMPONENT_SEQUENCE", String.valueOf(seq),
				"CASE_TYPE", caseType);
		return obj;
	}

	/**
	 * An active value definition of the component on a property of "PDG Part" or "PDG Resistor";
	 * more values as pairs; returns its object id.
	 */
	public static String vd(String comp, String owner, String label, int seq, String... kv) throws XDException {
		// Ten slots for the five fixed pairs, followed by kv.
		String[] all = new String[kv.length + 10];
		String[] base = { "COMPONENT", comp, "PROPERTY>S_CLP_OWNER_CLASS", owner, "PROPERTY>S_CLP_LABEL", label,
				"PROPERTY_SEQUENCE", String.valueOf(seq), "ACTIVE_FLAG", "1" };
		System.arraycopy(base, 0, all, 0, 10);
		System.arraycopy(kv, 0, all, 10, kv.length);
		return insert("VALUE_DEFINITION", all);
	}

	/** A unique name for a test's rule or component. */
	public static synchronized String name(String s) {
		return s + (++_seq);
	}

	/**
	 * A resistor being edited (an unsaved row of its default form) with values by label.
	 */
	public static XDItem resistor(String... kv) throws XDException {
		XDForm f = conn.getXDClassByName("PDG Resistor").getDefaultXDForm();
		// The row is never inserted: it stays an unsaved item for interactive evaluation.
		f.getXDItemSet().insertRowAtBeginning();
		XDItem it = f.getXDItemSet().getXDItem(0);
		for (int i = 0; i < kv.length; i += 2)
			it.setStringValue(f.getXDFormPropertyByNameInXDForm(kv[i]), kv[i + 1]);
		return it;
	}

	/**
	 * Runs the rule on a resistor being edited (interactive mode) and returns the description.
	 */
	public static String evaluate(String rule, String... kv) throws XDException {
		XDItem it = resistor(kv);
		// No original item is passed, the edited item is, and interactive mode is on.
		new PdgExec().evaluatePDG(conn, null, it, new String[] { rule }, Boolean.TRUE);
		return it.getStringValue(it.getXDForm().getXDFormPropertyByNameInXDForm("Part Description"));
	}
}
