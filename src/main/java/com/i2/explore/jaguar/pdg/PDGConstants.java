/*
 * Named string tags for PDG rules, components, value definitions, their settings and value-based
 * conditions, plus one class name. Every field is a compile-time constant, so Java copies its
 * value into each class that uses it, and changing a value needs those classes to be recompiled as
 * well. Most values repeat the constant's own name, but several differ, so look up a value by the
 * constant, not by its name.
 */
package com.i2.explore.jaguar.pdg;

/**
 * This class contains all the constants related to PDG.
 *
 */
public class PDGConstants {

	/**
	 * Tags for a rule and its top-level settings.
	 */
	public static final String PDG_RULE = "PDG_RULE";
	public static final String RULE_NAME = "RULE_NAME";
	public static final String PDG_SCRIPT = "PDG_SCRIPT";
	public static final String TARGET_DESCRIPTION = "TARGET_DESCRIPTION";
	public static final String TARGET_PROPERTY = "TARGET_PROPERTY";
	public static final String TARGET_CLASS = "TARGET_CLASS";
	public static final String RULE = "RULE";
	public static final String COMPONENT_SEP = "COMPONENT_SEP";
	public static final String OVERWRITE_FLAG = "OVERWRITE_FLAG";
	public static final String TRUNC_TYPE = "TRUNC_TYPE";
	/**
	 * Same value as COMPONENT, so the two constants are interchangeable in string comparisons.
	 */
	public static final String PDG_COMPONENT = "COMPONENT";
	public static final String COMPONENT_ID = "COMPONENT_ID";
	public static final String START_CLASS="START_CLASS";
	public static final String OP_FUNCTION="OP_FUNCTION";
	public static final String MULTIVAL_SEP = "MULTIVAL_SEP";
	public static final String MIN_MULTIVAL_LIMIT="MIN_MULTIVAL_LIMIT";
	/**
	 * The value is "MULTIVAL_LIMIT", not the constant's name; MIN_MULTIVAL_LIMIT keeps its own
	 * name.
	 */
	public static final String MAX_MULTIVAL_LIMIT = "MULTIVAL_LIMIT";
	/**
	 * The value is "SPECS_INDICATOR"; PDGConst holds the two component kinds, DERIVED and SPECS.
	 */
	public static final String COMPONENT_TYPE = "SPECS_INDICATOR";
	public static final String CONFIGURATION="CONFIGURATION";
	public static final String RULE_COMPONENTS="RULE_COMPONENTS";
	public static final String COMPONENT_USED = "COMPONENT_USED";
	public static final String COMPONENT_SEQUENCE = "COMPONENT_SEQUENCE";
	public static final String CASE_TYPE="CASE_TYPE";
	public static final String VALUE_DEFINITION="VALUE_DEFINITION";
	public static final String COMPONENT = "COMPONENT";
	public static final String PROPERTY = "PROPERTY";
	public static final String PROPERTY_SEQUENCE = "PROPERTY_SEQUENCE";
	public static final String INCL_TYPE = "INCL_TYPE";
	public static final String SUPPR_TYPE = "SUPPR_TYPE";
	public static final String LABEL_ABBR="LABEL_ABBR";
	public static final String LABEL_VALUE_SEP="LABEL_VALUE_SEP";
	public static final String PROP_SEP = "PROP_SEP";
	public static final String PREFIX_TEXT="PREFIX_TEXT";
	public static final String SUFFIX_TEXT="SUFFIX_TEXT";
	public static final String FORMULA="FORMULA";
	/**
	 * The value is "NULL_VALUE", not "DEFAULT_VALUE".
	 */
	public static final String DEFAULT_VALUE="NULL_VALUE";
	public static final String SUBSTRING_FROM="SUBSTRING_FROM";
	public static final String SUBSTRING_TO="SUBSTRING_TO";
	public static final String INCLUDE_UOM="INCLUDE_UOM";
	/**
	 * The value is the shortened "FIXED_LEN".
	 */
	public static final String FIXED_LENGTH="FIXED_LEN";
	public static final String ACTIVE_FLAG="ACTIVE_FLAG";
	public static final String DISPLAY_DECIMAL="DISPLAY_DECIMAL";
	public static final String FORM_PROPERTY = "FORM_PROPERTY";
	public static final String VALUE_FILTER="VALUE_FILTER";
	public static final String FILTER_VALUE="FILTER_VALUE";
	public static final String VALUE_ABBR="VALUE_ABBR";
	/**
	 * Tags for a value-based condition: the operator and the value it is compared with.
	 */
	public static final String VALUE_BASED_CONDITIONS="VALUE_BASED_CONDITIONS";
	public static final String RELATIONAL_OP="RELATIONAL_OP";
	public static final String COMPARED_VALUE="COMPARED_VALUE";
	/**
	 * Tags for new rules, components and value definitions, kept apart from the plain tags above.
	 */
	public static final String NEW_RULE="NEW_RULE";
	public static final String NEW_COMPONENT="NEW_COMPONENT";
	public static final String NEW_VALUE_DEFINITION="NEW_VALUE_DEFINITION";
	/**
	 * PREFIX and SUFFIX hold the same strings as the matching fields in PDGConst.
	 */
	public static final String NONE="NONE";
	public static final String PREFIX="PREFIX";
	public static final String SUFFIX="SUFFIX";
	public static final String VAR_PROPERTY_LABEL="VAR_PROPERTY_LABEL";
	/**
	 * Unlike every other entry, this is a fully qualified class name rather than a tag.
	 */
	public static final String PY_EXEC_ENGINE_DRIVER = "com.i2.explore.jaguar.pyexecapiimp.PyExecDriverImp";

}
