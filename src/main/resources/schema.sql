-- Schema of the XD data layer (H2). A connection to an empty database runs this file once
-- (XDManager, with H2's RUNSCRIPT), so everything below must run on an empty database in order.
--
-- HOW A PART DECLARES ITS CLASSES (each part writes only in its own section, marked
-- "-- == <part> ==" below; keep the order: tables first, then metadata rows, then seed rows):
--
-- 1. A data table per class, named by the class's DB name. It has the object-id column
--    OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY
--    and one column per property of the class, named by the property's DB name. A subclass's
--    table also holds the columns of the properties it inherits. Column types:
--      STRING -> VARCHAR(n)   BOOLEAN -> BOOLEAN   INTEGER -> INTEGER   FLOAT -> DOUBLE
--      DATE -> DATE           TIMESTAMP -> TIMESTAMP   POINTER -> BIGINT (the pointed row's OBJ_ID)
--    No foreign keys, unique constraints or NOT NULL (the engine finds rows by the primary-key
--    properties of the metadata). A FOLDER class needs no table.
-- 2. One row in "Classes" (table S_CLS_TABLE):
--      S_CLS_LABEL     the class label (what getXDClassByName takes; also its getName())
--      S_CLS_DB_NAME   the class DB name = the table name (getXDClassByDBName)
--      S_CLS_TYPE      NULL for a normal class, 'FOLDER' for a folder class
--      S_CLS_PARENT    the LABEL of the parent class, or NULL
--      S_CLS_CF_CLASS  NULL, or the Java class (extends xdcfapi.XDCFDefaultEdit) that the engine
--                      calls around every edit of this class; a subclass without one uses its
--                      parent's
--    (S_CLS_OP, S_CLS_ACTION: left NULL; the MLS services write them.)
-- 3. One row in "Class Properties" (table S_CLP_TABLE) per property, in form order (the rows'
--    object ids, which grow as rows are inserted, give the order):
--      S_CLP_OWNER_CLASS   the LABEL of the class that defines the property
--      S_CLP_LABEL         the property label (getXDFormPropertyByLabel)
--      S_CLP_DB_NAME       the column name (getXDFormPropertyByDBName)
--      S_CLP_NAME_IN_FORM  NULL (= the label) or the name in form
--      S_CLP_DATA_TYPE     'STRING', 'BOOLEAN', 'INTEGER', 'FLOAT', 'DATE', 'TIMESTAMP' or 'POINTER'
--      S_CLP_POINTED_CLASS for a POINTER: the DB name of the pointed class (NULL = any class)
--      S_CLP_IS_PK         TRUE for the primary-key properties (what INSERTORMODIFY matches on,
--                          and what a pointer to this class offers as pointed primary keys)
--    Optional (defaults in brackets): S_CLP_DISPLAY_LENGTH [NULL], S_CLP_IS_SYSTEM [FALSE],
--    S_CLP_IS_LOCALIZABLE [FALSE], S_CLP_UOM (label of the unit of measure) [NULL],
--    S_CLP_COMPOSITE_TYPE, S_CLP_LGR_ID [NULL; the MLS services set them].
--    A property the table lacks is added as a column when the metadata is read.
-- 4. Seed rows: plain INSERTs into the data tables; leave OBJ_ID out unless another seed row
--    points at the row, then give it an id below 1000 (the sequence starts at 1000).
-- Example:
--   CREATE TABLE S_XYZ_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
--     S_XYZ_NAME VARCHAR(255), S_XYZ_USR_ID BIGINT);
--   INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME, S_CLS_CF_CLASS) VALUES ('Xyz', 'S_XYZ_CLASS', NULL);
--   INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK) VALUES
--     ('Xyz', 'Xyz Name', 'S_XYZ_NAME', 'STRING', NULL, TRUE),
--     ('Xyz', 'Xyz User', 'S_XYZ_USR_ID', 'POINTER', 'S_USR_CLASS', FALSE);
-- A part that adds a property to another part's class does it in its own section:
--   ALTER TABLE S_USR_CLASS ADD COLUMN S_USR_EMAIL VARCHAR(255); plus the S_CLP_TABLE row.

-- == core ==
CREATE SEQUENCE XD_OBJ_SEQ START WITH 1000;

CREATE TABLE XD_DB_INFO (DB_VERSION VARCHAR(32));
INSERT INTO XD_DB_INFO (DB_VERSION) VALUES ('9.1.7');

CREATE TABLE S_CLS_TABLE (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_CLS_LABEL VARCHAR(255), S_CLS_DB_NAME VARCHAR(64), S_CLS_TYPE VARCHAR(16), S_CLS_PARENT VARCHAR(255),
	S_CLS_CF_CLASS VARCHAR(255), S_CLS_OP VARCHAR(255), S_CLS_ACTION VARCHAR(8));
CREATE TABLE S_CLP_TABLE (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_CLP_OWNER_CLASS VARCHAR(255), S_CLP_LABEL VARCHAR(255), S_CLP_DB_NAME VARCHAR(64), S_CLP_NAME_IN_FORM VARCHAR(255),
	S_CLP_DATA_TYPE VARCHAR(16), S_CLP_POINTED_CLASS VARCHAR(64), S_CLP_IS_PK BOOLEAN DEFAULT FALSE,
	S_CLP_DISPLAY_LENGTH INTEGER, S_CLP_IS_SYSTEM BOOLEAN DEFAULT FALSE, S_CLP_IS_LOCALIZABLE BOOLEAN DEFAULT FALSE,
	S_CLP_UOM VARCHAR(64), S_CLP_COMPOSITE_TYPE VARCHAR(8), S_CLP_LGR_ID BIGINT);
CREATE TABLE S_CPL_TABLE (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_CPL_CLP_ID_COMPOSITE BIGINT, S_CPL_CLP_ID_SUBORDINATE BIGINT);
CREATE TABLE S_LGR_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_LGR_LOCALE_CODE VARCHAR(64), S_LGR_DESCR VARCHAR(255));

INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME) VALUES
	('Classes', 'S_CLS_TABLE'),
	('Class Properties', 'S_CLP_TABLE'),
	('Class Properties Link', 'S_CPL_TABLE'),
	('Locale Group', 'S_LGR_CLASS');
INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK, S_CLP_IS_SYSTEM) VALUES
	('Classes', 'Class Label', 'S_CLS_LABEL', 'STRING', NULL, TRUE, TRUE),
	('Classes', 'Class DB Name', 'S_CLS_DB_NAME', 'STRING', NULL, FALSE, TRUE),
	('Classes', 'Class Type', 'S_CLS_TYPE', 'STRING', NULL, FALSE, TRUE),
	('Classes', 'Parent Class', 'S_CLS_PARENT', 'STRING', NULL, FALSE, TRUE),
	('Classes', 'Custom Function', 'S_CLS_CF_CLASS', 'STRING', NULL, FALSE, TRUE),
	('Classes', 'Class Op', 'S_CLS_OP', 'STRING', NULL, FALSE, TRUE),
	('Classes', 'Class Action', 'S_CLS_ACTION', 'STRING', NULL, FALSE, TRUE),
	('Class Properties', 'Owner Class', 'S_CLP_OWNER_CLASS', 'STRING', NULL, TRUE, TRUE),
	('Class Properties', 'Property Label', 'S_CLP_LABEL', 'STRING', NULL, TRUE, TRUE),
	('Class Properties', 'Property DB Name', 'S_CLP_DB_NAME', 'STRING', NULL, FALSE, TRUE),
	('Class Properties', 'Name In Form', 'S_CLP_NAME_IN_FORM', 'STRING', NULL, FALSE, TRUE),
	('Class Properties', 'Data Type', 'S_CLP_DATA_TYPE', 'STRING', NULL, FALSE, TRUE),
	('Class Properties', 'Pointed Class', 'S_CLP_POINTED_CLASS', 'STRING', NULL, FALSE, TRUE),
	('Class Properties', 'Is Primary Key', 'S_CLP_IS_PK', 'BOOLEAN', NULL, FALSE, TRUE),
	('Class Properties', 'Display Length', 'S_CLP_DISPLAY_LENGTH', 'INTEGER', NULL, FALSE, TRUE),
	('Class Properties', 'Is System', 'S_CLP_IS_SYSTEM', 'BOOLEAN', NULL, FALSE, TRUE),
	('Class Properties', 'Is Localizable', 'S_CLP_IS_LOCALIZABLE', 'BOOLEAN', NULL, FALSE, TRUE),
	('Class Properties', 'Unit Of Measure', 'S_CLP_UOM', 'STRING', NULL, FALSE, TRUE),
	('Class Properties', 'Composite Type', 'S_CLP_COMPOSITE_TYPE', 'STRING', NULL, FALSE, TRUE),
	('Class Properties', 'Locale Group', 'S_CLP_LGR_ID', 'POINTER', 'S_LGR_CLASS', FALSE, TRUE),
	('Class Properties Link', 'Composite Property', 'S_CPL_CLP_ID_COMPOSITE', 'POINTER', 'S_CLP_TABLE', TRUE, TRUE),
	('Class Properties Link', 'Subordinate Property', 'S_CPL_CLP_ID_SUBORDINATE', 'POINTER', 'S_CLP_TABLE', TRUE, TRUE),
	('Locale Group', 'Locale Code', 'S_LGR_LOCALE_CODE', 'STRING', NULL, TRUE, FALSE),
	('Locale Group', 'Locale Group Descr', 'S_LGR_DESCR', 'STRING', NULL, FALSE, FALSE);

-- == ldap ==
CREATE TABLE S_LOC_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_LOC_ID VARCHAR(64), S_LOC_DESCR VARCHAR(255));
CREATE TABLE S_PMG_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_PMG_NAME VARCHAR(255), S_PMG_DESCR VARCHAR(1024));
CREATE TABLE S_USR_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_USR_NAME VARCHAR(255), S_USR_PASSWORD VARCHAR(255), S_USR_IS_SUPER_USER BOOLEAN,
	S_USR_LOC_ID BIGINT, S_USR_PMG_ID BIGINT);
CREATE TABLE S_UPG_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_UPG_PMG_ID BIGINT, S_UPG_USR_ID BIGINT);
CREATE TABLE S_PPG_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_PPG_MANAGING_PMG_ID BIGINT, S_PPG_MANAGED_PMG_ID BIGINT);

INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME) VALUES
	('Locale Data', 'S_LOC_CLASS'),
	('User Group', 'S_PMG_CLASS'),
	('User', 'S_USR_CLASS'),
	('User to User Group Link', 'S_UPG_CLASS'),
	('User Group To User Group', 'S_PPG_CLASS');
INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK) VALUES
	('Locale Data', 'Locale ID', 'S_LOC_ID', 'STRING', NULL, TRUE),
	('Locale Data', 'Locale Descr', 'S_LOC_DESCR', 'STRING', NULL, FALSE),
	('User Group', 'User Group Name', 'S_PMG_NAME', 'STRING', NULL, TRUE),
	('User Group', 'User Group Descr', 'S_PMG_DESCR', 'STRING', NULL, FALSE),
	('User', 'User Name', 'S_USR_NAME', 'STRING', NULL, TRUE),
	('User', 'User Password', 'S_USR_PASSWORD', 'STRING', NULL, FALSE),
	('User', 'Is Super User', 'S_USR_IS_SUPER_USER', 'BOOLEAN', NULL, FALSE),
	('User', 'Locale Data', 'S_USR_LOC_ID', 'POINTER', 'S_LOC_CLASS', FALSE),
	('User', 'Preferred User Group', 'S_USR_PMG_ID', 'POINTER', 'S_PMG_CLASS', FALSE),
	('User to User Group Link', 'Permissions Group of User', 'S_UPG_PMG_ID', 'POINTER', 'S_PMG_CLASS', TRUE),
	('User to User Group Link', 'User of User Group', 'S_UPG_USR_ID', 'POINTER', 'S_USR_CLASS', TRUE),
	('User Group To User Group', 'Managing Group', 'S_PPG_MANAGING_PMG_ID', 'POINTER', 'S_PMG_CLASS', TRUE),
	('User Group To User Group', 'Managed Group', 'S_PPG_MANAGED_PMG_ID', 'POINTER', 'S_PMG_CLASS', TRUE);

INSERT INTO S_LOC_CLASS (OBJ_ID, S_LOC_ID, S_LOC_DESCR) VALUES (1, 'en_US', 'English (United States)');
INSERT INTO S_USR_CLASS (S_USR_NAME, S_USR_PASSWORD, S_USR_IS_SUPER_USER, S_USR_LOC_ID) VALUES ('admin', 'admin', TRUE, 1);

-- == timer ==

-- == mls ==

-- == pdg ==

-- == alert ==
