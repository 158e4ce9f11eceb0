-- Schema of the XD data layer (H2). A connection to an empty database runs this file once
-- (XDManager, with H2's RUNSCRIPT), so everything below must run on an empty database in order.
--
-- HOW TO DECLARE A CLASS (each area of the server has its own section, marked
-- "-- == <area> ==" below; keep the order: tables first, then metadata rows, then seed rows):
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
--    A class without a table gets one, and a property the table lacks gets its column, when
--    the metadata is read (so classes and properties added through the XD API work at once).
-- 4. Seed rows: plain INSERTs into the data tables; leave OBJ_ID out unless another seed row
--    points at the row, then give it an id below 1000 (the sequence starts at 1000).
-- Example:
--   CREATE TABLE S_XYZ_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
--     S_XYZ_NAME VARCHAR(255), S_XYZ_USR_ID BIGINT);
--   INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME, S_CLS_CF_CLASS) VALUES ('Xyz', 'S_XYZ_CLASS', NULL);
--   INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK) VALUES
--     ('Xyz', 'Xyz Name', 'S_XYZ_NAME', 'STRING', NULL, TRUE),
--     ('Xyz', 'Xyz User', 'S_XYZ_USR_ID', 'POINTER', 'S_USR_CLASS', FALSE);
-- A section may add a property to a class of another section:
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

-- Saved configurations (forms by name, XDClass.getXDFormByName): a Configuration row names the
-- class (S_CNF_CLS_ID -> its Classes row) and the form (S_CNF_NAME); each Configuration Item Class
-- row is a class reached from it by the relation path S_CIC_PATH (NULL: the class itself; else
-- steps joined by "/": a pointer DB name of the current class follows that pointer, and
-- "<CLASS_DB_NAME.POINTER_DB_NAME" goes to the rows of that class whose pointer points at the
-- current row); each Result Form Property row shows one property (S_RPF_CLP_ID -> its Class
-- Properties row) of a class of the configuration, in row order.
CREATE TABLE S_CNF_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_CNF_NAME VARCHAR(255), S_CNF_CLS_ID BIGINT, S_CNF_TYPE VARCHAR(64));
CREATE TABLE S_CIC_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_CIC_CNF_ID BIGINT, S_CIC_PATH VARCHAR(1024));
CREATE TABLE S_PCP_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_PCP_LABEL VARCHAR(255), S_PCP_OWNER_CLASS VARCHAR(255));
CREATE TABLE S_RPF_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_RPF_CIC_ID BIGINT, S_RPF_CLP_ID BIGINT, S_RPF_PCP_ID BIGINT);
INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME) VALUES
	('Configuration', 'S_CNF_CLASS'),
	('Configuration Item Class', 'S_CIC_CLASS'),
	('Pseudo Class Property', 'S_PCP_CLASS'),
	('Result Form Property', 'S_RPF_CLASS');
INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK) VALUES
	('Configuration', 'Configuration Name', 'S_CNF_NAME', 'STRING', NULL, TRUE),
	('Configuration', 'Configuration Class', 'S_CNF_CLS_ID', 'POINTER', 'S_CLS_TABLE', TRUE),
	('Configuration', 'Configuration Type', 'S_CNF_TYPE', 'STRING', NULL, TRUE),
	('Configuration Item Class', 'Configuration', 'S_CIC_CNF_ID', 'POINTER', 'S_CNF_CLASS', TRUE),
	('Configuration Item Class', 'Relation Path', 'S_CIC_PATH', 'STRING', NULL, TRUE),
	('Pseudo Class Property', 'Pseudo Property Label', 'S_PCP_LABEL', 'STRING', NULL, TRUE),
	('Pseudo Class Property', 'Pseudo Property Owner Class', 'S_PCP_OWNER_CLASS', 'STRING', NULL, TRUE),
	('Result Form Property', 'Configuration Item Class', 'S_RPF_CIC_ID', 'POINTER', 'S_CIC_CLASS', TRUE),
	('Result Form Property', 'Class Property', 'S_RPF_CLP_ID', 'POINTER', 'S_CLP_TABLE', TRUE),
	('Result Form Property', 'Pseudo Class Property', 'S_RPF_PCP_ID', 'POINTER', 'S_PCP_CLASS', FALSE);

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
CREATE TABLE S_SCR_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_SCR_SCRIPT_NAME VARCHAR(255), S_SCR_SCRIPT_TYPE VARCHAR(64), S_SCR_DEFINED_FOR VARCHAR(255));
CREATE TABLE S_STC_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_STC_SCR_ID BIGINT, S_STC_SEQ INTEGER, S_STC_TEXT VARCHAR(32000));
CREATE TABLE S_TMZ_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_TMZ_TIMEZONE VARCHAR(16), S_TMZ_TIMEZONE_NAME VARCHAR(255), S_TMZ_GMT_OFFSET VARCHAR(16));
CREATE TABLE S_TMA_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_TMA_NAME VARCHAR(255), S_TMA_STATUS VARCHAR(16), S_TMA_TIMER_TYPE VARCHAR(16), S_TMA_FILE VARCHAR(1024),
	S_TMA_SCR_ID BIGINT, S_TMA_YEAR VARCHAR(64), S_TMA_MONTH VARCHAR(64), S_TMA_DAY_OF_MONTH VARCHAR(128),
	S_TMA_DAY_OF_WEEK VARCHAR(64), S_TMA_HOUR VARCHAR(128), S_TMA_MINUTE VARCHAR(255),
	S_TMA_START_TIME TIMESTAMP, S_TMA_END_TIME TIMESTAMP, S_TMA_LAST_TIME TIMESTAMP, S_TMA_TMZ_ID BIGINT,
	S_TMA_INVOKE_MODE VARCHAR(16), S_TMA_EMAIL_SEND_FLAG VARCHAR(16), S_TMA_EMAIL VARCHAR(1024));
CREATE TABLE S_TML_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_TML_LOG_NAME VARCHAR(255), S_TML_LOG_START_DATE TIMESTAMP, S_TML_LOG_END_DATE TIMESTAMP,
	S_TML_LOG_NOTES VARCHAR(1024), S_TML_LOG_STATUS VARCHAR(16));

INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME, S_CLS_CF_CLASS) VALUES
	('Script', 'S_SCR_CLASS', NULL),
	('Script Text', 'S_STC_CLASS', NULL),
	('Time Zone', 'S_TMZ_CLASS', NULL),
	('Timer Agent', 'S_TMA_CLASS', 'com.i2.explore.jaguar.server.cfsystem.CfMmeTimer'),
	('Timer Log', 'S_TML_CLASS', NULL);
INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK) VALUES
	('Script', 'Script Name', 'S_SCR_SCRIPT_NAME', 'STRING', NULL, TRUE),
	('Script', 'Script Type', 'S_SCR_SCRIPT_TYPE', 'STRING', NULL, FALSE),
	('Script', 'Defined For', 'S_SCR_DEFINED_FOR', 'STRING', NULL, FALSE),
	('Script Text', 'Script', 'S_STC_SCR_ID', 'POINTER', 'S_SCR_CLASS', TRUE),
	('Script Text', 'Sequence', 'S_STC_SEQ', 'INTEGER', NULL, TRUE),
	('Script Text', 'Script Text', 'S_STC_TEXT', 'STRING', NULL, FALSE),
	('Time Zone', 'Time Zone', 'S_TMZ_TIMEZONE', 'STRING', NULL, TRUE),
	('Time Zone', 'Time Zone Name', 'S_TMZ_TIMEZONE_NAME', 'STRING', NULL, FALSE),
	('Time Zone', 'GMT Offset', 'S_TMZ_GMT_OFFSET', 'STRING', NULL, FALSE),
	('Timer Agent', 'Timer Name', 'S_TMA_NAME', 'STRING', NULL, TRUE),
	('Timer Agent', 'Timer Status', 'S_TMA_STATUS', 'STRING', NULL, FALSE),
	('Timer Agent', 'Timer Type', 'S_TMA_TIMER_TYPE', 'STRING', NULL, FALSE),
	('Timer Agent', 'Timer File', 'S_TMA_FILE', 'STRING', NULL, FALSE),
	('Timer Agent', 'Timer Script', 'S_TMA_SCR_ID', 'POINTER', 'S_SCR_CLASS', FALSE),
	('Timer Agent', 'Year', 'S_TMA_YEAR', 'STRING', NULL, FALSE),
	('Timer Agent', 'Month', 'S_TMA_MONTH', 'STRING', NULL, FALSE),
	('Timer Agent', 'Day Of Month', 'S_TMA_DAY_OF_MONTH', 'STRING', NULL, FALSE),
	('Timer Agent', 'Day Of Week', 'S_TMA_DAY_OF_WEEK', 'STRING', NULL, FALSE),
	('Timer Agent', 'Hour', 'S_TMA_HOUR', 'STRING', NULL, FALSE),
	('Timer Agent', 'Minute', 'S_TMA_MINUTE', 'STRING', NULL, FALSE),
	('Timer Agent', 'Start Time', 'S_TMA_START_TIME', 'TIMESTAMP', NULL, FALSE),
	('Timer Agent', 'End Time', 'S_TMA_END_TIME', 'TIMESTAMP', NULL, FALSE),
	('Timer Agent', 'Last Time', 'S_TMA_LAST_TIME', 'TIMESTAMP', NULL, FALSE),
	('Timer Agent', 'Timer Time Zone', 'S_TMA_TMZ_ID', 'POINTER', 'S_TMZ_CLASS', FALSE),
	('Timer Agent', 'Invoke Mode', 'S_TMA_INVOKE_MODE', 'STRING', NULL, FALSE),
	('Timer Agent', 'Email Send Flag', 'S_TMA_EMAIL_SEND_FLAG', 'STRING', NULL, FALSE),
	('Timer Agent', 'Email', 'S_TMA_EMAIL', 'STRING', NULL, FALSE),
	('Timer Log', 'Log Name', 'S_TML_LOG_NAME', 'STRING', NULL, TRUE),
	('Timer Log', 'Log Start Date', 'S_TML_LOG_START_DATE', 'TIMESTAMP', NULL, TRUE),
	('Timer Log', 'Log End Date', 'S_TML_LOG_END_DATE', 'TIMESTAMP', NULL, FALSE),
	('Timer Log', 'Log Notes', 'S_TML_LOG_NOTES', 'STRING', NULL, FALSE),
	('Timer Log', 'Log Status', 'S_TML_LOG_STATUS', 'STRING', NULL, FALSE);

INSERT INTO S_TMZ_CLASS (S_TMZ_TIMEZONE, S_TMZ_TIMEZONE_NAME, S_TMZ_GMT_OFFSET) VALUES
	('GMT', 'Greenwich Mean Time', '0'),
	('CET', 'Central European Time', '1'),
	('EET', 'Eastern European Time', '2'),
	('MSK', 'Moscow Time', '3'),
	('IST', 'India Standard Time', '5.5'),
	('NPT', 'Nepal Time', '5.75'),
	('CST', 'China Standard Time', '8'),
	('JST', 'Japan Standard Time', '9'),
	('ACST', 'Australian Central Standard Time', '9.5'),
	('AEST', 'Australian Eastern Standard Time', '10'),
	('BRT', 'Brasilia Time', '-3'),
	('NST', 'Newfoundland Standard Time', '-3.5'),
	('EST', 'Eastern Standard Time', '-5'),
	('CDT', 'Central Daylight Time', '-5'),
	('MST', 'Mountain Standard Time', '-7'),
	('PST', 'Pacific Standard Time', '-8'),
	('HST', 'Hawaii Standard Time', '-10');

-- == mls ==

-- == pdg ==
-- The PDG rule model (PDGModelReader reads it by these DB names). A rule (PDG_RULE)
-- has one TARGET_DESCRIPTION (the class and property it fills), components in RULE_COMPONENTS
-- order, and each COMPONENT has VALUE_DEFINITIONs on class properties (PROPERTY) or on a property
-- of a saved configuration (FORM_PROPERTY), with their VALUE_FILTERs, VALUE_BASED_CONDITIONS and
-- formulas (S_FML_TABLE). Every committed edit of a model class empties the PDG cache (PDGCf);
-- TARGET_DESCRIPTION and VALUE_DEFINITION edits are checked first (PDGCfTargetDesc, PDGCfValueDef).
CREATE TABLE PDG_RULE (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	RULE_NAME VARCHAR(255));
CREATE TABLE TARGET_DESCRIPTION (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	RULE BIGINT, TARGET_CLASS BIGINT, TARGET_PROPERTY BIGINT, COMPONENT_SEP VARCHAR(64), OVERWRITE_FLAG BOOLEAN,
	TRUNC_TYPE VARCHAR(16));
CREATE TABLE COMPONENT (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	COMPONENT_ID VARCHAR(255), START_CLASS BIGINT, OP_FUNCTION VARCHAR(16), MULTIVAL_SEP VARCHAR(64),
	MIN_MULTIVAL_LIMIT INTEGER, MULTIVAL_LIMIT INTEGER, SPECS_INDICATOR VARCHAR(16), CONFIGURATION BIGINT);
CREATE TABLE RULE_COMPONENTS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	RULE BIGINT, COMPONENT_USED BIGINT, COMPONENT_SEQUENCE INTEGER, CASE_TYPE VARCHAR(32));
CREATE TABLE S_FML_TABLE (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_FML_NAME VARCHAR(255), S_FML_MULT DOUBLE, S_FML_ADDEND DOUBLE, S_FML_RULE_ADD_MULT VARCHAR(4));
CREATE TABLE VALUE_DEFINITION (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	COMPONENT BIGINT, PROPERTY BIGINT, PROPERTY_SEQUENCE INTEGER, INCL_TYPE VARCHAR(16), SUPPR_TYPE INTEGER,
	LABEL_ABBR VARCHAR(255), LABEL_VALUE_SEP VARCHAR(64), PROP_SEP VARCHAR(64), PREFIX_TEXT VARCHAR(255),
	SUFFIX_TEXT VARCHAR(255), NULL_VALUE VARCHAR(255), FORMULA BIGINT, SUBSTRING_FROM INTEGER, SUBSTRING_TO INTEGER,
	FIXED_LEN INTEGER, INCLUDE_UOM BOOLEAN, DISPLAY_DECIMAL BOOLEAN, ACTIVE_FLAG BOOLEAN, FORM_PROPERTY BIGINT);
CREATE TABLE VALUE_FILTER (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	VALUE_DEFINITION BIGINT, FILTER_VALUE VARCHAR(255), VALUE_ABBR VARCHAR(255));
CREATE TABLE VALUE_BASED_CONDITIONS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	VALUE_DEFINITION BIGINT, RELATIONAL_OP VARCHAR(16), COMPARED_VALUE VARCHAR(255), NEW_RULE BIGINT,
	NEW_COMPONENT BIGINT, NEW_VALUE_DEFINITION BIGINT);

INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME, S_CLS_CF_CLASS) VALUES
	('PDG Rule', 'PDG_RULE', 'com.i2.explore.jaguar.server.pdgcf.PDGCf'),
	('Target Description', 'TARGET_DESCRIPTION', 'com.i2.explore.jaguar.server.pdgcf.PDGCfTargetDesc'),
	('PDG Component', 'COMPONENT', 'com.i2.explore.jaguar.server.pdgcf.PDGCf'),
	('Rule Components', 'RULE_COMPONENTS', 'com.i2.explore.jaguar.server.pdgcf.PDGCf'),
	('Formula', 'S_FML_TABLE', 'com.i2.explore.jaguar.server.pdgcf.PDGCf'),
	('Value Definition', 'VALUE_DEFINITION', 'com.i2.explore.jaguar.server.pdgcf.PDGCfValueDef'),
	('Value Filter', 'VALUE_FILTER', 'com.i2.explore.jaguar.server.pdgcf.PDGCf'),
	('Value Based Conditions', 'VALUE_BASED_CONDITIONS', 'com.i2.explore.jaguar.server.pdgcf.PDGCf');
INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK) VALUES
	('PDG Rule', 'Rule Name', 'RULE_NAME', 'STRING', NULL, TRUE),
	('Target Description', 'Rule', 'RULE', 'POINTER', 'PDG_RULE', TRUE),
	('Target Description', 'Target Class', 'TARGET_CLASS', 'POINTER', 'S_CLS_TABLE', FALSE),
	('Target Description', 'Target Property', 'TARGET_PROPERTY', 'POINTER', 'S_CLP_TABLE', FALSE),
	('Target Description', 'Component Separator', 'COMPONENT_SEP', 'STRING', NULL, FALSE),
	('Target Description', 'Overwrite Flag', 'OVERWRITE_FLAG', 'BOOLEAN', NULL, FALSE),
	('Target Description', 'Truncation Type', 'TRUNC_TYPE', 'STRING', NULL, FALSE),
	('PDG Component', 'Component ID', 'COMPONENT_ID', 'STRING', NULL, TRUE),
	('PDG Component', 'Start Class', 'START_CLASS', 'POINTER', 'S_CLS_TABLE', FALSE),
	('PDG Component', 'Operating Function', 'OP_FUNCTION', 'STRING', NULL, FALSE),
	('PDG Component', 'Multi Value Separator', 'MULTIVAL_SEP', 'STRING', NULL, FALSE),
	('PDG Component', 'Min Multi Value Limit', 'MIN_MULTIVAL_LIMIT', 'INTEGER', NULL, FALSE),
	('PDG Component', 'Multi Value Limit', 'MULTIVAL_LIMIT', 'INTEGER', NULL, FALSE),
	('PDG Component', 'Specs Indicator', 'SPECS_INDICATOR', 'STRING', NULL, FALSE),
	('PDG Component', 'Configuration', 'CONFIGURATION', 'POINTER', 'S_CNF_CLASS', FALSE),
	('Rule Components', 'Rule', 'RULE', 'POINTER', 'PDG_RULE', TRUE),
	('Rule Components', 'Component Used', 'COMPONENT_USED', 'POINTER', 'COMPONENT', TRUE),
	('Rule Components', 'Component Sequence', 'COMPONENT_SEQUENCE', 'INTEGER', NULL, FALSE),
	('Rule Components', 'Case Type', 'CASE_TYPE', 'STRING', NULL, FALSE),
	('Formula', 'Formula Name', 'S_FML_NAME', 'STRING', NULL, TRUE),
	('Formula', 'Multiplier', 'S_FML_MULT', 'FLOAT', NULL, FALSE),
	('Formula', 'Addend', 'S_FML_ADDEND', 'FLOAT', NULL, FALSE),
	('Formula', 'Add Multiply Rule', 'S_FML_RULE_ADD_MULT', 'STRING', NULL, FALSE),
	('Value Definition', 'Component', 'COMPONENT', 'POINTER', 'COMPONENT', TRUE),
	('Value Definition', 'Property', 'PROPERTY', 'POINTER', 'S_CLP_TABLE', TRUE),
	('Value Definition', 'Property Sequence', 'PROPERTY_SEQUENCE', 'INTEGER', NULL, TRUE),
	('Value Definition', 'Label Inclusion Type', 'INCL_TYPE', 'STRING', NULL, FALSE),
	('Value Definition', 'Suppress Type', 'SUPPR_TYPE', 'INTEGER', NULL, FALSE),
	('Value Definition', 'Label Abbreviation', 'LABEL_ABBR', 'STRING', NULL, FALSE),
	('Value Definition', 'Label Value Separator', 'LABEL_VALUE_SEP', 'STRING', NULL, FALSE),
	('Value Definition', 'Property Separator', 'PROP_SEP', 'STRING', NULL, FALSE),
	('Value Definition', 'Prefix Text', 'PREFIX_TEXT', 'STRING', NULL, FALSE),
	('Value Definition', 'Suffix Text', 'SUFFIX_TEXT', 'STRING', NULL, FALSE),
	('Value Definition', 'Null Value', 'NULL_VALUE', 'STRING', NULL, FALSE),
	('Value Definition', 'Formula', 'FORMULA', 'POINTER', 'S_FML_TABLE', FALSE),
	('Value Definition', 'Substring From', 'SUBSTRING_FROM', 'INTEGER', NULL, FALSE),
	('Value Definition', 'Substring To', 'SUBSTRING_TO', 'INTEGER', NULL, FALSE),
	('Value Definition', 'Fixed Length', 'FIXED_LEN', 'INTEGER', NULL, FALSE),
	('Value Definition', 'Include UOM', 'INCLUDE_UOM', 'BOOLEAN', NULL, FALSE),
	('Value Definition', 'Display Decimal', 'DISPLAY_DECIMAL', 'BOOLEAN', NULL, FALSE),
	('Value Definition', 'Active Flag', 'ACTIVE_FLAG', 'BOOLEAN', NULL, FALSE),
	('Value Definition', 'Form Property', 'FORM_PROPERTY', 'POINTER', 'S_RPF_CLASS', FALSE),
	('Value Filter', 'Value Definition', 'VALUE_DEFINITION', 'POINTER', 'VALUE_DEFINITION', TRUE),
	('Value Filter', 'Filter Value', 'FILTER_VALUE', 'STRING', NULL, TRUE),
	('Value Filter', 'Value Abbreviation', 'VALUE_ABBR', 'STRING', NULL, FALSE),
	('Value Based Conditions', 'Value Definition', 'VALUE_DEFINITION', 'POINTER', 'VALUE_DEFINITION', TRUE),
	('Value Based Conditions', 'Relational Operator', 'RELATIONAL_OP', 'STRING', NULL, TRUE),
	('Value Based Conditions', 'Compared Value', 'COMPARED_VALUE', 'STRING', NULL, TRUE),
	('Value Based Conditions', 'New Rule', 'NEW_RULE', 'POINTER', 'PDG_RULE', FALSE),
	('Value Based Conditions', 'New Component', 'NEW_COMPONENT', 'POINTER', 'COMPONENT', FALSE),
	('Value Based Conditions', 'New Value Definition', 'NEW_VALUE_DEFINITION', 'POINTER', 'VALUE_DEFINITION', FALSE);

-- == alert ==
-- The alert classes (names of HKConstants). Pointers whose target is not one class (the item an
-- alert is about, search patterns, form properties) point at any class.
CREATE TABLE S_ADF_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_ADF_NAME VARCHAR(255), S_ADF_DESCRIPTION VARCHAR(1024), S_ADF_IS_PUBLIC BOOLEAN, S_ADF_IS_ACTIVE BOOLEAN,
	S_ADF_IS_REPEATABLE BOOLEAN, S_ADF_SOURCE VARCHAR(255), S_ADF_NOTIF_MESSAGE VARCHAR(4000), S_ADF_SCRIPT VARCHAR(4000),
	S_ADF_TIMER_AGENT BIGINT, S_ADF_EXPRESSION BIGINT, S_ADF_ALERT_CONDITION BIGINT, S_ADF_CONFIGURATION BIGINT,
	S_ADF_CLASSIFICATION BIGINT, S_ADF_CONDITION_SCRIPT BIGINT);
CREATE TABLE S_ASB_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_ASB_ALERT_DEF BIGINT, S_ASB_USER BIGINT, S_ASB_USR_GROUP BIGINT, S_ASB_CONFIGURATION BIGINT,
	S_ASB_SEARCH_PATTERN BIGINT, S_ASB_IS_ITEM_LEVEL BOOLEAN, S_ASB_IS_ACTIVE BOOLEAN, S_ASB_START_TIME TIMESTAMP,
	S_ASB_END_TIME TIMESTAMP, S_ASB_PRIORITY VARCHAR(16), S_ASB_USE_DEFAULT_INBOX BOOLEAN,
	S_ROT_USR_ID BIGINT, S_ROT_CREATE_USR_ID BIGINT, S_SITEM_OWNER_GROUPSS BIGINT);
CREATE TABLE S_AAV_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AAV_ID VARCHAR(64), S_AAV_NAME VARCHAR(255), S_AAV_TYPE VARCHAR(32), S_AAV_DATA_TYPE VARCHAR(16),
	S_AAV_VALUE VARCHAR(1024), S_AAV_DEFAULT_VALUE VARCHAR(1024), S_AAV_ATTRIBUTE BIGINT, S_AAV_LEFT_VALUE BIGINT,
	S_AAV_RIGHT_VALUE BIGINT, S_AAV_ARITH_OPERATOR BIGINT, S_AAV_CONDITION BIGINT, S_AAV_ALERT_DEFINITION BIGINT);
CREATE TABLE S_AVV_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AVV_VALUE VARCHAR(1024), S_AVV_ATTR_VALUE BIGINT, S_AVV_SUBSCRIPTION BIGINT);
CREATE TABLE S_ANT_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_ANT_TYPE VARCHAR(64), S_ANT_NOTIF_HANDLER VARCHAR(255), S_ANT_HANDLER_DATA VARCHAR(4000), S_ANT_SUBSCRIPTION BIGINT);
CREATE TABLE S_ALE_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_ALE_LOG_ID VARCHAR(64), S_ALE_TIME_STAMP TIMESTAMP, S_ALE_LOG_DESCR VARCHAR(4000), S_ALE_DETAIL_DESCR VARCHAR(100000),
	S_ALE_ALERT_DEFINITION BIGINT, S_ALE_ITEM BIGINT);
CREATE TABLE S_AIE_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AIE_STATUS VARCHAR(16), S_AIE_PRIORITY VARCHAR(16), S_AIE_USER BIGINT, S_AIE_LOG_ENTRY BIGINT);
CREATE TABLE S_ALD_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_ALD_ID VARCHAR(64), S_ALD_DESCRIPTION VARCHAR(4000), S_ALD_LOG_ENTRY BIGINT);
CREATE TABLE S_AAI_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AAI_SUBSCRIPTION BIGINT, S_AAI_ITEM BIGINT, S_AAI_EXPRESSION_ITEM BIGINT);
CREATE TABLE S_APM_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_APM_ALERT_DEF BIGINT, S_APM_USR_GROUP BIGINT);
CREATE TABLE S_ACN_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_ACN_NAME VARCHAR(255), S_ACN_IS_COMPOUNDED BOOLEAN, ID VARCHAR(64), S_ACN_ATTRIBUTE BIGINT, S_ACN_ATTR_VALUE BIGINT,
	S_ACN_LEFT_CONDITION BIGINT, S_ACN_RIGHT_CONDITION BIGINT, S_ACN_OPERATOR BIGINT, S_ACN_CONFIGURATION BIGINT);
CREATE TABLE S_AOP_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AOP_TYPE VARCHAR(32), S_AOP_LEFT_ATTR_TYPE VARCHAR(16), S_AOP_RIGHT_ATTR_TYPE VARCHAR(16), S_AOP_RET_ATTR_TYPE VARCHAR(16));
CREATE TABLE S_AAT_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AAT_NAME VARCHAR(255), S_AAT_IS_PREDIT_VALUE BOOLEAN, S_AAT_FORM_PROPERTY BIGINT);
CREATE TABLE S_AAR_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AAR_ARCHIVE_ID VARCHAR(64), S_AAR_DESCRIPTION VARCHAR(4000), S_AAR_DETAIL_DESCR VARCHAR(100000), S_AAR_USER BIGINT);
CREATE TABLE S_AAC_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY,
	S_AAC_NAME VARCHAR(255), S_AAC_HANDLER VARCHAR(255), S_AAC_CLASSIFICATION BIGINT);
CREATE TABLE S_ACL_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY, S_ACL_NAME VARCHAR(255));
CREATE TABLE S_AVH_CLASS (OBJ_ID BIGINT DEFAULT NEXT VALUE FOR XD_OBJ_SEQ PRIMARY KEY);

INSERT INTO S_CLS_TABLE (S_CLS_LABEL, S_CLS_DB_NAME) VALUES
	('Alert Definition', 'S_ADF_CLASS'),
	('Alert Subscription', 'S_ASB_CLASS'),
	('Alert Attribute Value', 'S_AAV_CLASS'),
	('Alert Variable Value', 'S_AVV_CLASS'),
	('Alert Notification Type', 'S_ANT_CLASS'),
	('Alert Log Entry', 'S_ALE_CLASS'),
	('Alert Inbox Entry', 'S_AIE_CLASS'),
	('Alert Log Description', 'S_ALD_CLASS'),
	('Alertable Item', 'S_AAI_CLASS'),
	('Alert Permission', 'S_APM_CLASS'),
	('Alert Condition', 'S_ACN_CLASS'),
	('Alert Operator', 'S_AOP_CLASS'),
	('Alert Attribute', 'S_AAT_CLASS'),
	('Alert Archive', 'S_AAR_CLASS'),
	('Alert Action', 'S_AAC_CLASS'),
	('Alert Classification', 'S_ACL_CLASS'),
	('Alert Variable Value Header', 'S_AVH_CLASS');
INSERT INTO S_CLP_TABLE (S_CLP_OWNER_CLASS, S_CLP_LABEL, S_CLP_DB_NAME, S_CLP_DATA_TYPE, S_CLP_POINTED_CLASS, S_CLP_IS_PK) VALUES
	('Alert Definition', 'Alert Name', 'S_ADF_NAME', 'STRING', NULL, TRUE),
	('Alert Definition', 'Alert Description', 'S_ADF_DESCRIPTION', 'STRING', NULL, FALSE),
	('Alert Definition', 'Is Public', 'S_ADF_IS_PUBLIC', 'BOOLEAN', NULL, FALSE),
	('Alert Definition', 'Is Active', 'S_ADF_IS_ACTIVE', 'BOOLEAN', NULL, FALSE),
	('Alert Definition', 'Is Repeatable', 'S_ADF_IS_REPEATABLE', 'BOOLEAN', NULL, FALSE),
	('Alert Definition', 'Alert Source', 'S_ADF_SOURCE', 'STRING', NULL, FALSE),
	('Alert Definition', 'Notification Message', 'S_ADF_NOTIF_MESSAGE', 'STRING', NULL, FALSE),
	('Alert Definition', 'Condition Script Text', 'S_ADF_SCRIPT', 'STRING', NULL, FALSE),
	('Alert Definition', 'Timer Agent', 'S_ADF_TIMER_AGENT', 'POINTER', 'S_TMA_CLASS', FALSE),
	('Alert Definition', 'Expression', 'S_ADF_EXPRESSION', 'POINTER', NULL, FALSE),
	('Alert Definition', 'Alert Condition', 'S_ADF_ALERT_CONDITION', 'POINTER', 'S_ACN_CLASS', FALSE),
	('Alert Definition', 'Configuration', 'S_ADF_CONFIGURATION', 'POINTER', 'S_CNF_CLASS', FALSE),
	('Alert Definition', 'Classification', 'S_ADF_CLASSIFICATION', 'POINTER', 'S_ACL_CLASS', FALSE),
	('Alert Definition', 'Condition Script', 'S_ADF_CONDITION_SCRIPT', 'POINTER', 'S_SCR_CLASS', FALSE),
	('Alert Subscription', 'Subscribed Alert', 'S_ASB_ALERT_DEF', 'POINTER', 'S_ADF_CLASS', TRUE),
	('Alert Subscription', 'Subscribed User', 'S_ASB_USER', 'POINTER', 'S_USR_CLASS', TRUE),
	('Alert Subscription', 'Subscribed User Group', 'S_ASB_USR_GROUP', 'POINTER', 'S_PMG_CLASS', TRUE),
	('Alert Subscription', 'Subscription Configuration', 'S_ASB_CONFIGURATION', 'POINTER', 'S_CNF_CLASS', FALSE),
	('Alert Subscription', 'Search Pattern', 'S_ASB_SEARCH_PATTERN', 'POINTER', NULL, FALSE),
	('Alert Subscription', 'Is Item Level', 'S_ASB_IS_ITEM_LEVEL', 'BOOLEAN', NULL, FALSE),
	('Alert Subscription', 'Is Subscription Active', 'S_ASB_IS_ACTIVE', 'BOOLEAN', NULL, FALSE),
	('Alert Subscription', 'Start Time', 'S_ASB_START_TIME', 'TIMESTAMP', NULL, FALSE),
	('Alert Subscription', 'End Time', 'S_ASB_END_TIME', 'TIMESTAMP', NULL, FALSE),
	('Alert Subscription', 'Subscription Priority', 'S_ASB_PRIORITY', 'STRING', NULL, FALSE),
	('Alert Subscription', 'Use Default Inbox', 'S_ASB_USE_DEFAULT_INBOX', 'BOOLEAN', NULL, FALSE),
	('Alert Subscription', 'Owner', 'S_ROT_USR_ID', 'POINTER', 'S_USR_CLASS', FALSE),
	('Alert Subscription', 'Creator', 'S_ROT_CREATE_USR_ID', 'POINTER', 'S_USR_CLASS', FALSE),
	('Alert Subscription', 'Owner Group', 'S_SITEM_OWNER_GROUPSS', 'POINTER', 'S_PMG_CLASS', FALSE),
	('Alert Attribute Value', 'Attribute Value ID', 'S_AAV_ID', 'STRING', NULL, TRUE),
	('Alert Attribute Value', 'Variable Name', 'S_AAV_NAME', 'STRING', NULL, FALSE),
	('Alert Attribute Value', 'Attribute Value Type', 'S_AAV_TYPE', 'STRING', NULL, FALSE),
	('Alert Attribute Value', 'Variable Data Type', 'S_AAV_DATA_TYPE', 'STRING', NULL, FALSE),
	('Alert Attribute Value', 'Attribute Value', 'S_AAV_VALUE', 'STRING', NULL, FALSE),
	('Alert Attribute Value', 'Default Value', 'S_AAV_DEFAULT_VALUE', 'STRING', NULL, FALSE),
	('Alert Attribute Value', 'Attribute', 'S_AAV_ATTRIBUTE', 'POINTER', 'S_AAT_CLASS', FALSE),
	('Alert Attribute Value', 'Left Value', 'S_AAV_LEFT_VALUE', 'POINTER', 'S_AAV_CLASS', FALSE),
	('Alert Attribute Value', 'Right Value', 'S_AAV_RIGHT_VALUE', 'POINTER', 'S_AAV_CLASS', FALSE),
	('Alert Attribute Value', 'Arithmetic Operator', 'S_AAV_ARITH_OPERATOR', 'POINTER', 'S_AOP_CLASS', FALSE),
	('Alert Attribute Value', 'Value Condition', 'S_AAV_CONDITION', 'POINTER', 'S_ACN_CLASS', FALSE),
	('Alert Attribute Value', 'Value Alert Definition', 'S_AAV_ALERT_DEFINITION', 'POINTER', 'S_ADF_CLASS', FALSE),
	('Alert Variable Value', 'Variable Value', 'S_AVV_VALUE', 'STRING', NULL, FALSE),
	('Alert Variable Value', 'Variable', 'S_AVV_ATTR_VALUE', 'POINTER', 'S_AAV_CLASS', TRUE),
	('Alert Variable Value', 'Variable Subscription', 'S_AVV_SUBSCRIPTION', 'POINTER', 'S_ASB_CLASS', TRUE),
	('Alert Notification Type', 'Notification Type', 'S_ANT_TYPE', 'STRING', NULL, TRUE),
	('Alert Notification Type', 'Notification Handler', 'S_ANT_NOTIF_HANDLER', 'STRING', NULL, FALSE),
	('Alert Notification Type', 'Handler Data', 'S_ANT_HANDLER_DATA', 'STRING', NULL, FALSE),
	('Alert Notification Type', 'Notified Subscription', 'S_ANT_SUBSCRIPTION', 'POINTER', 'S_ASB_CLASS', TRUE),
	('Alert Log Entry', 'Log ID', 'S_ALE_LOG_ID', 'STRING', NULL, TRUE),
	('Alert Log Entry', 'Log Time Stamp', 'S_ALE_TIME_STAMP', 'TIMESTAMP', NULL, FALSE),
	('Alert Log Entry', 'Log Description', 'S_ALE_LOG_DESCR', 'STRING', NULL, FALSE),
	('Alert Log Entry', 'Log Detail', 'S_ALE_DETAIL_DESCR', 'STRING', NULL, FALSE),
	('Alert Log Entry', 'Logged Alert', 'S_ALE_ALERT_DEFINITION', 'POINTER', 'S_ADF_CLASS', FALSE),
	('Alert Log Entry', 'Logged Item', 'S_ALE_ITEM', 'POINTER', NULL, FALSE),
	('Alert Inbox Entry', 'Inbox Status', 'S_AIE_STATUS', 'STRING', NULL, FALSE),
	('Alert Inbox Entry', 'Inbox Priority', 'S_AIE_PRIORITY', 'STRING', NULL, FALSE),
	('Alert Inbox Entry', 'Inbox User', 'S_AIE_USER', 'POINTER', 'S_USR_CLASS', TRUE),
	('Alert Inbox Entry', 'Inbox Log Entry', 'S_AIE_LOG_ENTRY', 'POINTER', 'S_ALE_CLASS', TRUE),
	('Alert Log Description', 'Log Description ID', 'S_ALD_ID', 'STRING', NULL, TRUE),
	('Alert Log Description', 'Log Description Text', 'S_ALD_DESCRIPTION', 'STRING', NULL, FALSE),
	('Alert Log Description', 'Described Log Entry', 'S_ALD_LOG_ENTRY', 'POINTER', 'S_ALE_CLASS', FALSE),
	('Alertable Item', 'Item Subscription', 'S_AAI_SUBSCRIPTION', 'POINTER', 'S_ASB_CLASS', TRUE),
	('Alertable Item', 'Alertable Item', 'S_AAI_ITEM', 'POINTER', NULL, TRUE),
	('Alertable Item', 'Expression Item', 'S_AAI_EXPRESSION_ITEM', 'POINTER', NULL, FALSE),
	('Alert Permission', 'Permitted Alert', 'S_APM_ALERT_DEF', 'POINTER', 'S_ADF_CLASS', TRUE),
	('Alert Permission', 'Permitted User Group', 'S_APM_USR_GROUP', 'POINTER', 'S_PMG_CLASS', TRUE),
	('Alert Condition', 'Condition Name', 'S_ACN_NAME', 'STRING', NULL, TRUE),
	('Alert Condition', 'Is Compounded', 'S_ACN_IS_COMPOUNDED', 'BOOLEAN', NULL, FALSE),
	('Alert Condition', 'Condition ID', 'ID', 'STRING', NULL, FALSE),
	('Alert Condition', 'Condition Attribute', 'S_ACN_ATTRIBUTE', 'POINTER', 'S_AAT_CLASS', FALSE),
	('Alert Condition', 'Condition Attribute Value', 'S_ACN_ATTR_VALUE', 'POINTER', 'S_AAV_CLASS', FALSE),
	('Alert Condition', 'Left Condition', 'S_ACN_LEFT_CONDITION', 'POINTER', 'S_ACN_CLASS', FALSE),
	('Alert Condition', 'Right Condition', 'S_ACN_RIGHT_CONDITION', 'POINTER', 'S_ACN_CLASS', FALSE),
	('Alert Condition', 'Condition Operator', 'S_ACN_OPERATOR', 'POINTER', 'S_AOP_CLASS', FALSE),
	('Alert Condition', 'Condition Configuration', 'S_ACN_CONFIGURATION', 'POINTER', 'S_CNF_CLASS', FALSE),
	('Alert Operator', 'Operator Type', 'S_AOP_TYPE', 'STRING', NULL, TRUE),
	('Alert Operator', 'Left Attribute Type', 'S_AOP_LEFT_ATTR_TYPE', 'STRING', NULL, FALSE),
	('Alert Operator', 'Right Attribute Type', 'S_AOP_RIGHT_ATTR_TYPE', 'STRING', NULL, FALSE),
	('Alert Operator', 'Return Attribute Type', 'S_AOP_RET_ATTR_TYPE', 'STRING', NULL, FALSE),
	('Alert Attribute', 'Attribute Name', 'S_AAT_NAME', 'STRING', NULL, TRUE),
	('Alert Attribute', 'Is Pre-edit Value', 'S_AAT_IS_PREDIT_VALUE', 'BOOLEAN', NULL, FALSE),
	('Alert Attribute', 'Attribute Form Property', 'S_AAT_FORM_PROPERTY', 'POINTER', NULL, FALSE),
	('Alert Archive', 'Archive ID', 'S_AAR_ARCHIVE_ID', 'STRING', NULL, TRUE),
	('Alert Archive', 'Archive Description', 'S_AAR_DESCRIPTION', 'STRING', NULL, FALSE),
	('Alert Archive', 'Archive Detail', 'S_AAR_DETAIL_DESCR', 'STRING', NULL, FALSE),
	('Alert Archive', 'Archive User', 'S_AAR_USER', 'POINTER', 'S_USR_CLASS', FALSE),
	('Alert Action', 'Action Name', 'S_AAC_NAME', 'STRING', NULL, TRUE),
	('Alert Action', 'Action Handler', 'S_AAC_HANDLER', 'STRING', NULL, FALSE),
	('Alert Action', 'Action Classification', 'S_AAC_CLASSIFICATION', 'POINTER', 'S_ACL_CLASS', FALSE),
	('Alert Classification', 'Classification Name', 'S_ACL_NAME', 'STRING', NULL, TRUE);
