/*
 * Exercises the MLS admin edit and query services on classes inserted as metadata rows before any
 * test: Product with a primary-key Product Name and a localizable Product Descr, and its subclass
 * Book with a localizable Book Title. All tests share one admin connection, _con, and the
 * database, so locale groups and subordinates one test leaves are visible to the others. Each
 * service is bound to _con with setConnection before use. localize builds a composite property
 * with its subordinate rows and passes them to createSubordinates; names renders properties as
 * Owner.DB_NAME, plus the locale code for a subordinate, so results compare as sorted string sets.
 */
package com.i2.explore.jaguar.mlsapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.i2.explore.TestRoot;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDProperty;

/**
 * The MLS admin services on classes made for the test as metadata rows,
 * "Product" (Product Name, localizable Product Descr) and its subclass "Book" (localizable Book
 * Title).
 */
class MLSAdminServiceTest {

	/**
	 * Tests switch its commit mode and must hand it back in AUTO, which the last assertion of
	 * createsAndRemovesSubordinates checks.
	 */
	private static XDConnection _con;

	@BeforeAll
	static void connect() throws Exception {
		// The classes below go into a freshly copied server root.
		TestRoot.prepare();
		_con = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
		// Each row gives a metadata class, then DB-name and value pairs, all as strings; Book
		// names Product as its parent, and the flags mark Product Name as key and both texts as
		// localizable.
		String[][] rows = { { "Classes", "S_CLS_LABEL", "Product", "S_CLS_DB_NAME", "S_PRD_CLASS" },
				{ "Classes", "S_CLS_LABEL", "Book", "S_CLS_DB_NAME", "S_BOK_CLASS", "S_CLS_PARENT", "Product" },
				{ "Class Properties", "S_CLP_OWNER_CLASS", "Product", "S_CLP_LABEL", "Product Name", "S_CLP_DB_NAME", "S_PRD_NAME",
						"S_CLP_DATA_TYPE", "STRING", "S_CLP_IS_PK", "1" },
				{ "Class Properties", "S_CLP_OWNER_CLASS", "Product", "S_CLP_LABEL", "Product Descr", "S_CLP_DB_NAME", "S_PRD_DESCR",
						"S_CLP_DATA_TYPE", "STRING", "S_CLP_IS_LOCALIZABLE", "1" },
				{ "Class Properties", "S_CLP_OWNER_CLASS", "Book", "S_CLP_LABEL", "Book Title", "S_CLP_DB_NAME", "S_BOK_TITLE",
						"S_CLP_DATA_TYPE", "STRING", "S_CLP_IS_LOCALIZABLE", "1" } };
		for (String[] r : rows) {
			XDForm f = _con.getXDClassByName(r[0]).getDetailXDForm();
			XDItem item = f.getXDItemSet().getXDItem(f.getXDItemSet().insertRowAtEnd());
			// Pairs start at index 1 and step by 2, so each row needs an odd length.
			for (int i = 1; i < r.length; i += 2)
				item.setStringValue(f.getXDFormPropertyByDBName(r[i]), r[i + 1]);
			item.setEditOperation(XDEditOperationENC.INSERT);
			item.executeEdit();
		}
		// Invalidates the server cache after the metadata inserts, before any test asks for
		// Product or Book.
		_con.invalidateServerCache();
	}

	@AfterAll
	static void close() throws XDException {
		_con.close();
	}

	@Test
	void addsAndDeletesLocaleGroupsAndRefusesBadCodes() throws Exception {
		MLSAdminEditServiceImp edit = new MLSAdminEditServiceImp();
		edit.setConnection(_con);
		// The array form adds several codes in one call.
		edit.addLocaleGroup(new String[] { "it_IT", "nl_NL" });
		assertTrue(codes(_con).containsAll(Arrays.asList("it_IT", "nl_NL")), codes(_con).toString());
		edit.deleteLocaleGroup("nl_NL");
		assertFalse(codes(_con).contains("nl_NL"));
		assertTrue(codes(_con).contains("it_IT"));

		// An empty code, a second delete of nl_NL and an empty array are each refused with their
		// own message.
		assertEquals("Error in Add Locale Group:Can't Add NULL Locale Group Code",
				assertThrows(XDException.class, () -> edit.addLocaleGroup("")).getMessage());
		assertEquals("Invalid Locale Group Code", assertThrows(XDException.class, () -> edit.deleteLocaleGroup("nl_NL")).getMessage());
		assertEquals("No Locale Groups to Add", assertThrows(XDException.class, () -> edit.addLocaleGroup(new String[0])).getMessage());
		// a failed insert is reported: this code is longer than its column
		assertTrue(assertThrows(XDException.class, () -> edit.addLocaleGroup("a_locale_code_that_is_longer_than_the_sixty_four_characters_of_its_column"))
				.getMessage().startsWith("Error in Add Locale Group:"));
	}

	@Test
	void createsAndRemovesSubordinates() throws Exception {
		MLSAdminEditServiceImp edit = new MLSAdminEditServiceImp();
		edit.setConnection(_con);
		edit.addLocaleGroup(new String[] { "fr_FR", "de_DE" });

		// a subordinate without a locale group is refused, and the refused call leaves the connection
		// in AUTO: a later edit is committed
		XDException e = assertThrows(XDException.class, () -> localize(edit, "Product", "Product Descr", "xx_XX"));
		// xx_XX has no Locale Group row, so localize leaves its S_CLP_LGR_ID null and the service
		// refuses the whole call.
		assertEquals("Locale Groups Not Valid. Please create Locale Group and then proceed", e.getMessage());
		edit.addLocaleGroup("pt_PT");
		// A second connection sees pt_PT, so the add made after the refused call was committed,
		// meaning the connection went back to AUTO.
		XDConnection other = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
		assertTrue(codes(other).contains("pt_PT"));
		other.close();
		_con.invalidateServerCache();
		// After the cache refresh the property is still plain: the composite MODIFY from the
		// refused call did not persist.
		assertFalse(descr().isComposite(), "rolled back");

		// the locale groups added through this service are valid on it
		_con.setCommitMode(XDCommitModeENC.MANUAL);
		// Under the caller's MANUAL mode the call must leave the mode MANUAL; AUTO is restored
		// before the composite flag is read.
		localize(edit, "Product", "Product Descr", "fr_FR", "de_DE");
		assertSame(XDCommitModeENC.MANUAL, _con.getCommitMode(), "a caller's MANUAL mode stays");
		_con.setCommitMode(XDCommitModeENC.AUTO);
		assertTrue(descr().isComposite());
		// Each subordinate's DB name is the composite's plus "_" and the upper-cased code:
		// S_PRD_DESCR and fr_FR give S_PRD_DESCR_FR_FR.
		assertEquals(set("Product.S_PRD_DESCR_FR_FR (fr_FR)", "Product.S_PRD_DESCR_DE_DE (de_DE)"), names(descr().getSubordinateXDProperties()));
		XDForm cls = _con.getXDClassByName("Classes").getDetailXDForm();
		cls.getXDFormPropertyByDBName("S_CLS_LABEL").setStringValue("Product");
		assertEquals(1, cls.getXDItemSet().executeQuery());
		// The Product row of Classes must be the only match and read C in S_CLS_ACTION after the
		// subordinates were created.
		assertEquals("C", cls.getXDItemSet().getXDItem(0).getStringValue(cls.getXDFormPropertyByDBName("S_CLS_ACTION")));

		// a subordinate row held by another connection's open edit is not deleted: the call fails and
		// nothing is removed
		XDConnection holder = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
		// In MANUAL, holder's MODIFY of the first subordinate stays uncommitted, so that row is
		// held by an open edit.
		holder.setCommitMode(XDCommitModeENC.MANUAL);
		XDForm held = holder.getXDClassByName("Class Properties").getDetailXDForm();
		XDItem sub = held.getXDItemSet().getXDItem(held.getXDItemSet().insertRowAtEnd());
		sub.setXDObject(descr().getSubordinateXDProperties()[0]);
		sub.setStringValue(held.getXDFormPropertyByDBName("S_CLP_DISPLAY_LENGTH"), "40");
		sub.setEditOperation(XDEditOperationENC.MODIFY);
		sub.executeEdit();
		// removeSubordinates must fail on the held row; after holder closes, both subordinates and
		// the composite flag are still there.
		assertThrows(XDException.class, () -> edit.removeSubordinates(descr()));
		holder.close();
		assertEquals(2, descr().getSubordinateXDProperties().length);
		assertTrue(descr().isComposite());

		// Removes only the de_DE subordinates; the code is upper case here and lower case at the
		// later call, and both match.
		edit.removeAllSubordinates(_con.getXDClassByName("Product"), new String[] { "DE_DE" });
		assertEquals(set("Product.S_PRD_DESCR_FR_FR (fr_FR)"), names(descr().getSubordinateXDProperties()));
		assertTrue(descr().isComposite());
		// Removing the last subordinate makes the property plain, and a second call is refused as
		// not localized.
		edit.removeSubordinates(descr());
		assertEquals(set(), names(descr().getSubordinateXDProperties()));
		assertFalse(descr().isComposite());
		assertEquals("Property is not Localized", assertThrows(XDException.class, () -> edit.removeSubordinates(descr())).getMessage());
		// a subordinate whose locale group was deleted stays when another group's go, and matches no group
		edit.addLocaleGroup("sv_SE");
		// sv_SE's locale group is deleted while its subordinate still exists.
		localize(edit, "Product", "Product Descr", "sv_SE", "de_DE");
		edit.deleteLocaleGroup("sv_SE");
		// Only the de_DE subordinate goes; the sv_SE one stays, and a query for de_DE finds
		// nothing.
		edit.removeAllSubordinates(_con.getXDClassByName("Product"), new String[] { "de_DE" });
		assertEquals(1, descr().getSubordinateXDProperties().length);
		MLSAdminQueryServiceImp query = new MLSAdminQueryServiceImp();
		query.setConnection(_con);
		assertEquals(0, query.getLocalizedXDProperties(new String[] { "Product" }, new String[] { "de_DE" }).length);
		edit.removeSubordinates(descr());
		// a composite property without subordinates is made plain again
		localize(edit, "Product", "Product Descr");
		// A composite made with no codes has no subordinates, and removeSubordinates still turns
		// it plain.
		edit.removeSubordinates(descr());
		assertFalse(descr().isComposite());
		// a class without composite properties is refused
		assertThrows(XDException.class, () -> edit.removeAllSubordinates(_con.getXDClassByName("Product"), new String[] { "fr_FR" }));
		// After every call above, the failing ones included, _con must be back in AUTO.
		assertSame(XDCommitModeENC.AUTO, _con.getCommitMode());
	}

	@Test
	void queriesLocalizableAndLocalizedProperties() throws Exception {
		MLSAdminQueryServiceImp query = new MLSAdminQueryServiceImp();
		query.setConnection(_con);
		// The array form for Book returns Book Title alone, while the single-label form for
		// Product also reaches Book's property.
		assertEquals(set("Book.S_BOK_TITLE"), names(query.getLocalizableXDProperties(new String[] { "Book" })));
		assertTrue(names(query.getLocalizableXDProperties("Product")).contains("Book.S_BOK_TITLE"));

		MLSAdminEditServiceImp edit = new MLSAdminEditServiceImp();
		edit.setConnection(_con);
		edit.addLocaleGroup("es_ES");
		edit.setConnection(_con);
		// Localizing Book Title with es_ES changes each query result below.
		localize(edit, "Book", "Book Title", "es_ES");

		Set<String> sub = set("Book.S_BOK_TITLE_ES_ES (es_ES)");
		// Book Title, now composite, is no longer localizable; its subordinate is found by class
		// label, class DB name, class with code, partial label "Boo", and the name localize gave
		// it.
		assertEquals(set(), names(query.getLocalizableXDProperties(new String[] { "Book" })));
		assertEquals(sub, names(query.getLocalizedXDPropertiesByClassLabel(new String[] { "Book" })));
		assertEquals(sub, names(query.getLocalizedXDPropertiesByClassDBName(new String[] { "S_BOK_CLASS" })));
		assertEquals(sub, names(query.getLocalizedXDProperties(new String[] { "Book" }, new String[] { "es_ES" })));
		// fr_FR matches no Book subordinate, so the result is empty.
		assertEquals(set(), names(query.getLocalizedXDProperties(new String[] { "Book" }, new String[] { "fr_FR" })));
		assertEquals(sub, names(query.getLocalizedXDProperties("Boo")));
		assertEquals(sub, names(query.getLocalizedXDPropertiesByNameInXDForm("Boo", "Book Title es_ES")));
		assertTrue(names(query.getAllLocalizedXDProperties("Product")).containsAll(sub));
		// Non-localized properties for Book include the inherited Product ones and the composite
		// Book Title; non-localizable leaves only the key Product Name.
		assertEquals(set("Product.S_PRD_NAME", "Product.S_PRD_DESCR", "Book.S_BOK_TITLE"),
				names(query.getNonLocalizedXDProperties(new String[] { "Book" })));
		assertEquals(set("Product.S_PRD_NAME"), names(query.getNonLocalizableXDProperties(new String[] { "Book" })));
		// An unknown class gives null, not an empty array.
		assertEquals(null, query.getLocalizableXDProperties("No Such Class"));

		edit.removeAllSubordinates("Book");
		// With Book's subordinates removed the by-label query also gives null.
		assertEquals(null, query.getLocalizedXDPropertiesByClassLabel(new String[] { "Book" }));
	}

	/**
	 * Makes the property composite with one new subordinate per locale code (without a locale group
	 * for a code that has none), through createSubordinates.
	 */
	private static void localize(MLSAdminEditServiceImp edit, String owner, String label, String... codes) throws XDException {
		// Selects the property row by owner class and label and takes the first result.
		XDForm clp = _con.getXDClassByName("Class Properties").getDetailXDForm();
		clp.getXDFormPropertyByDBName("S_CLP_OWNER_CLASS").setStringValue(owner);
		clp.getXDFormPropertyByDBName("S_CLP_LABEL").setStringValue(label);
		clp.getXDItemSet().executeQuery();
		XDItem composite = clp.getXDItemSet().getXDItem(0);
		// Composite type L is set and MODIFY marked but not executed; createSubordinates receives
		// the pending edit with the inserts.
		composite.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_COMPOSITE_TYPE"), "L");
		composite.setEditOperation(XDEditOperationENC.MODIFY);
		XDForm subForm = _con.getXDClassByName("Class Properties").getDetailXDForm();
		XDItem[] subs = new XDItem[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// found is 0 for a code with no Locale Group row, which leaves S_CLP_LGR_ID null.
			XDForm lgr = _con.getXDClassByName("Locale Group").getDefaultXDForm();
			lgr.getXDFormPropertyByNameInXDForm("Locale Code").setStringValue(codes[i]);
			int found = lgr.getXDItemSet().executeQuery();
			subs[i] = subForm.getXDItemSet().getXDItem(subForm.getXDItemSet().insertRowAtEnd());
			// For Product, Product Descr and fr_FR this gives label "Product Descr fr_FR" and DB
			// name S_PRD_DESCR_FR_FR.
			String[] v = { "S_CLP_OWNER_CLASS", owner, "S_CLP_LABEL", label + " " + codes[i], "S_CLP_DB_NAME",
					composite.getStringValue(clp.getXDFormPropertyByDBName("S_CLP_DB_NAME")) + "_" + codes[i].toUpperCase(),
					"S_CLP_DATA_TYPE", "STRING", "S_CLP_LGR_ID", found > 0 ? lgr.getXDItemSet().getXDItem(0).getObjectID() : null };
			for (int j = 0; j < v.length; j += 2)
				subs[i].setStringValue(subForm.getXDFormPropertyByDBName(v[j]), v[j + 1]);
			subs[i].setEditOperation(XDEditOperationENC.INSERT);
		}
		edit.createSubordinates(composite, subs);
	}

	/**
	 * Looks the property up anew on each call, so every assertion reads its current flags and
	 * subordinates.
	 */
	private static XDProperty descr() throws XDException {
		return _con.getXDClassByName("Product").getDetailXDForm().getXDFormPropertyByLabel("Product Descr");
	}

	/**
	 * Every locale code visible through the given connection, read page by page until a page
	 * returns no rows.
	 */
	private static Set<String> codes(XDConnection con) throws XDException {
		XDForm f = con.getXDClassByName("Locale Group").getDefaultXDForm();
		Set<String> s = new TreeSet<String>();
		XDItemSet set = f.getXDItemSet();
		for (int n = set.executeQuery(); n > 0; n = set.getNextPage())
			for (int i = 0; i < set.getNumberOfRows(); i++)
				s.add(set.getXDItem(i).getStringValue(f.getXDFormPropertyByNameInXDForm("Locale Code")));
		return s;
	}

	/** "Owner.DB_NAME", with " (code)" for a subordinate. */
	private static Set<String> names(XDProperty[] props) throws XDException {
		Set<String> s = new TreeSet<String>();
		for (XDProperty p : props)
			s.add(p.getOwningXDClass().getLabel() + "." + p.getDBName() + (p.isSubordinate() ? " (" + p.getXDLocaleGroup().getCode() + ")" : ""));
		return s;
	}

	private static Set<String> set(String... s) {
		return new TreeSet<String>(Arrays.asList(s));
	}
}
