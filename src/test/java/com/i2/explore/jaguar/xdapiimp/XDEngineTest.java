/*
 * Checks the XD engine through the API on the test database. setUp declares a class labelled
 * Engine Part on table T_PRT_CLASS. It does this by inserting rows into the Classes and Class
 * Properties metadata classes, with PartCf as the class's custom function, then clears the server
 * cache. If the class already exists, setUp returns at once. Each test inserts parts through
 * part() with its own number prefix and checks them with count(), so the tests share one
 * connection and one table. PartCf records modify and commit callbacks in calls, which only
 * customFunctionVetoesAndSeesTheCommit reads.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.i2.explore.TestRoot;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

/**
 * The engine rules the server's services rest on, through the XD API on the test database: a test class
 * "Engine Part" is declared through the metadata classes themselves.
 */
class XDEngineTest {

	/**
	 * One connection opened in setUp and shared by every test; any test that sets MANUAL commit
	 * mode resets it to AUTO in its finally.
	 */
	static XDConnection conn;

	/**
	 * Log of PartCf's modify and commit callbacks; it is static so the PartCf instance the engine
	 * creates from the class name can reach it.
	 */
	static final List<String> calls = new ArrayList<String>();

	/** The custom function of "Engine Part": refuses part numbers starting with BAD. */
	public static class PartCf extends XDCFDefaultEdit {

		/**
		 * Throwing makes the insert's status FAILED with this message, for example "refused BAD-1
		 * for admin".
		 */
		public void beforeDBInsert(XDCFConnection c, XDItem newItem) throws XDException {
			String no = newItem.getStringValue(newItem.getXDForm().getXDFormPropertyByLabel("Part No"));
			if (no.startsWith("BAD"))
				throw new XDException("refused " + no + " for " + c.getXDUser().getLabel());
		}

		/**
		 * Records the old and new quantity and whether Part Qty and Part No changed, for example
		 * "modify 1->2 true false" when only the quantity went from 1 to 2.
		 */
		public void beforeDBModify(XDCFConnection c, XDItem origItem, XDItem newItem) throws XDException {
			XDFormProperty qty = newItem.getXDForm().getXDFormPropertyByLabel("Part Qty");
			calls.add("modify " + origItem.getStringValue(qty) + "->" + newItem.getStringValue(qty) + " " + newItem.isValueModified(qty)
					+ " " + newItem.isValueModified(newItem.getXDForm().getXDFormPropertyByLabel("Part No")));
		}

		/**
		 * Records the database label after a commit; in MANUAL mode this happens only when the
		 * test commits.
		 */
		public void afterDBCommit(XDCFConnection c) throws XDException {
			calls.add("commit " + c.getDBLabel());
		}
	}

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.prepare();
		conn = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
		if (conn.getXDClassByName("Engine Part") != null)
			return;
		// The class is declared by one Classes row holding its label, table name and custom
		// function class name, and then one Class Properties row per property.
		XDForm cls = conn.getXDClassByName("Classes").getDetailXDForm();
		XDItem c = row(cls);
		c.setStringValue(cls.getXDFormPropertyByDBName("S_CLS_LABEL"), "Engine Part");
		c.setStringValue(cls.getXDFormPropertyByDBName("S_CLS_DB_NAME"), "T_PRT_CLASS");
		c.setStringValue(cls.getXDFormPropertyByDBName("S_CLS_CF_CLASS"), PartCf.class.getName());
		assertTrue(c.executeEdit());
		// Each row lists label, DB name, data type, pointed class and primary-key flag, in the
		// order of dbNames. Part No is the only key, and Part Owner points at S_USR_CLASS.
		String[][] props = { { "Part No", "T_PRT_NO", "STRING", null, "1" }, { "Part Qty", "T_PRT_QTY", "INTEGER", null, "0" },
				{ "Part Active", "T_PRT_ACTIVE", "BOOLEAN", null, "0" }, { "Part Made", "T_PRT_MADE", "TIMESTAMP", null, "0" },
				{ "Part Owner", "T_PRT_USR_ID", "POINTER", "S_USR_CLASS", "0" } };
		XDForm clp = conn.getXDClassByName("Class Properties").getDetailXDForm();
		for (String[] p : props) {
			XDItem it = row(clp);
			String[] dbNames = { "S_CLP_LABEL", "S_CLP_DB_NAME", "S_CLP_DATA_TYPE", "S_CLP_POINTED_CLASS", "S_CLP_IS_PK" };
			for (int i = 0; i < p.length; i++)
				it.setStringValue(clp.getXDFormPropertyByDBName(dbNames[i]), p[i]);
			it.setStringValue(clp.getXDFormPropertyByDBName("S_CLP_OWNER_CLASS"), "Engine Part");
		}
		// The property rows are saved in a single edit of the whole item set, after all of them
		// are filled in.
		clp.getXDItemSet().executeEdit();
		// Clearing the server cache lets the lookups in the tests find the new class.
		conn.invalidateServerCache();
	}

	/**
	 * Appends a blank row at the end of the set and marks it for insert; the caller fills it in
	 * and runs the edit.
	 */
	static XDItem row(XDForm f) throws XDException {
		XDItemSet set = f.getXDItemSet();
		int i = set.insertRowAtEnd();
		XDItem it = set.getXDItem(i);
		it.setEditOperation(XDEditOperationENC.INSERT);
		return it;
	}

	static XDForm parts() throws XDException {
		return conn.getXDClassByName("Engine Part").getDetailEditXDForm(false);
	}

	/**
	 * Puts a new first row in the set, sets number and quantity as text and runs the edit with the
	 * given operation. The item is returned whatever its status, so callers check getEditStatus
	 * themselves.
	 */
	static XDItem part(String no, String qty, XDEditOperationENC op) throws XDException {
		XDForm f = parts();
		XDItemSet set = f.getXDItemSet();
		set.insertRowAtBeginning();
		XDItem it = set.getXDItem(0);
		it.setStringValue(f.getXDFormPropertyByLabel("Part No"), no);
		it.setStringValue(f.getXDFormPropertyByLabel("Part Qty"), qty);
		it.setEditOperation(op);
		it.executeEdit();
		return it;
	}

	/**
	 * Sets Part No as the query criterion and returns what executeQuery gives, the row count of
	 * the first page.
	 */
	static int count(String criterion) throws XDException {
		XDForm f = parts();
		f.getXDFormPropertyByLabel("Part No").setStringValue(criterion);
		return f.getXDItemSet().executeQuery();
	}

	@Test
	void logInChecksThePasswordAndAutologinTheUser() throws Exception {
		XDConfigEntry e = new XDConfigEntry("XJSDB", null);
		// A wrong password and an unknown autologin user both throw; a known user logs in with any
		// key.
		assertThrows(XDException.class, () -> XDManager.createXDConnection(e, "admin", "wrong"));
		assertThrows(XDException.class, () -> XDManager.createXDConnectionWithAutologin(e, "nobody", "key"));
		XDConnection c = XDManager.createXDConnectionWithAutologin(e, "admin", "any key");
		assertEquals("9.1.7", c.getDBVersion());
		// The same class object comes back whether it is looked up by label or by DB name, and an
		// unknown label gives null rather than an exception.
		assertSame(c.getXDClassByName("User"), c.getXDClassByDBName("S_USR_CLASS"));
		assertNull(c.getXDClassByName("No Such Class"));
		c.close();
	}

	@Test
	void criteriaTakeListsAndEscapes() throws Exception {
		// In a criterion, | separates alternatives, \| matches a literal bar and a quoted value
		// matches as written. So "CR-1|CR-2" finds 2 rows, "CR\|3" finds the one row CR|3, and
		// "CR" alone finds none, which shows a criterion is not a prefix match.
		part("CR-1", "1", XDEditOperationENC.INSERT);
		part("CR-2", "2", XDEditOperationENC.INSERT);
		part("CR|3", "3", XDEditOperationENC.INSERT);
		assertEquals(1, count("CR-1"));
		assertEquals(2, count("CR-1|CR-2"));
		assertEquals(1, count("CR\\|3"));
		assertEquals(2, count("\"CR-2\"|CR\\|3"));
		assertEquals(0, count("CR"));
	}

	@Test
	void pagingEndsWithZero() throws Exception {
		for (int i = 0; i < 5; i++)
			part("PG-" + i, "" + i, XDEditOperationENC.INSERT);
		XDForm f = parts();
		f.getXDFormPropertyByLabel("Part No").setStringValue("PG-0|PG-1|PG-2|PG-3|PG-4");
		XDItemSet set = f.getXDItemSet();
		// With a batch size of 2, the five rows come in pages of 2, 2 and 1; a fourth getNextPage
		// returns 0 and leaves the set with no rows.
		set.setBatchSize(2);
		assertEquals(2, set.executeQuery());
		assertEquals("PG-0", set.getXDItem(0).getStringValue(f.getXDFormPropertyByLabel("Part No")));
		assertEquals(2, set.getNextPage());
		assertEquals(1, set.getNextPage());
		// Row indexes restart at 0 on each page, so row 0 of the third page is PG-4.
		assertEquals("PG-4", set.getStringValue(0, f.getXDFormPropertyByLabel("Part No")));
		assertEquals(0, set.getNextPage());
		assertEquals(0, set.getNumberOfRows());
	}

	@Test
	void editOperationsAndFailedStatus() throws Exception {
		XDItem it = part("ED-1", "5", XDEditOperationENC.INSERT);
		assertEquals(XDEditStatusENC.SUCCESS, it.getEditStatus());
		// After a successful insert, the row's operation is reset to NOOP and the row carries its
		// new object id.
		assertSame(XDEditOperationENC.NOOP, it.getEditOperation());
		assertNotNull(it.getObjectID());

		XDForm f = parts();
		f.getXDFormPropertyByLabel("Part No").setStringValue("ED-1");
		XDItemSet set = f.getXDItemSet();
		assertEquals(1, set.executeQuery());
		// The operation is set on the whole set, and executeEdit(0) then edits row 0.
		set.setEditOperation(XDEditOperationENC.MODIFY);
		set.setStringValue(0, f.getXDFormPropertyByLabel("Part Qty"), "6");
		set.setStringValue(0, f.getXDFormPropertyByLabel("Part Active"), "true");
		set.executeEdit(0);
		assertEquals(XDEditStatusENC.SUCCESS, set.getEditStatus(0));
		set.executeQuery();
		assertEquals("6", set.getStringValue(0, f.getXDFormPropertyByLabel("Part Qty")));
		// A boolean set from the text "true" reads back as the canonical "1" and as true through
		// getXDValue.
		assertEquals("1", set.getCanonicalStringValue(0, f.getXDFormPropertyByLabel("Part Active")));
		assertTrue(set.getXDValue(0, f.getXDFormPropertyByLabel("Part Active")).getBoolean());

		// The quantity "six" fails the INTEGER property: the status is FAILED, an exception and a
		// message are set, and no row is stored.
		XDItem bad = part("ED-2", "six", XDEditOperationENC.INSERT);
		assertEquals(XDEditStatusENC.FAILED, bad.getEditStatus());
		assertNotNull(bad.getEditXDException());
		assertNotNull(bad.getEditMessage());
		assertEquals(0, count("ED-2"));

		set.executeQuery();
		// The set is queried again, so row 0 is ED-1 as stored before it is deleted.
		set.setEditOperation(0, XDEditOperationENC.DELETE);
		set.executeEdit();
		assertEquals(0, count("ED-1"));
	}

	@Test
	void aFailedRowCancelsTheRestUnlessContinue() throws Exception {
		// Under both modes, row 0 gets a non-numeric quantity and row 1 a valid one. Under STOP,
		// row 1 ends CANCELLED; under CONTINUE, it still succeeds.
		for (XDEditFailureModeENC mode : new XDEditFailureModeENC[] { XDEditFailureModeENC.STOP, XDEditFailureModeENC.CONTINUE }) {
			XDForm f = parts();
			f.setEditFailureMode(mode);
			XDItemSet set = f.getXDItemSet();
			String[] qty = { "x", "1" };
			for (int i = 0; i < 2; i++) {
				set.insertRowAtEnd();
				// The mode name in the part number keeps the rows of the two passes apart.
				set.setStringValue(i, f.getXDFormPropertyByLabel("Part No"), "FM-" + mode + i);
				set.setStringValue(i, f.getXDFormPropertyByLabel("Part Qty"), qty[i]);
			}
			set.setEditOperation(XDEditOperationENC.INSERT);
			set.executeEdit();
			assertEquals(XDEditStatusENC.FAILED, set.getEditStatus(0));
			assertEquals(mode == XDEditFailureModeENC.STOP ? XDEditStatusENC.CANCELLED : XDEditStatusENC.SUCCESS, set.getEditStatus(1));
		}
	}

	@Test
	void insertOrModifyUpdatesTheRowWithTheSameKey() throws Exception {
		// A second INSERTORMODIFY with the same key UP-1 returns the first row's object id and
		// leaves one row holding quantity 2.
		String id = part("UP-1", "1", XDEditOperationENC.INSERTORMODIFY).getObjectID();
		XDItem again = part("UP-1", "2", XDEditOperationENC.INSERTORMODIFY);
		assertEquals(XDEditStatusENC.SUCCESS, again.getEditStatus());
		assertEquals(id, again.getObjectID());
		XDForm f = parts();
		f.getXDFormPropertyByLabel("Part No").setStringValue("UP-1");
		assertEquals(1, f.getXDItemSet().executeQuery());
		assertEquals("2", f.getXDItemSet().getXDItem(0).getStringValue(f.getXDFormPropertyByLabel("Part Qty")));
	}

	@Test
	void pointedKeysSetAndSearchPointers() throws Exception {
		XDForm f = parts();
		XDFormProperty owner = f.getXDFormPropertyByLabel("Part Owner");
		assertSame(conn.getXDClassByName("User"), owner.getPointedAtXDClass());
		// The pointer's User Name key is the same property object whether found by label or by DB
		// name; setting it to a user name sets the pointer.
		XDFormProperty ownerName = (XDFormProperty) owner.getPointedPrimaryKeyByLabel("User Name");
		assertSame(ownerName, owner.getPointedPrimaryKeyByDBName("S_USR_NAME"));
		XDItemSet set = f.getXDItemSet();
		set.insertRowAtBeginning();
		set.setStringValue(0, f.getXDFormPropertyByLabel("Part No"), "PT-1");
		set.setStringValue(0, ownerName, "admin");
		set.setEditOperation(0, XDEditOperationENC.INSERT);
		set.executeEdit();
		assertEquals(XDEditStatusENC.SUCCESS, set.getEditStatus(0));

		XDForm users = conn.getXDClassByName("User").getDefaultXDForm();
		users.getXDFormPropertyByLabel("User Name").setStringValue("admin");
		users.getXDItemSet().executeQuery();
		String adminId = users.getXDItemSet().getXDItem(0).getObjectID();

		XDForm q = parts();
		((XDFormProperty) q.getXDFormPropertyByLabel("Part Owner").getPointedPrimaryKeyByLabel("User Name")).setStringValue("admin");
		assertEquals(1, q.getXDItemSet().executeQuery());
		XDItem read = q.getXDItemSet().getXDItem(0);
		assertEquals(adminId, read.getPointerValue(q.getXDFormPropertyByLabel("Part Owner")).getObjectID());
		assertEquals("admin", read.getStringValue((XDFormProperty) q.getXDFormPropertyByLabel("Part Owner").getPointedPrimaryKeyByLabel("User Name")));

		// The same set is reused; an owner name that matches no user makes this insert fail.
		set.insertRowAtBeginning();
		set.setStringValue(0, f.getXDFormPropertyByLabel("Part No"), "PT-2");
		set.setStringValue(0, ownerName, "nobody");
		set.setEditOperation(0, XDEditOperationENC.INSERT);
		set.executeEdit(0);
		assertEquals(XDEditStatusENC.FAILED, set.getEditStatus(0));
	}

	@Test
	void manualModeWaitsForCommitAndRollsBack() throws Exception {
		// A second connection shows what another session can see of conn's uncommitted rows.
		XDConnection other = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
		try {
			// In MANUAL mode, TX-1 stays hidden from the other connection until commitTransaction,
			// and TX-2 is rolled back.
			conn.setCommitMode(XDCommitModeENC.MANUAL);
			part("TX-1", "1", XDEditOperationENC.INSERT);
			XDForm o = other.getXDClassByName("Engine Part").getDefaultXDForm();
			o.getXDFormPropertyByLabel("Part No").setStringValue("TX-1|TX-2|TX-3");
			assertEquals(0, o.getXDItemSet().executeQuery());
			conn.commitTransaction();
			assertEquals(1, o.getXDItemSet().executeQuery());
			part("TX-2", "1", XDEditOperationENC.INSERT);
			conn.rollbackTransaction();
			conn.setCommitMode(XDCommitModeENC.AUTO);
			// Even in AUTO mode, beginTransaction holds TX-3 back, so the other connection sees 1
			// row before the commit and 2 after it.
			conn.beginTransaction();
			part("TX-3", "1", XDEditOperationENC.INSERT);
			assertEquals(1, o.getXDItemSet().executeQuery());
			conn.commitTransaction();
			assertEquals(2, o.getXDItemSet().executeQuery());
			assertEquals(0, count("TX-2"));
		} finally {
			// Resetting AUTO mode in finally leaves the shared connection usable by the other
			// tests.
			conn.setCommitMode(XDCommitModeENC.AUTO);
			other.close();
		}
	}

	@Test
	void customFunctionVetoesAndSeesTheCommit() throws Exception {
		// PartCf refuses BAD-1, and the message carries the user label taken from the callback's
		// connection.
		XDItem refused = part("BAD-1", "1", XDEditOperationENC.INSERT);
		assertEquals(XDEditStatusENC.FAILED, refused.getEditStatus());
		assertEquals("refused BAD-1 for admin", refused.getEditXDException().getMessage());
		assertEquals(0, count("BAD-1"));

		part("CF-1", "1", XDEditOperationENC.INSERT);
		// calls is cleared after CF-1 is inserted, so only the modify below and its commit are
		// recorded. In MANUAL mode, the commit callback comes only after conn.commit().
		calls.clear();
		conn.setCommitMode(XDCommitModeENC.MANUAL);
		try {
			// INSERTORMODIFY on an existing key runs beforeDBModify, where only Part Qty shows as
			// modified.
			part("CF-1", "2", XDEditOperationENC.INSERTORMODIFY);
			assertEquals("[modify 1->2 true false]", calls.toString());
			conn.commit();
			assertEquals("[modify 1->2 true false, commit XJSDB]", calls.toString());
		} finally {
			conn.setCommitMode(XDCommitModeENC.AUTO);
		}
	}

	@Test
	void statementItemSetPagesAndStaysAtTheEnd() throws Exception {
		for (int i = 0; i < 3; i++)
			part("ST-" + i, "" + i, XDEditOperationENC.INSERT);
		// Runs raw SQL with one ? parameter; the column label comes from its AS alias.
		XDStatementItemSetImp s = new XDStatementItemSetImp(conn, "SELECT T_PRT_NO AS NO FROM T_PRT_CLASS WHERE T_PRT_NO LIKE ? ORDER BY T_PRT_NO",
				new String[] { "ST-%" });
		// Three matching rows with batch size 2 come in pages of 2 and 1, and then 0. After the 0
		// the relative start index stays at 2, and getPreviousPage returns the 2 rows of the first
		// page.
		s.setBatchSize(2);
		assertEquals(2, s.executeQuery());
		assertEquals("NO", s.getColumnLabel(0));
		assertEquals("ST-1", s.getXDValue(1, 0).getString());
		assertEquals(1, s.getNextPage());
		assertEquals(0, s.getNextPage());
		assertEquals(2, s.getRelativeStartingItemIndex());
		assertEquals(2, s.getPreviousPage());
	}
}
