/*
 * Works on users, groups and their link rows through relation paths. setUp inserts group RG-A and
 * users rz1 and ra2, each with RG-A as preferred group and a link row; insert() creates most rows
 * and returns the new object id. The first test builds a group form that lists user names along a
 * backward path, then rebuilds it from its field tree. The second stores a configuration with an
 * own and a related property and opens it as a named form.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.i2.explore.TestRoot;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;

/**
 * Related properties: relation paths, forms edited along them, field trees and saved
 * configurations, on users, groups and their links.
 */
class XDRelationTest {

	static XDConnection conn;

	/**
	 * Object id of RG-A; it is set as the preferred group and the link group, and it selects the
	 * group row in the first test.
	 */
	static String groupId;

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.prepare();
		conn = XDManager.createXDConnection(new XDConfigEntry("XJSDB", null), "admin", "admin");
		groupId = insert("User Group", new String[][] { { "User Group Name", "RG-A" } });
		for (String u : new String[] { "rz1", "ra2" }) {
			// The preferred-group pointer is set directly from the group's object id as a string.
			insert("User", new String[][] { { "User Name", u }, { "Preferred User Group", groupId } });
			XDForm f = conn.getXDClassByName("User to User Group Link").getDetailEditXDForm(false);
			XDItemSet set = f.getXDItemSet();
			set.insertRowAtBeginning();
			// The link's user is set through its User Name key, and its group directly by object
			// id.
			set.setStringValue(0, (XDFormProperty) f.getXDFormPropertyByLabel("User of User Group").getPointedPrimaryKeyByLabel("User Name"), u);
			set.setStringValue(0, f.getXDFormPropertyByLabel("Permissions Group of User"), groupId);
			set.setEditOperation(0, XDEditOperationENC.INSERT);
			set.executeEdit();
		}
	}

	/**
	 * Sets each label and value pair on a new first row of the class's default form, then inserts
	 * it; the object id is returned without checking the edit status.
	 */
	static String insert(String cls, String[][] values) throws XDException {
		XDForm f = conn.getXDClassByName(cls).getDefaultXDForm();
		XDItemSet set = f.getXDItemSet();
		set.insertRowAtBeginning();
		for (String[] v : values)
			set.setStringValue(0, f.getXDFormPropertyByLabel(v[0]), v[1]);
		set.setEditOperation(0, XDEditOperationENC.INSERT);
		set.executeEdit();
		return set.getXDItem(0).getObjectID();
	}

	@Test
	void aFormEditedAlongABackwardPathGivesOneRowPerRelatedRow() throws Exception {
		XDClass group = conn.getXDClassByName("User Group");
		XDForm link = conn.getXDClassByName("User to User Group Link").getDetailXDForm();
		// Starts at User Group and goes in through the link's group pointer, then picks the path
		// that continues along S_UPG_USR_ID to User; that path has two nodes.
		XDRelationPath in = group.getInitialXDRelationPath().getXDRelationPathIn(link.getXDFormPropertyByLabel("Permissions Group of User"));
		XDRelationPath toUser = null;
		for (XDRelationPath p : in.getXDRelationPaths())
			if (p.getTerminalXDRelationNode().getXDProperty().getDBName().equals("S_UPG_USR_ID"))
				toUser = p;
		assertSame(conn.getXDClassByName("User"), toUser.getTerminalXDRelationNode().getXDClass());
		assertEquals(2, toUser.getAllNodes().length);

		// The auto form's own properties are removed and replaced by one user name taken through
		// the related DETAIL form along the path, so the group gives one row per linked user.
		XDForm form = group.getAutoDetailXDForm(false, conn.getXDFormOptions());
		XDForm users = form.insertRelatedXDFormAt(0, "DETAIL", toUser.getTerminalXDRelationNode().getXDClass(), toUser);
		form.removeXDFormProperties();
		XDFormProperty name = form.insertXDFormPropertyAt(0, users.getXDFormPropertyByDBName("S_USR_NAME"), toUser);
		assertTrue(name.isCrossClass());
		// An ascending sort puts ra2 before rz1.
		name.setSort(1, XDSortDirectionENC.ASCENDING);
		// Setting the object id limits the query to RG-A.
		form.setObjectIDProperty(groupId);
		XDItemSet set = form.getXDItemSet();
		assertEquals(2, set.executeQuery());
		assertEquals("ra2", set.getCanonicalStringValue(0, name));
		assertEquals("rz1", set.getCanonicalStringValue(1, name));

		// The field tree alone rebuilds an equivalent RESULT form with the connection's form
		// options; with setUnique set, it still gives 2 rows and keeps its single property.
		LinkField tree = ((XDFormImp) form).getFieldTree();
		XDForm again = new XDFormImp((XDBaseConnectionImp) conn, tree, XDFormTypeENC.RESULT, ((XDFormOptionsImp) conn.getXDFormOptions())._formOptions);
		again.setObjectIDProperty(groupId);
		again.setUnique(true);
		assertEquals(2, again.getXDItemSet().executeQuery());
		assertEquals(1, again.getXDFormProperties().length);
	}

	@Test
	void aSavedConfigurationShowsRelatedProperties() throws Exception {
		// Finds the object id of the User class's row in Classes, which the configuration points
		// at.
		XDForm classes = conn.getXDClassByName("Classes").getDetailXDForm();
		classes.getXDFormPropertyByDBName("S_CLS_LABEL").setStringValue("User");
		classes.getXDItemSet().executeQuery();
		String userClassId = classes.getXDItemSet().getXDItem(0).getObjectID();
		String cnf = insert("Configuration", new String[][] { { "Configuration Name", "Users With Groups" }, { "Configuration Class", userClassId } });
		// Two item classes: one with no relation path, for the user's own properties, and one
		// along S_USR_PMG_ID, whose property is read from the group.
		String own = insert("Configuration Item Class", new String[][] { { "Configuration", cnf } });
		String rel = insert("Configuration Item Class", new String[][] { { "Configuration", cnf }, { "Relation Path", "S_USR_PMG_ID" } });
		XDForm clp = conn.getXDClassByName("Class Properties").getDetailXDForm();
		// Each item class gets one result property, looked up by its Class Properties label.
		for (String[] p : new String[][] { { own, "User Name" }, { rel, "User Group Name" } }) {
			clp.getXDFormPropertyByDBName("S_CLP_LABEL").setStringValue(p[1]);
			clp.getXDItemSet().executeQuery();
			insert("Result Form Property", new String[][] { { "Configuration Item Class", p[0] }, { "Class Property", clp.getXDItemSet().getXDItem(0).getObjectID() } });
		}

		// The named form carries both properties, and only the related one has a relation path;
		// querying on rz1 reads RG-A through it.
		XDForm form = conn.getXDClassByName("User").getXDFormByName("Users With Groups");
		assertEquals(2, form.getXDFormProperties().length);
		XDFormProperty userName = form.getXDFormPropertyByNameInXDForm("User Name");
		XDFormProperty groupName = form.getXDFormPropertyByNameInXDForm("User Group Name");
		assertNull(userName.getXDRelationPath());
		assertEquals("S_USR_PMG_ID", groupName.getXDRelationPath().getAllNodes()[0].getXDProperty().getDBName());
		userName.setStringValue("rz1");
		assertEquals(1, form.getXDItemSet().executeQuery());
		XDItem it = form.getXDItemSet().getXDItem(0);
		assertEquals("RG-A", it.getStringValue(groupName));
	}
}
