/*
 * Runs one connection to XJSDB through the whole MLS admin example. makeClasses first saves the
 * metadata rows, through row, that every later lookup by class label depends on. The edit and
 * query services then share that connection. subordinate builds unsaved rows that are handed to
 * createSubordinates. After each step, descr, classAction and codes read the current state back,
 * and print formats each property array the services return.
 */
import com.i2.explore.jaguar.mlsapiimp.MLSAdminEditServiceImp;
import com.i2.explore.jaguar.mlsapiimp.MLSAdminQueryServiceImp;
import com.i2.explore.mlsapi.MLSAdminEditService;
import com.i2.explore.mlsapi.MLSAdminQueryService;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDProperty;

/**
 * Example: the MLS admin services on the data layer, printing each result. It first makes its own
 * classes through the XD API, as rows of the metadata classes "Classes" and "Class Properties":
 * "Product" (Product Name, localizable Product Descr) and its subclass "Book" (localizable Book
 * Title). Then it adds locale groups and deletes one, localises Product Descr for two locale
 * groups, runs the queries, removes the subordinates of one locale group, then the rest, and
 * deletes the locale groups it added, so it can run again.
 *
 * Run from the repository root (README, "MLS admin services").
 */
public class MLSExample {

	public static void main(String[] args) throws Exception {
		XDConnection con = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
		try {
			// Must come before the services are used, since "Product", "Book" and "Product Descr"
			// are looked up by label from then on. row saves with INSERTORMODIFY, which is what
			// lets a second run get past this step.
			makeClasses(con);
			MLSAdminEditService edit = new MLSAdminEditServiceImp();
			MLSAdminQueryService query = new MLSAdminQueryServiceImp();
			edit.setConnection(con);
			query.setConnection(con);

			// codes is printed after each change of locale groups, so the output shows the groups
			// before and after es_ES is removed.
			edit.addLocaleGroup(new String[] { "fr_FR", "de_DE", "es_ES" });
			System.out.println("Locale groups added: " + codes(con));
			edit.deleteLocaleGroup("es_ES");
			System.out.println("Locale group es_ES deleted: " + codes(con));
			// Each refused call is caught and printed here, so the expected XDException does not
			// end the run before the cleanup further down.
			try {
				edit.addLocaleGroup("");
			} catch (XDException e) {
				System.out.println("Refused: " + e.getMessage());
			}
			try {
				edit.deleteLocaleGroup("xx_XX");
			} catch (XDException e) {
				System.out.println("Refused: " + e.getMessage());
			}

			// This overload takes a single label, and per the printed title it also covers the
			// subclass Book, unlike the array overload used later.
			print("Localizable properties of Product and its subclasses", query.getLocalizableXDProperties("Product"));

			// the edit service reads the locale groups when it is given the connection
			edit.setConnection(con);
			// Filtering by owner class and label leaves the Product Descr row that makeClasses
			// saved, and getXDItem(0) takes it.
			XDForm clp = con.getXDClassByName("Class Properties").getDetailXDForm();
			clp.getXDFormPropertyByDBName("S_CLP_OWNER_CLASS").setStringValue("Product");
			clp.getXDFormPropertyByDBName("S_CLP_LABEL").setStringValue("Product Descr");
			clp.getXDItemSet().executeQuery();
			XDItem composite = clp.getXDItemSet().getXDItem(0);
			composite.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_COMPOSITE_TYPE"), "L");
			// Marked MODIFY but not executed here; createSubordinates gets it together with the
			// two unsaved INSERT rows.
			composite.setEditOperation(XDEditOperationENC.MODIFY);
			// Fetched apart from clp, so the rows that subordinate inserts land in this item set
			// and not in the one holding the composite.
			XDForm subs = con.getXDClassByName("Class Properties").getDetailXDForm();
			edit.createSubordinates(composite, new XDItem[] { subordinate(con, subs, "fr_FR"), subordinate(con, subs, "de_DE") });
			System.out.println("Product Descr localised; class action of Product: " + classAction(con, "Product"));

			print("Subordinates of Product Descr", descr(con).getSubordinateXDProperties());
			print("Localizable properties of Product", query.getLocalizableXDProperties(new String[] { "Product" }));
			print("Localized properties of Product", query.getLocalizedXDPropertiesByClassLabel(new String[] { "Product" }));
			print("Localized properties of S_PRD_CLASS", query.getLocalizedXDPropertiesByClassDBName(new String[] { "S_PRD_CLASS" }));
			print("Localized properties of Product for fr_FR", query.getLocalizedXDProperties(new String[] { "Product" }, new String[] { "fr_FR" }));
			print("Localized properties of classes whose label contains 'Prod'", query.getLocalizedXDProperties("Prod"));
			// The name looked for is the label that subordinate gives the fr_FR row.
			print("Localized properties named 'Product Descr fr_FR'", query.getLocalizedXDPropertiesByNameInXDForm("Prod", "Product Descr fr_FR"));
			print("Non-localized properties of Product", query.getNonLocalizedXDProperties(new String[] { "Product" }));
			print("Non-localizable properties of Product", query.getNonLocalizableXDProperties(new String[] { "Product" }));
			print("Non-localizable properties of Product and its subclasses", query.getNonLocalizableXDProperties("Product"));
			print("All localized properties of Product and its subclasses", query.getAllLocalizedXDProperties("Product"));

			// Limited to de_DE, so only the fr_FR subordinate should be left before the full
			// removal on the next lines.
			edit.removeAllSubordinates(con.getXDClassByName("Product"), new String[] { "de_DE" });
			print("Subordinates of Product Descr after removing de_DE", descr(con).getSubordinateXDProperties());
			edit.removeSubordinates(descr(con));
			print("Subordinates of Product Descr after removing all", descr(con).getSubordinateXDProperties());
			System.out.println("Product Descr composite: " + descr(con).isComposite() + "; class action of Product: " + classAction(con, "Product"));
			// By now Product Descr has no subordinates left, and a second removal is expected to
			// be refused.
			try {
				edit.removeSubordinates(descr(con));
			} catch (XDException e) {
				System.out.println("Refused: " + e.getMessage());
			}

			// Deleting the two remaining groups returns the locale groups to their state before
			// the run.
			edit.deleteLocaleGroup("de_DE");
			edit.deleteLocaleGroup("fr_FR");
			System.out.println("Locale groups de_DE and fr_FR deleted: " + codes(con));
		} finally {
			con.close();
		}
	}

	/** Product (Product Name, Product Descr) and its subclass Book (Book Title), as metadata rows. */
	static void makeClasses(XDConnection con) throws XDException {
		// Each entry is label, DB name and parent label; a null parent leaves Product without one,
		// and Book's parent is Product.
		String[][] classes = { { "Product", "S_PRD_CLASS", null }, { "Book", "S_BOK_CLASS", "Product" } };
		for (String[] c : classes) {
			XDForm f = con.getXDClassByName("Classes").getDetailXDForm();
			row(f, new String[] { "S_CLS_LABEL", "S_CLS_DB_NAME", "S_CLS_PARENT" }, c);
		}
		// Columns are owner, label, DB name, primary-key flag and localizable flag: Product Name
		// is the key and not localizable, while both descriptive properties are localizable.
		String[][] props = { { "Product", "Product Name", "S_PRD_NAME", "1", "0" }, { "Product", "Product Descr", "S_PRD_DESCR", "0", "1" },
				{ "Book", "Book Title", "S_BOK_TITLE", "0", "1" } };
		for (String[] p : props) {
			XDForm f = con.getXDClassByName("Class Properties").getDetailXDForm();
			row(f, new String[] { "S_CLP_OWNER_CLASS", "S_CLP_LABEL", "S_CLP_DB_NAME", "S_CLP_IS_PK", "S_CLP_IS_LOCALIZABLE", "S_CLP_DATA_TYPE" },
					new String[] { p[0], p[1], p[2], p[3], p[4], "STRING" });
		}
		// Called once, after all five rows are saved and before main looks the new classes up by
		// label.
		con.invalidateServerCache();
	}

	/**
	 * dbNames and values are paired by index, so values needs at least as many entries;
	 * insertRowAtEnd returns the index of the new row.
	 */
	static void row(XDForm f, String[] dbNames, String[] values) throws XDException {
		XDItemSet set = f.getXDItemSet();
		XDItem item = set.getXDItem(set.insertRowAtEnd());
		for (int i = 0; i < dbNames.length; i++)
			item.setStringValue(f.getXDFormPropertyByDBName(dbNames[i]), values[i]);
		item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		item.executeEdit();
	}

	/** A new Class Properties row: the Product Descr of one locale group. */
	static XDItem subordinate(XDConnection con, XDForm clp, String code) throws XDException {
		// Finds the locale group by its code; the object id of its first row becomes S_CLP_LGR_ID
		// below.
		XDForm lgr = con.getXDClassByName("Locale Group").getDefaultXDForm();
		lgr.getXDFormPropertyByNameInXDForm("Locale Code").setStringValue(code);
		lgr.getXDItemSet().executeQuery();
		XDItem item = clp.getXDItemSet().getXDItem(clp.getXDItemSet().insertRowAtEnd());
		item.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_OWNER_CLASS"), "Product");
		item.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_LABEL"), "Product Descr " + code);
		// For example, fr_FR gives the DB name S_PRD_DESCR_FR_FR and the label "Product Descr
		// fr_FR".
		item.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_DB_NAME"), "S_PRD_DESCR_" + code.toUpperCase());
		item.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_DATA_TYPE"), "STRING");
		item.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_LGR_ID"), lgr.getXDItemSet().getXDItem(0).getObjectID());
		// Left unsaved on purpose, so the row goes to createSubordinates rather than into the
		// table on its own.
		item.setEditOperation(XDEditOperationENC.INSERT);
		return item;
	}

	/**
	 * Each call fetches the property afresh instead of reusing an object obtained before the
	 * subordinates changed.
	 */
	static XDProperty descr(XDConnection con) throws XDException {
		return con.getXDClassByName("Product").getDetailXDForm().getXDFormPropertyByLabel("Product Descr");
	}

	/**
	 * Returns S_CLS_ACTION of the first Classes row with that label, which main prints before and
	 * after the subordinates change.
	 */
	static String classAction(XDConnection con, String label) throws XDException {
		XDForm f = con.getXDClassByName("Classes").getDetailXDForm();
		f.getXDFormPropertyByDBName("S_CLS_LABEL").setStringValue(label);
		f.getXDItemSet().executeQuery();
		return f.getXDItemSet().getXDItem(0).getStringValue(f.getXDFormPropertyByDBName("S_CLS_ACTION"));
	}

	static String codes(XDConnection con) throws XDException {
		XDForm f = con.getXDClassByName("Locale Group").getDefaultXDForm();
		XDFormProperty code = f.getXDFormPropertyByNameInXDForm("Locale Code");
		StringBuffer sb = new StringBuffer();
		XDItemSet set = f.getXDItemSet();
		// Pages until executeQuery or getNextPage returns 0. With no groups the result is "[]",
		// and otherwise codes are joined with ", ".
		for (int n = set.executeQuery(); n > 0; n = set.getNextPage())
			for (int i = 0; i < set.getNumberOfRows(); i++)
				sb.append(sb.length() == 0 ? "" : ", ").append(set.getXDItem(i).getStringValue(code));
		return "[" + sb + "]";
	}

	/**
	 * A null array prints "null" and an empty one "[]". Each entry is owning class label, a dot
	 * and the DB name, and subordinates add their locale code, as in "Product.S_PRD_DESCR_FR_FR
	 * (fr_FR)".
	 */
	static void print(String title, XDProperty[] props) throws XDException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; props != null && i < props.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(props[i].getOwningXDClass().getLabel()).append('.').append(props[i].getDBName());
			if (props[i].isSubordinate())
				sb.append(" (").append(props[i].getXDLocaleGroup().getCode()).append(')');
		}
		System.out.println(title + ": " + (props == null ? "null" : "[" + sb + "]"));
	}
}
