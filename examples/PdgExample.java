import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.pdgejbproxy.EJBPDGProxy;
import com.i2.explore.jaguar.pdg.PdgExec;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDManager;

/**
 * Example: property-description generation (PDG) as a user of the data layer runs it, against the
 * running server (its EJBPDG bean caches the rule model).
 *
 * On its first run it makes, through the XD API, the catalog classes "PDG Part" (with the target
 * property "Part Description") and "PDG Resistor", "PDG Maker" with a maker, the configuration
 * "PDG Sourcing" of "PDG Part" showing the maker's name, and the rule "Resistor Description": a
 * component ELEC (resistance, with a value-based condition that switches to a kOhm value
 * definition with a formula; tolerance with its unit; package with a filter) and a component SRC
 * on the configuration (the maker's name through the form property; lead free with a filter).
 * Each run then edits the resistor R-100, calls PdgExec.evaluatePDG and prints the description,
 * evaluates again from the cache bean, shows the edit checks of the custom functions, and shows
 * that a committed model edit empties the cache.
 *
 * Run from the repository root with the server started (README, "PDG").
 */
public class PdgExample {

	static final String RULE = "Resistor Description";

	/**
	 * Shared by every helper below; main sets it before any of them run.
	 */
	static XDConnection con;

	public static void main(String[] args) throws Exception {
		ServerConfig sc = ServerConfigReader.getServerConfig();
		XDConfigEntry entry = new XDConfigEntry("XJSDB", "ejbd://127.0.0.1:" + sc.getConfig("EJBD_PORT").trim());
		entry.setJ2EEServer(sc.getConfig("J2EE_SERVER"));
		con = XDManager.createXDConnection(entry, "admin", "admin");
		// The proxy uses the connection's URL and server. It is used only to check whether the
		// rule is cached.
		EJBPDGProxy cache = new EJBPDGProxy(new EJBSessionInfo(entry.getServerURL(), entry.getJ2EEServer()));
		try {
			// The PDG Resistor class marks the model as built, so only the first run builds it.
			if (con.getXDClassByName("PDG Resistor") == null)
				buildModel();

			// edit the resistor: a new resistance and lead free, then generate its description
			XDForm f = con.getXDClassByName("PDG Resistor").getDefaultXDForm();
			f.getXDFormPropertyByNameInXDForm("Part Number").setStringValue("R-100");
			f.getXDItemSet().executeQuery();
			XDItem item = f.getXDItemSet().getXDItem(0);
			System.out.println("R-100 stored: Resistance " + value(item, "Resistance") + ", Lead Free " + value(item, "Lead Free")
					+ ", Part Description " + value(item, "Part Description"));
			set(item, "Resistance", "2200");
			set(item, "Lead Free", "1");
			// Writes Part Description into the item in memory. 2200 is at least 1000, so the kOhm
			// definition applies. Its kilo formula multiplies by 0.001 and adds 0, so 2200 becomes
			// 2.2 with the kOhm suffix.
			new PdgExec().evaluatePDG(con, null, item, new String[] { RULE }, Boolean.TRUE);
			System.out.println("R-100 edited (Resistance 2200, Lead Free YES): Part Description = " + value(item, "Part Description"));
			// Saving the item runs the edit checks of the custom functions; a refusal throws.
			item.setEditOperation(XDEditOperationENC.MODIFY);
			check(item);

			// a second evaluation: the model comes from the EJBPDG bean's cache
			System.out.println("Rule in the EJBPDG cache before the second evaluation: " + (cache.getRule("XJSDB", RULE) != null));
			set(item, "Resistance", "470");
			set(item, "Lead Free", "0");
			new PdgExec().evaluatePDG(con, null, item, new String[] { RULE }, Boolean.TRUE);
			System.out.println("Second evaluation (Resistance 470, Lead Free NO): Part Description = " + value(item, "Part Description"));

			// PDGCfTargetDesc: a target class outside the target property's class hierarchy is refused
			XDItem t = row("TARGET_DESCRIPTION", "RULE>RULE_NAME", RULE, "TARGET_CLASS>S_CLS_LABEL", "PDG Maker",
					"TARGET_PROPERTY>S_CLP_OWNER_CLASS", "PDG Part", "TARGET_PROPERTY>S_CLP_LABEL", "Part Description");
			System.out.println("Target description with target class PDG Maker: " + (t.executeEdit() ? "accepted"
					: "refused, " + t.getEditXDException().getClass().getSimpleName() + ": " + t.getEditXDException().getMessage()));

			// PDGCfValueDef: a value definition on a form property makes its component DERIVED
			String comp = insert("COMPONENT", "COMPONENT_ID", "CHECK " + System.currentTimeMillis(), "OP_FUNCTION", "NONE",
					"SPECS_INDICATOR", "SPECS", "CONFIGURATION", find("S_CNF_CLASS", "S_CNF_NAME", "PDG Sourcing"));
			System.out.print("Component " + comp + ": " + indicator(comp));
			String vd = insert("VALUE_DEFINITION", "COMPONENT", comp, "PROPERTY>S_CLP_OWNER_CLASS", "PDG Maker",
					"PROPERTY>S_CLP_LABEL", "Maker Name", "PROPERTY_SEQUENCE", "1", "ACTIVE_FLAG", "1", "FORM_PROPERTY",
					find("S_RPF_CLASS", "S_RPF_CLP_ID>S_CLP_LABEL", "Maker Name"));
			System.out.println(", after a value definition on the form property Maker Name: " + indicator(comp));
			// The value definition points at the component, so it is deleted first.
			delete("VALUE_DEFINITION", vd);
			delete("COMPONENT", comp);

			// PDGCf: a committed edit of the model empties the cache
			new PdgExec().evaluatePDG(con, null, item, new String[] { RULE }, Boolean.TRUE);
			System.out.println("Rule in the EJBPDG cache after an evaluation: " + (cache.getRule("XJSDB", RULE) != null));
			XDForm tf = con.getXDClassByDBName("TARGET_DESCRIPTION").getDefaultXDForm();
			prop(tf, "RULE>RULE_NAME").setStringValue(RULE);
			tf.getXDItemSet().executeQuery();
			XDItem td = tf.getXDItemSet().getXDItem(0);
			td.setStringValue(tf.getXDFormPropertyByDBName("COMPONENT_SEP"), ", ");
			td.setEditOperation(XDEditOperationENC.MODIFY);
			check(td);
			System.out.println("Rule in the EJBPDG cache after a committed model edit: " + (cache.getRule("XJSDB", RULE) != null));
		}
		finally {
			con.close();
		}
	}

	/** The catalog classes, the maker, the configuration, the resistor R-100 and the rule model. */
	static void buildModel() throws XDException {
		// Parents are written before children: folder, then PDG Part, then PDG Resistor. PDG Maker
		// comes before the pointer property that names its table.
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Catalog", "S_CLS_DB_NAME", "X_PDC_FOLDER", "S_CLS_TYPE", "FOLDER");
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Maker", "S_CLS_DB_NAME", "X_PDM_CLASS");
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Part", "S_CLS_DB_NAME", "X_PDP_CLASS", "S_CLS_PARENT", "PDG Catalog");
		insert("S_CLS_TABLE", "S_CLS_LABEL", "PDG Resistor", "S_CLS_DB_NAME", "X_PDR_CLASS", "S_CLS_PARENT", "PDG Part");
		// The columns are owner, label, DB name, type, pointed class, primary key flag, display
		// length and unit. Null columns are skipped by row().
		String[][] props = { { "PDG Maker", "Maker Name", "X_PDM_NAME", "STRING", null, "1", null, null },
				{ "PDG Part", "Part Number", "X_PDP_NO", "STRING", null, "1", null, null },
				{ "PDG Part", "Part Description", "X_PDP_DESC", "STRING", null, "0", "40", null },
				{ "PDG Part", "Resistance", "X_PDP_OHMS", "INTEGER", null, "0", null, null },
				{ "PDG Part", "Tolerance", "X_PDP_TOL", "FLOAT", null, "0", null, "%" },
				{ "PDG Part", "Package", "X_PDP_PKG", "STRING", null, "0", null, null },
				{ "PDG Part", "Lead Free", "X_PDP_LEAD_FREE", "BOOLEAN", null, "0", null, null },
				{ "PDG Part", "Maker", "X_PDP_MKR_ID", "POINTER", "X_PDM_CLASS", "0", null, null } };
		for (String[] p : props)
			insert("S_CLP_TABLE", "S_CLP_OWNER_CLASS", p[0], "S_CLP_LABEL", p[1], "S_CLP_DB_NAME", p[2], "S_CLP_DATA_TYPE", p[3],
					"S_CLP_POINTED_CLASS", p[4], "S_CLP_IS_PK", p[5], "S_CLP_DISPLAY_LENGTH", p[6], "S_CLP_UOM", p[7]);
		// Lets the rows below use the new classes' DB names.
		con.invalidateServerCache();
		// The maker's object id fills the resistor's pointer X_PDP_MKR_ID.
		String maker = insert("X_PDM_CLASS", "X_PDM_NAME", "Ohmite");
		insert("X_PDR_CLASS", "X_PDP_NO", "R-100", "X_PDP_OHMS", "470", "X_PDP_TOL", "0.5", "X_PDP_PKG", "SMD-0603",
				"X_PDP_LEAD_FREE", "0", "X_PDP_MKR_ID", maker);
		// The configuration on PDG Part reaches the maker through X_PDP_MKR_ID. Its form property
		// shows PDG Maker's Maker Name.
		String cnf = insert("S_CNF_CLASS", "S_CNF_NAME", "PDG Sourcing", "S_CNF_CLS_ID>S_CLS_LABEL", "PDG Part", "S_CNF_TYPE", "RESULT");
		String cic = insert("S_CIC_CLASS", "S_CIC_CNF_ID", cnf, "S_CIC_PATH", "X_PDP_MKR_ID");
		String rpf = insert("S_RPF_CLASS", "S_RPF_CIC_ID", cic, "S_RPF_CLP_ID>S_CLP_OWNER_CLASS", "PDG Maker",
				"S_RPF_CLP_ID>S_CLP_LABEL", "Maker Name");

		// the kOhm value definition that the resistance condition switches to, in its own rule
		rule("Resistor kOhm");
		insert("S_FML_TABLE", "S_FML_NAME", "kilo", "S_FML_MULT", "0.001", "S_FML_ADDEND", "0", "S_FML_RULE_ADD_MULT", "M");
		String kOhm = vd(component("Resistor kOhm", "KOHM", 1, null, null), "Resistance", 1, "FORMULA>S_FML_NAME", "kilo",
				"INCL_TYPE", "SUFFIX", "LABEL_ABBR", "kOhm", "LABEL_VALUE_SEP", " ");

		rule(RULE);
		String elec = component(RULE, "ELEC", 1, "Upper Case", null);
		String ohms = vd(elec, "Resistance", 1, "INCL_TYPE", "SUFFIX", "LABEL_ABBR", "Ohm", "LABEL_VALUE_SEP", " ");
		// A resistance of 1000 or more switches to the kOhm value definition.
		insert("VALUE_BASED_CONDITIONS", "VALUE_DEFINITION", ohms, "RELATIONAL_OP", ">=", "COMPARED_VALUE", "1000",
				"NEW_VALUE_DEFINITION", kOhm);
		vd(elec, "Tolerance", 2, "INCLUDE_UOM", "1", "DISPLAY_DECIMAL", "1", "PROP_SEP", " ");
		String pkg = vd(elec, "Package", 3, "PROP_SEP", " ");
		// SMD-0603 is shown as 0603.
		insert("VALUE_FILTER", "VALUE_DEFINITION", pkg, "FILTER_VALUE", "SMD-0603", "VALUE_ABBR", "0603");
		String src = component(RULE, "SRC", 2, null, cnf);
		// Written without vd(), which fixes the owner class to PDG Part. The property is Maker
		// Name of PDG Maker, read through the form property.
		insert("VALUE_DEFINITION", "COMPONENT", src, "PROPERTY>S_CLP_OWNER_CLASS", "PDG Maker", "PROPERTY>S_CLP_LABEL",
				"Maker Name", "PROPERTY_SEQUENCE", "1", "ACTIVE_FLAG", "1", "FORM_PROPERTY", rpf);
		String lf = vd(src, "Lead Free", 2, "PROP_SEP", " ");
		// YES is shown as RoHS. NO has no abbreviation.
		insert("VALUE_FILTER", "VALUE_DEFINITION", lf, "FILTER_VALUE", "YES", "VALUE_ABBR", "RoHS");
		insert("VALUE_FILTER", "VALUE_DEFINITION", lf, "FILTER_VALUE", "NO");
		System.out.println("Made the PDG example's classes and the rule \"" + RULE + "\" (component SRC: " + indicator(src) + ")");
	}

	/**
	 * Each rule targets PDG Resistor's Part Description, with overwrite on and FULL truncation.
	 */
	static void rule(String name) throws XDException {
		insert("PDG_RULE", "RULE_NAME", name);
		insert("TARGET_DESCRIPTION", "RULE>RULE_NAME", name, "TARGET_CLASS>S_CLS_LABEL", "PDG Resistor",
				"TARGET_PROPERTY>S_CLP_OWNER_CLASS", "PDG Part", "TARGET_PROPERTY>S_CLP_LABEL", "Part Description",
				"COMPONENT_SEP", ", ", "OVERWRITE_FLAG", "1", "TRUNC_TYPE", "FULL");
	}

	static String component(String rule, String id, int seq, String caseType, String cnf) throws XDException {
		// A null cnf or caseType leaves that column unset, since row() skips nulls.
		String c = insert("COMPONENT", "COMPONENT_ID", id, "OP_FUNCTION", "NONE", "SPECS_INDICATOR", "SPECS", "CONFIGURATION", cnf);
		insert("RULE_COMPONENTS", "RULE>RULE_NAME", rule, "COMPONENT_USED", c, "COMPONENT_SEQUENCE", String.valueOf(seq),
				"CASE_TYPE", caseType);
		return c;
	}

	static String vd(String comp, String label, int seq, String... kv) throws XDException {
		// The ten base entries come first, then kv, which must hold pairs.
		String[] all = new String[kv.length + 10];
		String[] base = { "COMPONENT", comp, "PROPERTY>S_CLP_OWNER_CLASS", "PDG Part", "PROPERTY>S_CLP_LABEL", label,
				"PROPERTY_SEQUENCE", String.valueOf(seq), "ACTIVE_FLAG", "1" };
		System.arraycopy(base, 0, all, 0, 10);
		System.arraycopy(kv, 0, all, 10, kv.length);
		return insert("VALUE_DEFINITION", all);
	}

	/** A new row of a class with values by DB name ("PTR>KEY" for a pointed key), not yet saved. */
	static XDItem row(String cls, String... kv) throws XDException {
		XDForm f = con.getXDClassByDBName(cls).getDefaultXDForm();
		f.getXDItemSet().insertRowAtBeginning();
		XDItem it = f.getXDItemSet().getXDItem(0);
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				it.setStringValue(prop(f, kv[i]), kv[i + 1]);
		it.setEditOperation(XDEditOperationENC.INSERT);
		return it;
	}

	/**
	 * Throws the edit's exception when the row is refused.
	 */
	static String insert(String cls, String... kv) throws XDException {
		XDItem it = row(cls, kv);
		check(it);
		return it.getObjectID();
	}

	static void delete(String cls, String id) throws XDException {
		XDForm f = con.getXDClassByDBName(cls).getDefaultXDForm();
		// Selects the row by object id before the delete.
		f.setObjectIDProperty(id);
		f.getXDItemSet().executeQuery();
		XDItem it = f.getXDItemSet().getXDItem(0);
		it.setEditOperation(XDEditOperationENC.DELETE);
		check(it);
	}

	static void check(XDItem it) throws XDException {
		// executeEdit returns false when the edit is refused.
		if (!it.executeEdit())
			throw it.getEditXDException();
	}

	/** The object id of the first row whose property (a DB name path) has the value. */
	static String find(String cls, String path, String value) throws XDException {
		XDForm f = con.getXDClassByDBName(cls).getDefaultXDForm();
		prop(f, path).setStringValue(value);
		f.getXDItemSet().executeQuery();
		// Only the first match is used.
		return f.getXDItemSet().getXDItem(0).getObjectID();
	}

	static String indicator(String comp) throws XDException {
		XDForm f = con.getXDClassByDBName("COMPONENT").getDefaultXDForm();
		f.setObjectIDProperty(comp);
		f.getXDItemSet().executeQuery();
		return f.getXDItemSet().getCanonicalStringValue(0, f.getXDFormPropertyByDBName("SPECS_INDICATOR"));
	}

	/**
	 * "A>B" reads A on the form, then B as the pointed primary key of A, to any depth.
	 */
	static XDFormProperty prop(XDForm f, String path) throws XDException {
		String[] p = path.split(">");
		XDFormProperty fp = f.getXDFormPropertyByDBName(p[0]);
		for (int i = 1; i < p.length; i++)
			fp = (XDFormProperty) fp.getPointedPrimaryKeyByDBName(p[i]);
		return fp;
	}

	static String value(XDItem it, String label) throws XDException {
		return it.getStringValue(it.getXDForm().getXDFormPropertyByNameInXDForm(label));
	}

	static void set(XDItem it, String label, String v) throws XDException {
		it.setStringValue(it.getXDForm().getXDFormPropertyByNameInXDForm(label), v);
	}
}
