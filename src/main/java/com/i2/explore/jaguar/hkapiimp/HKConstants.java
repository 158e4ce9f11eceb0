/*
 * Holds the string names of classes and properties for alerts, subscriptions, scripts and related
 * records, plus the platform line separator. Each group of names is tied to a class constant by a
 * shared prefix: ALERT_DEFNITION_CLASS is S_ADF_CLASS, and the alert definition names all begin
 * with S_ADF_. Every field is a public static String that is not final. Each is therefore read at
 * run time rather than inlined as a compile-time constant, and none can serve as a switch case
 * label.
 */
package com.i2.explore.jaguar.hkapiimp;

public final class HKConstants {
    /**
     * Read once, when the class is initialized. The value depends on the platform: a line feed
     * alone on Unix-like systems, a carriage return plus line feed on Windows.
     */
    public static String NEWLINE = System.getProperty("line.separator");//$NON-NLS-1$
    public static String ALERT_DEFNITION_CLASS = "S_ADF_CLASS"; //$NON-NLS-1$
    public static String ALERT_INBOX_CLASS = "S_AIE_CLASS"; //$NON-NLS-1$
    public static String ALERT_ATTRIBUTE_CLASS = "S_AAT_CLASS"; //$NON-NLS-1$
    public static String ALERT_PERMISSION_CLASS = "S_APM_CLASS"; //$NON-NLS-1$
    public static String ALERT_LOG_ENTRY_CLASS = "S_ALE_CLASS"; //$NON-NLS-1$
    public static String ALERT_ARCHIVE_CLASS = "S_AAR_CLASS"; //$NON-NLS-1$
    public static String ALERT_ACTION_CLASS = "S_AAC_CLASS"; //$NON-NLS-1$
    public static String ALERT_CLASSIFICATION_CLASS = "S_ACL_CLASS"; //$NON-NLS-1$
    public static String ALERT_ATTRIBUTE_VALUE_CLASS = "S_AAV_CLASS"; //$NON-NLS-1$
    public static String ALERT_CONDITION_CLASS = "S_ACN_CLASS"; //$NON-NLS-1$
    public static String ALERT_OPERATOR_CLASS = "S_AOP_CLASS"; //$NON-NLS-1$
    public static String ALERT_VARIABLE_VALUE_CLASS = "S_AVV_CLASS"; //$NON-NLS-1$

    /**
     * Alert definition names are split by constant name into PROP and PTR entries, and all of them
     * share the S_ADF_ prefix of ALERT_DEFNITION_CLASS.
     */
    public static String ALERT_DEF_PROP_ALERT_NAME = "S_ADF_NAME"; //$NON-NLS-1$
    public static String ALERT_DEF_PROP_DESCRIPTION = "S_ADF_DESCRIPTION"; //$NON-NLS-1$
    public static String ALERT_DEF_PROP_IS_PUBLIC = "S_ADF_IS_PUBLIC"; //$NON-NLS-1$
    public static String ALERT_DEF_PROP_IS_ACTIVE = "S_ADF_IS_ACTIVE"; //$NON-NLS-1$
    public static String ALERT_DEF_PROP_IS_REPEATABLE = "S_ADF_IS_REPEATABLE"; //$NON-NLS-1$
    public static String ALERT_DEF_PROP_SOURCE = "S_ADF_SOURCE"; //$NON-NLS-1$
    public static String ALERT_DEF_PROP_NOTIF_MSG = "S_ADF_NOTIF_MESSAGE"; //$NON-NLS-1$
    public static String ALERT_DEF_PROP_SCRIPT = "S_ADF_SCRIPT"; //$NON-NLS-1$
    public static String ALERT_DEF_PTR_TIMER_AGENT = "S_ADF_TIMER_AGENT"; //$NON-NLS-1$
    public static String ALERT_DEF_PTR_EXPRESSION = "S_ADF_EXPRESSION"; //$NON-NLS-1$
    public static String ALERT_DEF_PTR_CONDITION = "S_ADF_ALERT_CONDITION"; //$NON-NLS-1$
    public static String ALERT_DEF_PTR_CONFIGURATION = "S_ADF_CONFIGURATION"; //$NON-NLS-1$
    public static String ALERT_DEF_PTR_CLASSIFICATION = "S_ADF_CLASSIFICATION"; //$NON-NLS-1$
    public static String ALERT_DEF_PTR_CONDITION_SCRIPT = "S_ADF_CONDITION_SCRIPT"; //$NON-NLS-1$

    /**
     * Inbox names use the S_AIE_ prefix of ALERT_INBOX_CLASS.
     */
    public static String ALERT_INBOX_PROP_STATUS = "S_AIE_STATUS"; //$NON-NLS-1$ 
    public static String ALERT_INBOX_PROP_PRIORITY = "S_AIE_PRIORITY"; //$NON-NLS-1$ 
    public static String ALERT_INBOX_PTR_USER = "S_AIE_USER"; //$NON-NLS-1$
    public static String ALERT_INBOX_PTR_LOG_ENTRY = "S_AIE_LOG_ENTRY"; //$NON-NLS-1$
    
    /**
     * ALERT_LOG_PROP_ID and ALERT_LOG_PROP_LOG_ID hold the same string, S_ALE_LOG_ID. Code
     * comparing names with equals cannot tell them apart, and changing one leaves the other at the
     * old value.
     */
    public static String ALERT_LOG_PROP_ID = "S_ALE_LOG_ID"; //$NON-NLS-1$
    public static String ALERT_LOG_PROP_TIME_STAMP = "S_ALE_TIME_STAMP"; //$NON-NLS-1$
    public static String ALERT_LOG_PROP_LOG_DESCR = "S_ALE_LOG_DESCR"; //$NON-NLS-1$
    public static String ALERT_LOG_PROP_DEATAIL_DESCR = "S_ALE_DETAIL_DESCR"; //$NON-NLS-1$
    public static String ALERT_LOG_PROP_LOG_ID = "S_ALE_LOG_ID"; //$NON-NLS-1$
    public static String ALERT_LOG_PTR_ALERT_DEF = "S_ALE_ALERT_DEFINITION"; //$NON-NLS-1$
    public static String ALERT_LOG_PTR_ITEM = "S_ALE_ITEM"; //$NON-NLS-1$
    
    /**
     * Permission names use the S_APM_ prefix of ALERT_PERMISSION_CLASS.
     */
    public static String ALERT_PERM_PTR_DEFINITION = "S_APM_ALERT_DEF"; //$NON-NLS-1$ 
    public static String ALERT_PERM_PTR_GROUP = "S_APM_USR_GROUP"; //$NON-NLS-1$ 
    
    public static String ALERT_ARCHIVE_PROP_ID = "S_AAR_ARCHIVE_ID"; //$NON-NLS-1$ 
    public static String ALERT_ARCHIVE_PROP_DESCR = "S_AAR_DESCRIPTION"; //$NON-NLS-1$ 
    public static String ALERT_ARCHIVE_PROP_DETAIL = "S_AAR_DETAIL_DESCR"; //$NON-NLS-1$ 
    public static String ALERT_ARCHIVE_PTR_USER = "S_AAR_USER"; //$NON-NLS-1$
    
    /**
     * Action names leave PROP out of their constant names but keep the S_AAC_ prefix of
     * ALERT_ACTION_CLASS.
     */
    public static String ALERT_ACTION_NAME = "S_AAC_NAME"; //$NON-NLS-1$ 
    public static String ALERT_ACTION_HANDLER = "S_AAC_HANDLER"; //$NON-NLS-1$ 
    public static String ALERT_ACTION_PTR_CLASSIFICATION = "S_AAC_CLASSIFICATION"; //$NON-NLS-1$ 
    
    public static String ALERT_CLASSIF_NAME = "S_ACL_NAME"; //$NON-NLS-1$ 

    public static String ALERT_ATTRIBUTE_PROP_NAME = "S_AAT_NAME"; //$NON-NLS-1$
    public static String ALERT_ATTRIBUTE_PTR_FORM_PROP = "S_AAT_FORM_PROPERTY"; //$NON-NLS-1$
    public static String ALERT_ATTRIBUTE_PROP_PREEDIT = "S_AAT_IS_PREDIT_VALUE"; //$NON-NLS-1$
 
    /**
     * ALERT_CONDITION_PROP_NAME holds the same value, S_ACN_NAME, as
     * ALERT_COND_PROP_CONDITION_NAME further down, so either constant reads the same property.
     */
    public static String ALERT_CONDITION_PROP_NAME = "S_ACN_NAME"; //$NON-NLS-1$
    public static String ALERT_CONDITION_PROP_IS_COMPOUNDED = "S_ACN_IS_COMPOUNDED"; //$NON-NLS-1$
    public static String ALERT_CONDITION_PTR_ATTRIBUTE = "S_ACN_ATTRIBUTE"; //$NON-NLS-1$
    public static String ALERT_CONDITION_PTR_ATTR_VALUE = "S_ACN_ATTR_VALUE"; //$NON-NLS-1$
    public static String ALERT_CONDITION_PTR_LEFT_COND = "S_ACN_LEFT_CONDITION"; //$NON-NLS-1$
    public static String ALERT_CONDITION_PTR_RIGHT_COND = "S_ACN_RIGHT_CONDITION"; //$NON-NLS-1$
    public static String ALERT_CONDITION_PTR_OPERATOR = "S_ACN_OPERATOR"; //$NON-NLS-1$
    public static String ALERT_CONDITION_PTR_CONFIGURATION = "S_ACN_CONFIGURATION"; //$NON-NLS-1$
    
    /**
     * Attribute value names use the S_AAV_ prefix, which is the value of both
     * ALERT_ATTRIBUTE_VALUE_CLASS and CLASS_ALERT_ATTRIBUTE_VALUE.
     */
    public static String ALERT_ATTR_VALUE_ID = "S_AAV_ID"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_NAME = "S_AAV_NAME"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_TYPE = "S_AAV_TYPE"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_DATA_TYPE = "S_AAV_DATA_TYPE"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_VALUE = "S_AAV_VALUE"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_PTR_ATTRIBUTE = "S_AAV_ATTRIBUTE"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_PTR_LEFT_VALUE = "S_AAV_LEFT_VALUE"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_PTR_RIGHT_VALUE = "S_AAV_RIGHT_VALUE"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_PTR_ARITH_OPERATOR = "S_AAV_ARITH_OPERATOR"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_PTR_CONDITION = "S_AAV_CONDITION"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_PTR_ALERT_DEFINITION = "S_AAV_ALERT_DEFINITION"; //$NON-NLS-1$
    public static String ALERT_ATTR_VALUE_DEFAULT_VALUE = "S_AAV_DEFAULT_VALUE"; //$NON-NLS-1$
    
    /**
     * Operator names use the S_AOP_ prefix of ALERT_OPERATOR_CLASS.
     */
    public static String ALERT_OPER_TYPE = "S_AOP_TYPE"; //$NON-NLS-1$
    public static String ALERT_OPER_LEFT_ATTR_TYPE = "S_AOP_LEFT_ATTR_TYPE"; //$NON-NLS-1$
    public static String ALERT_OPER_RIGHT_ATTR_TYPE = "S_AOP_RIGHT_ATTR_TYPE"; //$NON-NLS-1$
    public static String ALERT_OPER_RET_ATTR_TYPE = "S_AOP_RET_ATTR_TYPE"; //$NON-NLS-1$
    
    public static String ALERT_VAR_VALUE_PROP_VALUE = "S_AVV_VALUE"; //$NON-NLS-1$
    public static String ALERT_VAR_VALUE_PTR_ATTR_VALUE = "S_AVV_ATTR_VALUE"; //$NON-NLS-1$
    public static String ALERT_VAR_VALUE_PTR_SUBSCRIPTION = "S_AVV_SUBSCRIPTION"; //$NON-NLS-1$

    /**
     * Several CLASS_ constants repeat strings already defined above, for example
     * CLASS_ALERT_DEFINITION and ALERT_DEFNITION_CLASS. Changing one without the other makes them
     * disagree.
     */
    public static String CLASS_ALERTABLE_ITEM = "S_AAI_CLASS"; //$NON-NLS-1$
    /**
     * Together with CLASS_ALERTABLE_ITEM above, this block has ten class names. Three of them
     * repeat earlier values: S_ADF_CLASS, S_AVV_CLASS and S_AAV_CLASS. Of the seven new ones, all
     * but S_AVH_CLASS head a group of names further down.
     */
    public static String CLASS_ALERT_SUBSCRIPTION = "S_ASB_CLASS"; //$NON-NLS-1$
    public static String CLASS_ALERT_DEFINITION = "S_ADF_CLASS"; //$NON-NLS-1$
    public static String CLASS_ALERT_VARIABLE_VALUE = "S_AVV_CLASS"; //$NON-NLS-1$
    public static String CLASS_ALERT_ATTRIBUTE_VALUE = "S_AAV_CLASS"; //$NON-NLS-1$
    public static String CLASS_ALERT_VARIABLE_VALUE_HEADER = "S_AVH_CLASS"; //$NON-NLS-1$
    public static String CLASS_ALERT_NOTIFICATION_TYPE = "S_ANT_CLASS"; //$NON-NLS-1$
    public static String CLASS_ALERT_LOG_DESCRIPTION = "S_ALD_CLASS"; //$NON-NLS-1$
    public static String CLASS_SCRIPT = "S_SCR_CLASS"; //$NON-NLS-1$
    public static String CLASS_SCRIPT_TEXT = "S_STC_CLASS"; //$NON-NLS-1$

    /**
     * Subscription names use the S_ASB_ prefix of CLASS_ALERT_SUBSCRIPTION.
     */
    public static String ALERT_SUB_PTR_ALERT_DEFINITION = "S_ASB_ALERT_DEF"; //$NON-NLS-1$  
    public static String ALERT_SUB_PTR_USER = "S_ASB_USER"; //$NON-NLS-1$  
    public static String ALERT_SUB_PTR_USER_GROUP = "S_ASB_USR_GROUP"; //$NON-NLS-1$  
    public static String ALERT_SUB_PROP_ITEM_LEVEL = "S_ASB_IS_ITEM_LEVEL"; //$NON-NLS-1$  
    public static String ALERT_SUB_PROP_ACTIVE = "S_ASB_IS_ACTIVE"; //$NON-NLS-1$  
    public static String ALERT_SUB_PROP_START_TIME = "S_ASB_START_TIME"; //$NON-NLS-1$  
    public static String ALERT_SUB_PROP_END_TIME = "S_ASB_END_TIME"; //$NON-NLS-1$  
    public static String ALERT_SUB_PROP_PRIORITY = "S_ASB_PRIORITY"; //$NON-NLS-1$
    /**
     * These two names, and the configuration and search pattern entries below apart from the two
     * S_ASB_ ones, carry other prefixes: S_PMG_, S_USR_, S_CNF_, S_CLS_ and S_STH_. None of those
     * prefixes has a class constant in this file.
     */
    public static String ALERT_SUB_PROP_USER_GROUP_NAME = "S_PMG_NAME"; //$NON-NLS-1$
    public static String ALERT_SUB_PROP_USER_NAME = "S_USR_NAME"; //$NON-NLS-1$
    public static String ALERT_SUB_PROP_USE_DEFAULT_INBOX = "S_ASB_USE_DEFAULT_INBOX"; //$NON-NLS-1$  

    public static String ALERT_SUB_PTR_CONFIGURATION = "S_ASB_CONFIGURATION"; //$NON-NLS-1$
    public static String ALERT_SUB_PROP_CONFIGURATION_TYPE = "S_CNF_TYPE"; //$NON-NLS-1$
    public static String ALERT_SUB_PROP_CONFIGURATION_NAME = "S_CNF_NAME"; //$NON-NLS-1$
    public static String ALERT_SUB_PTR_CONFIGURATION_OWNER_CLASS = "S_CNF_CLS_ID"; //$NON-NLS-1$ 
    public static String ALERT_SUB_PROP_CLASS_LABEL = "S_CLS_LABEL"; //$NON-NLS-1$
    public static String ALERT_SUB_PTR_SEARCH_PATTERN = "S_ASB_SEARCH_PATTERN"; //$NON-NLS-1$
    public static String ALERT_SUB_PTR_SEARCH_CONFIGURATION = "S_STH_CNF_ID"; //$NON-NLS-1$
    public static String ALERT_SUB_PROP_PATTERN_NAME = "S_STH_TEMPLATE_NAME"; //$NON-NLS-1$

    /**
     * Log description names use the S_ALD_ prefix of CLASS_ALERT_LOG_DESCRIPTION.
     */
    public static String ALERT_LOG_DESC_PROP_ID = "S_ALD_ID"; //$NON-NLS-1$
    public static String ALERT_LOG_DESC_PROP_DESCRIPTION = "S_ALD_DESCRIPTION"; //$NON-NLS-1$
    public static String ALERT_LOG_DESC_PTR_LOG_ENTRY = "S_ALD_LOG_ENTRY";  //$NON-NLS-1$

    /**
     * ID is the only class or property name in this file with no S_ prefix and no class code.
     */
    public static String ALERT_COND_PROP_ID = "ID";  //$NON-NLS-1$
    public static String ALERT_COND_PROP_CONDITION_NAME = "S_ACN_NAME";  //$NON-NLS-1$

    /**
     * Notification names use the S_ANT_ prefix of CLASS_ALERT_NOTIFICATION_TYPE.
     */
    public static String ALERT_NOTIFICATION_PROP_TYPE = "S_ANT_TYPE"; //$NON-NLS-1$
    public static String ALERT_NOTIFICATION_PROP_HANDLER = "S_ANT_NOTIF_HANDLER"; //$NON-NLS-1$
    public static String ALERT_NOTIFICATION_PROP_HANDLER_DATA = "S_ANT_HANDLER_DATA"; //$NON-NLS-1$
    public static String ALERT_NOTIFICATION_PTR_SUBSCRIPTION = "S_ANT_SUBSCRIPTION";  //$NON-NLS-1$

    /**
     * Alertable item names use the S_AAI_ prefix of CLASS_ALERTABLE_ITEM.
     */
    public static String ALERTABLE_PTR_ALERT_SUBSCRIPTION = "S_AAI_SUBSCRIPTION";  //$NON-NLS-1$
    public static String ALERTABLE_PTR_ALERTABLE_ITEM = "S_AAI_ITEM";  //$NON-NLS-1$
    public static String ALERTABLE_PTR_EXPRESION_ITEM = "S_AAI_EXPRESSION_ITEM";  //$NON-NLS-1$

    /**
     * Script names use the S_SCR_ prefix of CLASS_SCRIPT.
     */
    public static String SCRIPT_PROP_SCRIPT_NAME = "S_SCR_SCRIPT_NAME";  //$NON-NLS-1$
    public static String SCRIPT_PROP_SCRIPT_TYPE = "S_SCR_SCRIPT_TYPE";  //$NON-NLS-1$
    public static String SCRIPT_PROP_DEFINED_FOR = "S_SCR_DEFINED_FOR";  //$NON-NLS-1$

    /**
     * Script text names use the S_STC_ prefix of CLASS_SCRIPT_TEXT, and this entry also has SCR in
     * its value.
     */
    public static String SCRIPT_TEXT_PTR_SCRIPT_ID = "S_STC_SCR_ID";  //$NON-NLS-1$
    public static String SCRIPT_TEXT_PROP_SEQUENCE = "S_STC_SEQ";  //$NON-NLS-1$
    public static String SCRIPT_TEXT_PROP_SCRIPT_TEXT = "S_STC_TEXT";  //$NON-NLS-1$
}
