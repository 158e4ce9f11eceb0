package com.i2.explore.jaguar.pdg;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.ejbproxy.EJBAppConnectionProxy;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;
import com.i2.explore.jaguar.common.pdgdata.ValueBasedConditions;
import com.i2.explore.jaguar.common.pdgdata.ValueDefinition;
import com.i2.explore.jaguar.common.pdgdata.ValueFilter;
import com.i2.explore.jaguar.common.pdgejbintf.EJBPDGIntf;
import com.i2.explore.jaguar.common.pdgejbintf.PDGException;
import com.i2.explore.jaguar.common.pdgejbproxy.EJBPDGProxy;
import com.i2.explore.jaguar.xdapiimp.XDBaseConnectionImp;
import com.i2.explore.jaguar.xdapiimp.XDFormImp;
import com.i2.explore.jaguar.xdapiimp.XDFormOptionsImp;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;

import java.util.Hashtable;
import java.util.Vector;

public class PDGModelReader
{
    // Constructors

    /**
    * Constructor
    * 
    * @param   conn  XDBaseConnection - the Jaguar connection
    * 
    * @throws  XDException - a Jaguar API exception
    */
    public PDGModelReader(XDBaseConnection conn)
      throws XDException
    {
        XDBaseConnectionImp connImp = (XDBaseConnectionImp)conn;
        EJBAppConnectionProxy appProxy = 
            (EJBAppConnectionProxy)connImp.getAppConnection();
        _pdg = new EJBPDGProxy(appProxy.getSession());
    
        _conn = conn;
        _formCache = new Hashtable();

    }

    /**
     * Gets a Rule object based upon the name
     *
     * @param   ruleName - the name of the rule
     *
     * @return  Rule - a Rule object
     *
     * @throws  XDException - a Jaguar API exception
     */
    public Rule getRule(String ruleName)
      throws XDException
    {
        // The server-side cache keyed by database label and rule name is checked first. A cache
        // miss is signalled by null, and after a miss the rule is read from TARGET_DESCRIPTION and
        // saved back.
        Rule rule = _pdg.getRule(_conn.getDBLabel(), ruleName);
        if (rule != null)
        {
            return rule;
        }

        XDForm targetDescForm = getRuleXDForm();
        // Create form properties.

        XDFormProperty rulePtrProp = 
            targetDescForm.getXDFormPropertyByDBName("RULE");
        XDFormProperty ruleProp = 
            (XDFormProperty)rulePtrProp.getPointedPrimaryKeyByDBName("RULE_NAME");

        // Target properties and classes
        XDFormProperty targetClassPtrProp = 
            targetDescForm.getXDFormPropertyByDBName("TARGET_CLASS");
        XDFormProperty targetClassLabelProp = 
            (XDFormProperty)targetClassPtrProp.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
        
        XDFormProperty targetPropPtrProp = 
            targetDescForm.getXDFormPropertyByDBName("TARGET_PROPERTY");

        XDFormProperty targetPropLabelProp = 
            (XDFormProperty)targetPropPtrProp.getPointedPrimaryKeyByDBName("S_CLP_LABEL");
        
        XDFormProperty targetPropOwnerClassLabelProp = 
            (XDFormProperty)targetPropPtrProp.getPointedPrimaryKeyByDBName("S_CLP_OWNER_CLASS");
        
        XDFormProperty compSepProp = 
            targetDescForm.getXDFormPropertyByDBName("COMPONENT_SEP");
        
        XDFormProperty overwriteFlagProp = 
            targetDescForm.getXDFormPropertyByDBName("OVERWRITE_FLAG");
        XDFormProperty truncTypeProp = 
            	targetDescForm.getXDFormPropertyByDBName("TRUNC_TYPE");
            
        // Set the value of the propery
        ruleProp.setCanonicalStringValue(ruleName);
    
        // Create the tem set, set batch size, and get the value.
        XDItemSet ruleItemSet = targetDescForm.getXDItemSet();
        ruleItemSet.setBatchSize(BATCH_SIZE);
        int rows = ruleItemSet.executeQuery();
    
        // More than one target row for a name is an error, and so is none.
        if (rows > 1)
        {
            throw new XDException("ERROR: Multiple Targets for Same Rule");
        }
        if (rows < 1)
        {
            throw new XDException("ERROR: No Target for Rule " + ruleName);
        }

        String objectID = ruleItemSet.getXDItem(0).getObjectID();

        // Get the Values from the Form (what was retrieved from Jaguar)
        String targetPropLabel = 
            ruleItemSet.getCanonicalStringValue(0, targetPropLabelProp);
        String targetPropOwnerClassLabel = 
            ruleItemSet.getCanonicalStringValue(0, targetPropOwnerClassLabelProp);
        String targetClassLabel = 
            ruleItemSet.getCanonicalStringValue(0, targetClassLabelProp);
        String componentSeperator = 
            ruleItemSet.getCanonicalStringValue(0, compSepProp);
        boolean overwriteExistingFlag = 
            ruleItemSet.getXDValue(0, overwriteFlagProp).getBoolean(false);
        String overwriteExistingDesc =
            ruleItemSet.getCanonicalStringValue(0, overwriteFlagProp);
        String truncationType = 
        	ruleItemSet.getCanonicalStringValue(0, truncTypeProp);
        
        // Set this value to false if the overwrite existing flag is not set
        overwriteExistingFlag = false;
        if(overwriteExistingDesc != null)
        	overwriteExistingFlag = 
        		ruleItemSet.getXDValue(0, overwriteFlagProp).getBoolean(false);

        // Create and return Rule.
        rule = new Rule(objectID, ruleName, targetPropLabel, 
            targetPropOwnerClassLabel, targetClassLabel, componentSeperator,
            overwriteExistingFlag, truncationType);
    
        _pdg.saveRule(_conn.getDBLabel(), ruleName, rule);
        
        return rule;
    }

    /**
     * Gets all the components for a given rule.
     * 
     * @param   ruleName - the name of the rule to get components for
     * 
     * @return  Vector - a list of Component objects
     * 
     * @throws  XDException - a Jaguar API exception
     */
    public Vector getRuleComponents(String ruleName)
      throws XDException
    {
        // A cached Vector is returned as is, including an empty one, because only null counts as a
        // miss.
        Vector compVec = _pdg.getRuleComponents(_conn.getDBLabel(), ruleName);
        if (compVec != null)
        {
            return compVec;
        }

        // The rule is resolved first and then passed to each component, so getComponent does not
        // have to look it up again by component name.
        Rule rule = getRule(ruleName);

        XDForm ruleComponentForm = getRuleComponentXDForm();
    
        XDFormProperty rulePtrProp =
          ruleComponentForm.getXDFormPropertyByDBName("RULE");
        XDFormProperty ruleProp =
          (XDFormProperty)rulePtrProp.getPointedPrimaryKeyByDBName("RULE_NAME");
    
        XDFormProperty compPtrProp =
        ruleComponentForm.getXDFormPropertyByDBName("COMPONENT_USED");
        XDFormProperty compProp =
        (XDFormProperty)compPtrProp.getPointedPrimaryKeyByDBName("COMPONENT_ID");
        ruleProp.setCanonicalStringValue(ruleName);
        XDFormProperty seqProp =
          ruleComponentForm.getXDFormPropertyByDBName("COMPONENT_SEQUENCE");
        // Sorting by COMPONENT_SEQUENCE ascending fixes the order of the returned components.
        seqProp.setSort(1, XDSortDirectionENC.ASCENDING);
    
        XDItemSet ruleCompItemSet = ruleComponentForm.getXDItemSet();
        ruleCompItemSet.setBatchSize(BATCH_SIZE);
        compVec = new Vector();
        // executeQuery returns the first page and getNextPage returns the following pages. The
        // loop ends when a page reports 0 rows, and each page's rows are read by index from 0.
        for (int rows = ruleCompItemSet.executeQuery(); rows > 0; rows = ruleCompItemSet.getNextPage())
        {
          for (int i = 0; i < ruleCompItemSet.getNumberOfRows(); i++)
            {
                String compName =
                ruleCompItemSet.getCanonicalStringValue(i, compProp);
              compVec.addElement(getComponent(rule, compName));
            }
        }
    
        _pdg.saveRuleComponents(_conn.getDBLabel(), ruleName, compVec);

        return compVec;
    }

    /**
     * Gets a Component object based upon the name of the Component
     *
     * @param rule - the parent Rule of the Component
     * @param componentName - the Name of the Component to be retrieved.
     *
     * @return Component - a populated Component object based upon the
     * componentName.
     *
     * @throws  XDException - a Jaguar API exception
     *
     */
    public Component getComponent(Rule rule, String componentName)
        throws XDException
    {
        Component comp = _pdg.getComponent(_conn.getDBLabel(), componentName);
        if (comp != null)
        {
            return comp;
        }

        XDForm pdgComponentForm = getComponentXDForm();

        // Gets the Form Prop representing the pointer field to the START CLASS
        XDFormProperty startClassPtrProp =
            pdgComponentForm.getXDFormPropertyByDBName("START_CLASS");

        XDFormProperty startClassLabelProp =
            (XDFormProperty)startClassPtrProp.getPointedPrimaryKeyByDBName("S_CLS_LABEL");

        XDFormProperty caseTypeProp  =
                pdgComponentForm.getXDFormPropertyByDBName("CASE_TYPE");

        // Gets the Form Prop holding the component name.
        XDFormProperty componentNameProp = 
            pdgComponentForm.getXDFormPropertyByDBName("COMPONENT_ID");

        // Gets Form Prop of the PDG OPERATING FUNCTION Prop of the Model Tab.
        XDFormProperty opFunctionProp =
            pdgComponentForm.getXDFormPropertyByDBName("OP_FUNCTION");

        // Gets Form Prop of the PDG MUTLI-VALUE SEPERATOR Prop of the Model Tab.
        XDFormProperty multiValueSeparatorProp =
            pdgComponentForm.getXDFormPropertyByDBName("MULTIVAL_SEP");

        // Gets Form Prop of the PDG MIN MULTI-VALUE LIMIT Prop of the Model Tab
        XDFormProperty minMultiValueLimitProp =
            pdgComponentForm.getXDFormPropertyByDBName("MIN_MULTIVAL_LIMIT");

        // Gets Form Prop of the PDG MAX MULTI-VALUE LIMIT Prop of the Model Tab
        XDFormProperty maxMultiValueLimitProp =
            pdgComponentForm.getXDFormPropertyByDBName("MULTIVAL_LIMIT");

        // Gets Form Prop of the PDG COMPONENT TYPE Prop of the Model Tab.
        XDFormProperty componentTypeProp =
            pdgComponentForm.getXDFormPropertyByDBName("SPECS_INDICATOR");
        
        // Gets Form Prop of the Include Form Prop. 
        // Note: This will not exist for 'spec' type components
        XDFormProperty formPtr = 
            pdgComponentForm.getXDFormPropertyByDBName("CONFIGURATION");
        
            // These properties stay null when the component form has no CONFIGURATION pointer, as
            // with 'spec' components, and the matching configuration values then stay null.
            XDFormProperty formNameProp = null;
            XDFormProperty formOwnerClassPtr = null;
            XDFormProperty formOwnerClassProp = null;
            XDFormProperty formTypeProp = null;
  
            if(formPtr != null)
            {
                formNameProp =
                (XDFormProperty)formPtr.getPointedPrimaryKeyByDBName("S_CNF_NAME");
    
                formOwnerClassPtr = 
                    (XDFormProperty)formPtr.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
                
                formOwnerClassProp = 
                    (XDFormProperty)formOwnerClassPtr.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
                
                formTypeProp = (XDFormProperty)formPtr.getPointedPrimaryKeyByDBName("S_CNF_TYPE");
            }
            
            // Sets the Value of the Prop specified above - searches for the
            // component by name.    
            componentNameProp.setCanonicalStringValue(componentName);

    
        // Create the ItemSet for the Component, set the Batch Size, and then
        // Create the required Structures for storing the Component data.
        XDItemSet pdgCompItemSet = pdgComponentForm.getXDItemSet();
        pdgCompItemSet.setBatchSize(BATCH_SIZE);
        // The component name is the only search value. Row 0 is taken as the component, and an
        // unknown name is an error.
        if (pdgCompItemSet.executeQuery() < 1)
        {
            throw new XDException("ERROR: No Component " + componentName);
        }

        String objectID = pdgCompItemSet.getXDItem(0).getObjectID();
        String startClassLabel =
            pdgCompItemSet.getCanonicalStringValue(0, startClassLabelProp);

        // The String values to store the data in
        String operatingFunction =
            pdgCompItemSet.getCanonicalStringValue(0, opFunctionProp);
        String multiValueSeperator =
            pdgCompItemSet.getCanonicalStringValue(0, multiValueSeparatorProp);
        // A missing limit reads as 0.
        int minMultiValueLimit =
            pdgCompItemSet.getXDValue(0, minMultiValueLimitProp).getInt(0);
        int maxMultiValueLimit =
            pdgCompItemSet.getXDValue(0, maxMultiValueLimitProp).getInt(0);
        String componentType =
            pdgCompItemSet.getCanonicalStringValue(0, componentTypeProp);
        String formName = null;
        if (formNameProp != null)
        {
            formName = pdgCompItemSet.getCanonicalStringValue(0, formNameProp);
        }
        String clsName = null;
        if(formOwnerClassProp != null)
        {
            clsName = pdgCompItemSet.getCanonicalStringValue(0, formOwnerClassProp);
        }
        String formType = null;
        if (formTypeProp != null)
        {
            formType = pdgCompItemSet.getCanonicalStringValue(0, formTypeProp);
        }
        String caseType = null;
        caseType = pdgCompItemSet.getCanonicalStringValue(0, caseTypeProp);

        // A null rule makes this method find the component's rule through RULE_COMPONENTS.
        // getValueBasedConditions relies on this when it calls getComponent(null, ...).
        if (rule == null)
        {
            rule = getRuleGivenComponentName(componentName);
        }
        // Populate a Component Structure with data gathered above.
        Component component = new Component(objectID, rule, componentName,
          startClassLabel, operatingFunction, multiValueSeperator,
          minMultiValueLimit, maxMultiValueLimit, componentType,
          formName, clsName, formType, caseType);
    
        _pdg.saveComponent(_conn.getDBLabel(), componentName, component);

        return component;
    }

    /**
     * Gets the ValueDefinition objects for a given Component. For SPECS
     * components the VDs of the class and its parents are returned; for other
     * components these are merged with the VDs of the configuration and
     * ordered by property sequence.
     *
     * @param   bottomClassDBName - the DB name of the class to start the parent search from
     * @param   component - the component to get value definitions for
     *
     * @return  Vector - a list of ValueDefinition objects
     *
     * @throws  XDException - a Jaguar API exception
     */
    public Vector getValueDefinitions(String bottomClassDBName, Component component)
        throws XDException
    {
        Vector valueDefsVec = _pdg.getValueDefinitions(_conn.getDBLabel(), 
            bottomClassDBName, component.getComponentName());
        if (valueDefsVec != null)
        {
            return valueDefsVec;
        }

        XDForm valueDefinitionForm = getValueDefinitionXDForm();

        // Gets the Name of the Form Prop representing the root component field
        // value definition node.
        XDFormProperty compPtrProp =
          valueDefinitionForm.getXDFormPropertyByDBName("COMPONENT");
        XDFormProperty compProp =
          (XDFormProperty)compPtrProp.getPointedPrimaryKeyByDBName("COMPONENT_ID");
        // Gets Name of Form Prop representing the pointer to the PROPERTY
        XDFormProperty propLabelPtrProp =
          valueDefinitionForm.getXDFormPropertyByDBName("PROPERTY");
        XDFormProperty propLabelProp =
          (XDFormProperty)propLabelPtrProp.getPointedPrimaryKeyByDBName("S_CLP_LABEL");
        XDFormProperty propOwnerClassLabelProp =
          (XDFormProperty)propLabelPtrProp.getPointedPrimaryKeyByDBName("S_CLP_OWNER_CLASS");
    
        // Get the Include Type form Property
        XDFormProperty formPropPtr = 
          valueDefinitionForm.getXDFormPropertyByDBName("FORM_PROPERTY");
    
        XDFormProperty includeClsPtr = null;
          XDFormProperty confPtr = null;
          XDFormProperty confNameProp = null;
          
          XDFormProperty clasPtr = null;
          XDFormProperty clsLabelProp = null;
          
          XDFormProperty clsPropPtr = null;
          XDFormProperty clpLabelProp = null;
          XDFormProperty clpOwnerClsProp =null;
          
          XDFormProperty clsPcpPtr = null;
          XDFormProperty pcpLabelProp = null;
          XDFormProperty pcpOwnerClsProp = null;
    
        if(formPropPtr != null)
        {
            includeClsPtr = 
            (XDFormProperty)formPropPtr.getPointedPrimaryKeyByDBName("S_RPF_CIC_ID");
    
            confPtr = 
            (XDFormProperty)includeClsPtr.getPointedPrimaryKeyByDBName("S_CIC_CNF_ID");
            confNameProp =
            (XDFormProperty)confPtr.getPointedPrimaryKeyByDBName("S_CNF_NAME");
            
            clasPtr = 
            (XDFormProperty)confPtr.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
            clsLabelProp = 
            (XDFormProperty)clasPtr.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
            
            clsPropPtr = 
            (XDFormProperty)formPropPtr.getPointedPrimaryKeyByDBName("S_RPF_CLP_ID");
            clpLabelProp = 
            (XDFormProperty)clsPropPtr.getPointedPrimaryKeyByDBName("S_CLP_LABEL");
            clpOwnerClsProp = 
            (XDFormProperty)clsPropPtr.getPointedPrimaryKeyByDBName("S_CLP_OWNER_CLASS");
    
            clsPcpPtr = 
            (XDFormProperty)formPropPtr.getPointedPrimaryKeyByDBName("S_RPF_PCP_ID");
            pcpLabelProp = 
            (XDFormProperty)clsPcpPtr.getPointedPrimaryKeyByDBName("S_PCP_LABEL");
            pcpOwnerClsProp = 
            (XDFormProperty)clsPcpPtr.getPointedPrimaryKeyByDBName("S_PCP_OWNER_CLASS");
        }
        
        // Set the Value of the Form Prop setting the component name to what is
        // passed in.
    
        compProp.setCanonicalStringValue(component.getComponentName());
    
        // Check to see what type this component is
        if (component.getComponentType().equalsIgnoreCase("SPECS"))
        {
            // The owner class search value is set to the quoted labels of the class and its
            // parents, joined by "|", so definitions owned by any class in that chain are matched.
            String cond = getParentString(bottomClassDBName);
            propOwnerClassLabelProp.setCanonicalStringValue(cond);
            valueDefsVec = getValueDefs(component, valueDefinitionForm);
        }
        else
        {
            // This is a compound condition - so we need to look for the spec 
            // and cms class properties
            valueDefsVec = new Vector();
            String cond = getParentString(bottomClassDBName);
            propOwnerClassLabelProp.setCanonicalStringValue(cond);
            Vector sValueDefsVec = getValueDefs(component, valueDefinitionForm);
            // The owner class value is cleared before the configuration query so that the second
            // search is limited only by configuration name and class.
            propOwnerClassLabelProp.clearValue();
            Vector dValueDefsVec = null;
            // When the form has no configuration pointer, only the specs definitions are returned,
            // in query order.
            if((confNameProp != null) && (clsLabelProp != null))
            {
                confNameProp.setCanonicalStringValue(component.getConfigurationName());
                clsLabelProp.setCanonicalStringValue(component.getConfigurationClass());
                dValueDefsVec = getValueDefs(component, valueDefinitionForm);
            }
            if(dValueDefsVec != null)
            {
                // Specs and configuration definitions are merged by property sequence, and the
                // configuration entry wins on a tie.
                valueDefsVec = orderValueDefs(sValueDefsVec, dValueDefsVec);
            }
            else
            {
                valueDefsVec.addAll(sValueDefsVec);
            }
        }
    
        _pdg.saveValueDefinitions(_conn.getDBLabel(), bottomClassDBName, 
            component.getComponentName(), valueDefsVec);

        return valueDefsVec;
    }

    /**
     * Gets the value filters for a given value definition.
     * 
     * @param   valueDef - the ValueDefinition to get filters for
     * 
     * @return  Vector - a list of ValueFilters for the given ValueDefinition
     * 
     * @throws  XDException - a Jaguar API exception
     */
    public Vector getValueFilters(ValueDefinition valueDef)
      throws XDException
    {
        Vector valueFilterVec = _pdg.getValueFilters(_conn.getDBLabel(), valueDef);
        if (valueFilterVec != null)
        {
            return valueFilterVec;
        }

        XDForm valueFilterForm = getValueFilterXDForm();

        // Gets Form Prop representing the VALUE DEFINITION
        XDFormProperty valueDefProp =
           valueFilterForm.getXDFormPropertyByDBName("VALUE_DEFINITION");
        XDFormProperty filterValueProp =
            valueFilterForm.getXDFormPropertyByDBName("FILTER_VALUE");
        XDFormProperty valueAbbrProp =
            valueFilterForm.getXDFormPropertyByDBName("VALUE_ABBR");
    
        // set the value of the value definition.
        valueDefProp.setStringValue(valueDef.getValueDefObjectID());
    
        XDItemSet valueFilterItemSet = valueFilterForm.getXDItemSet();
        valueFilterItemSet.setBatchSize(BATCH_SIZE);
        int rows = valueFilterItemSet.executeQuery();

        // let's read all pages and get an member of items.
        valueFilterVec = new Vector();
        for ( ; rows > 0; rows = valueFilterItemSet.getNextPage())
        {
          for (int i=0; i < valueFilterItemSet.getNumberOfRows(); i++)
            {
              String objectID = valueFilterItemSet.getXDItem(i).getObjectID();
              String filterValue =
                valueFilterItemSet.getCanonicalStringValue(i, filterValueProp);
              String valueAbbr =
                valueFilterItemSet.getCanonicalStringValue(i, valueAbbrProp);
              ValueFilter valueFilter = new ValueFilter(objectID, valueDef,
                filterValue, valueAbbr);
              valueFilterVec.addElement(valueFilter);
            }
        }

        _pdg.saveValueFilters(_conn.getDBLabel(), valueDef, valueFilterVec);

        return valueFilterVec;
    }

    /**
     * Gets all ValueBasedConditions for the given ValueDefinition.
     * 
     * @param   bottomClassDBName - the DB name of the class used to look up new value definitions
     * @param   valueDef - the ValueDefinition to get the conditions for
     * 
     * @return  Vector - a list of ValueBasedConditions for the given ValueDefinition
     * 
     * @throws  XDException - a Jaguar API exception
     */
    public Vector getValueBasedConditions(String bottomClassDBName, ValueDefinition valueDef)
      throws XDException
    {
        Vector valueBasedDefsVec = _pdg.getValueBasedConditions(_conn.getDBLabel(), valueDef);
        if (valueBasedDefsVec != null)
        {
            return valueBasedDefsVec;
        }

        XDForm valueBasedConditionsForm = getValueBasedConditionsXDForm();

        XDFormProperty valueDefProp =
            valueBasedConditionsForm.getXDFormPropertyByDBName("VALUE_DEFINITION");
        XDFormProperty relationalOpProp =
            valueBasedConditionsForm.getXDFormPropertyByDBName("RELATIONAL_OP");
        XDFormProperty comparedValueProp =
            valueBasedConditionsForm.getXDFormPropertyByDBName("COMPARED_VALUE");
    
        XDFormProperty newRulePtrProp =
            valueBasedConditionsForm.getXDFormPropertyByDBName("NEW_RULE");
        XDFormProperty newRuleProp =
            (XDFormProperty)newRulePtrProp.getPointedPrimaryKeyByDBName("RULE_NAME");
    
        XDFormProperty newCompPtrProp =
            valueBasedConditionsForm.getXDFormPropertyByDBName("NEW_COMPONENT");
        XDFormProperty newCompProp =
            (XDFormProperty)newCompPtrProp.getPointedPrimaryKeyByDBName("COMPONENT_ID");
    
        XDFormProperty newValueDefPtrProp =
            valueBasedConditionsForm.getXDFormPropertyByDBName("NEW_VALUE_DEFINITION");
        XDFormProperty newValueDefCompProp = 
            (XDFormProperty)newValueDefPtrProp.getPointedPrimaryKeyByDBName("COMPONENT");
        newValueDefCompProp = 
            (XDFormProperty)newValueDefCompProp.getPointedPrimaryKeyByDBName("COMPONENT_ID");
    
        // set the value of the value definition.
        valueDefProp.setStringValue(valueDef.getValueDefObjectID());
    
        XDItemSet valueBasedConditionsItemSet = valueBasedConditionsForm.getXDItemSet();
        valueBasedConditionsItemSet.setBatchSize(BATCH_SIZE);
        int rows = valueBasedConditionsItemSet.executeQuery();
    
        // let's read all pages and get an member of items.
        valueBasedDefsVec = new Vector();
        for ( ; rows > 0; rows = valueBasedConditionsItemSet.getNextPage())
        {
          for (int i=0; i < valueBasedConditionsItemSet.getNumberOfRows(); i++)
            {
              String objectID =
                valueBasedConditionsItemSet.getXDItem(i).getObjectID();
              String relationalOp =
                valueBasedConditionsItemSet.getCanonicalStringValue(i,
                  relationalOpProp);
              String comparedValue =
                valueBasedConditionsItemSet.getCanonicalStringValue(i,
                  comparedValueProp);
    
              String newRuleName =
                valueBasedConditionsItemSet.getCanonicalStringValue(i, newRuleProp);
              String newComponentId =
                valueBasedConditionsItemSet.getCanonicalStringValue(i, newCompProp);
              String newValueDefCompObjId =
                valueBasedConditionsItemSet.getCanonicalStringValue(i, newValueDefCompProp);
              String newValueDefObjId =
                valueBasedConditionsItemSet.getCanonicalStringValue(i, newValueDefPtrProp);
              
              Rule newRule = null;
              if(newRuleName != null)
              {
                  newRule = getRule(newRuleName);
              }
              Component newComponent = null;
              if(newComponentId != null)
              {
                  // A new component is resolved under the rule of the condition's own value
                  // definition.
                  newComponent = getComponent(valueDef.getComponent().getRule(), newComponentId);
              }
              
              ValueDefinition newValueDef = null;
              if(newValueDefCompObjId != null)
              {
                  // The target value definition is found by loading all definitions of its
                  // component for the same bottom class and matching the object ID. If none match,
                  // the value stays null.
                  Component newValueDefComp = getComponent(null, newValueDefCompObjId);
                  Vector valueDefs = getValueDefinitions(bottomClassDBName, newValueDefComp);
                  for(int k=0; k<valueDefs.size(); k++)
                  {
                      ValueDefinition vd = (ValueDefinition) valueDefs.elementAt(k);
                      if(vd.getObjectID().equals( newValueDefObjId ))
                      {
                          newValueDef = vd;
                          break;
                      }
                  }
              }
              // make an valueBasedConditions obj and add to vector
              ValueBasedConditions valueBasedConditions =
                new ValueBasedConditions(objectID, valueDef, relationalOp,
                  comparedValue, newRule, newComponent, newValueDef);
              valueBasedDefsVec.addElement(valueBasedConditions);
            }
        }

        _pdg.saveValueBasedConditions(_conn.getDBLabel(), valueDef, 
            valueBasedDefsVec);

        return valueBasedDefsVec;
    }

    /**
     * Gets the Formula object referenced by the ValueDefinition's FORMULA POINTER
     * property
     * 
     * @param   formulaName - the name of the formula to get
     * 
     * @return  Formula - the Formula object, or null if none is found
     * 
     * @throws  XDException - a Jaguar API exception
     */
    public Formula getFormula(String formulaName)
      throws XDException
    {
        Formula formula = _pdg.getFormula(_conn.getDBLabel(), formulaName);
        if (formula != null)
        {
            return formula;
        }

        XDClass formulaClass = _conn.getXDClassByDBName("S_FML_TABLE");
        XDForm formulaForm = formulaClass.getDetailXDForm();

        XDFormProperty formulaNameProp = 
            formulaForm.getXDFormPropertyByDBName("S_FML_NAME");
        formulaNameProp.setCanonicalStringValue(formulaName);

        XDItemSet formulaItemSet = formulaForm.getXDItemSet();
        formulaItemSet.setBatchSize(BATCH_SIZE);
        int rows = formulaItemSet.executeQuery();
        // No matching formula returns null, and that null is not cached, so the next call queries
        // again.
        if(rows < 1)
        {
            return null;
        }
        XDFormProperty multiProp =
            formulaForm.getXDFormPropertyByDBName("S_FML_MULT");
        XDFormProperty addProp =
            formulaForm.getXDFormPropertyByDBName("S_FML_ADDEND");
        XDFormProperty addMultiRuleProp =
            formulaForm.getXDFormPropertyByDBName("S_FML_RULE_ADD_MULT");
        String objectID = formulaItemSet.getXDItem(0).getObjectID();

        // Values read as double are narrowed to float, so precision beyond float is lost.
        float multiplier =
            (float)formulaItemSet.getXDValue(0, multiProp).getDouble();
        float addend =
            (float)formulaItemSet.getXDValue(0, addProp).getDouble();
        String addMultiRule =
            formulaItemSet.getCanonicalStringValue(0, addMultiRuleProp);
    
        formula = new Formula(objectID, formulaName, multiplier, addend, 
            addMultiRule);

        _pdg.saveFormula(_conn.getDBLabel(), formulaName, formula);

        return formula;
    }

    /**
     * Will return the XDForm that contains the property required to get the
     * value/values for the calling ValueDefinition, following the pointer path
     * to the "snip-off" table (ie. Configuration) that holds it. The field tree
     * of the built form is cached.
     * <P><B>NOTE:</B> If the ValueDefinition is not from a configuration, or its
     * property is not cross class, this will return <CODE>null</CODE>.
     * 
     * @param   valueDef - the ValueDefinition to get the snipoff XDForm for
     * 
     * @return  XDForm - the bare-bones XDForm that you get properties from for this
     *          ValueDefinition
     * 
     * @throws  XDException - a Jaguar API exception
     */
    public XDForm getSnipOffXDForm(ValueDefinition valueDef)
      throws XDException
    {
        String rpfCnfLabel = valueDef.getRPFConfigurationName();
        String rpfCnfClassLabel = valueDef.getRPFConfigurationClassName();
        String rpfPropLabel = valueDef.getRPFPropertyName();
        String rpfPointerLabel = valueDef.getRPFPointerName();
        
        XDFormProperty rpfProp = null;
        // Without both the configuration name and its class, there is no form to resolve, so no
        // snip-off form is built.
        if (rpfCnfClassLabel == null || rpfCnfLabel == null)
        {
            return null;
        }
        XDClass cls = _conn.getXDClassByName(rpfCnfClassLabel);
        XDForm form = cls.getXDFormByName(rpfCnfLabel);
        if (rpfPropLabel != null)
        {
            rpfProp = form.getXDFormPropertyByNameInXDForm(rpfPropLabel);
        }
        else if (rpfPointerLabel != null)
        {
            rpfProp = form.getXDFormPropertyByNameInXDForm(rpfPointerLabel);
        }

        // A property that is not found, or is found but is not cross class, ends here with null.
        if (rpfProp == null)
        {
            return null;
        }
        if (rpfProp != null)
        {
            // Check for the relation path
            if (!rpfProp.isCrossClass())
            {
                // This is not a cross class - not supported
                return null;
            }
        }

        // We need to ensure that all the specified RPFs in the VD
        // Do not have different LPPs. We cannot handle that case.
        XDFormProperty[] properties = {rpfProp};
        // The array holds a single property, so the loop below compares its relation path only
        // with itself, and the paths are compared by reference.
        XDRelationPath pointerPath = properties[0].getXDRelationPath();

        
        // A property with no relation path cannot have its pointer path followed, so this is
        // reported as not cross class.
        if(pointerPath == null)
        {
            throw new PDGException.XDPropertyIsNotCrossClassException();
        }
        
        for (int i = 0; i < properties.length; i++)
        {
            XDFormProperty prop = properties[i];
            if (prop == null || prop.getXDRelationPath() == null)
            {
                continue;
            }
            if (prop.getXDRelationPath() != pointerPath)
            {
                throw new PDGException.InvalidRelationPathException();
            }
        }
            
        // Check the cache for the snipoff field tree.
        // If it exists - create the XDForm from it.
        XDFormOptionsImp options = (XDFormOptionsImp)_conn.getXDFormOptions();
            
        // A field tree cached for this value definition is wrapped in a new RESULT form instead of
        // being rebuilt. The cache is filled at the end of this method.
        LinkField baseField = _pdg.getSnipOffFieldTree(_conn.getDBLabel(),
                                                       valueDef);
        
        XDForm baseForm = null;
        if (baseField != null)
        {
            XDBaseConnectionImp connImp = (XDBaseConnectionImp)_conn;
            baseForm = new XDFormImp(connImp, baseField, 
                XDFormTypeENC.RESULT,
                options._formOptions);

            return baseForm;
        }
            
        // The first node of the pointer path gives the class the auto-built detail form starts
        // from.
        XDClass startClass = pointerPath.getAllNodes()[0].getXDClass();
        baseForm = startClass.getAutoDetailXDForm(false,_conn.getXDFormOptions());
        XDForm targetForm = null;
            
        // The full path is trimmed to the part reachable from the start class, and null means the
        // needed property sits on the base form itself.
        pointerPath = trimPointerPath(startClass, pointerPath);
            
        if (pointerPath != null)
        {
            XDClass formClass = 
                pointerPath.getTerminalXDRelationNode().getXDClass();
    
            // The related form for the terminal class is inserted at position 0 so the property
            // can be looked up on it below.
            targetForm = 
                baseForm.insertRelatedXDFormAt(0, "DETAIL", formClass, pointerPath);
        }
        else
        {
            targetForm = baseForm;
        }
    
        Vector keepProps = new Vector();
        for (int k = 0; k <properties.length; k++)
        {
            XDFormProperty prop = properties[k];
            if (prop == null)
            {
                continue;
            }
                
            // Properties are matched by DB name on the target form, and a name the form does not
            // hold is dropped without an error.
            XDFormProperty formProp = 
                targetForm.getXDFormPropertyByDBName(prop.getDBName());
            if (formProp != null)
            {
                keepProps.addElement(formProp);
            }
        }

        // All properties are removed from the base form so that only the kept properties remain,
        // at the front and in their original order.
        baseForm.removeXDFormProperties();
            
        // Add the properties back to the base form at the beginning.
        int index = 0;
        for (int i = 0; i < keepProps.size(); ++i)
        {
            XDFormProperty prop = (XDFormProperty)keepProps.elementAt(i);
            // With a trimmed path, each property is reinserted through that path so it still
            // resolves across the relation. Otherwise it is added as a plain property.
            if (pointerPath != null)
            {
                baseForm.insertXDFormPropertyAt(index++, prop, pointerPath);
            }
            else
            {
                baseForm.insertXDFormPropertyAt(index++, prop);
            }
        }

        // The field tree is cached rather than the form, and later calls build a new RESULT form
        // from it.
        baseField = ((XDFormImp)baseForm).getFieldTree();
            
        // Cache the baseField
        _pdg.saveSnipOffFieldTree(_conn.getDBLabel(), valueDef, 
            baseField);

        return baseForm;
    }

    // P R I V A T E   M E T H O D S

    /**
     * Gets the appropriate Rule based upon the Component Name passed in.
     *
     * @param   componentName - the Name of the component whose Rule is being
     *          retrieved.
     *
     * @return  Rule - a Populated Rule object for which the Component is a part of.
     *
     * @throws  XDException - a Jaguar API Exception
     */
    private Rule getRuleGivenComponentName(String componentName)
        throws XDException
    {
        XDClass cls = _conn.getXDClassByDBName("RULE_COMPONENTS");
        XDForm form = cls.getDetailXDForm();
    
        XDFormProperty compPtrProp =
            form.getXDFormPropertyByDBName("COMPONENT_USED");
        XDFormProperty compProp =
            (XDFormProperty)compPtrProp.getPointedPrimaryKeyByDBName("COMPONENT_ID");
    
        // Row 0 is taken as the owning rule. If a component is used by several rules, the first
        // one returned is used.
        compProp.setStringValue(componentName);
    
        XDItemSet itemset = form.getXDItemSet();
        itemset.setBatchSize(BATCH_SIZE);
        if (itemset.executeQuery() < 1)
        {
            throw new XDException("ERROR: No Rule uses Component " + componentName);
        }
        XDItem item = itemset.getXDItem(0);
        
        XDFormProperty rulePtrProp =
            form.getXDFormPropertyByDBName("RULE");
        XDFormProperty ruleNameProp =
            (XDFormProperty)rulePtrProp.getPointedPrimaryKeyByDBName("RULE_NAME");
        
        String ruleName = item.getStringValue(ruleNameProp);
        
        return getRule(ruleName);
    }

    /**
     * Gets an XDForm for use in retrieving rules. The form is cached and its
     * values, sorts and rows are cleared before it is returned.
     *
     * @return  XDForm - the bare bones XDForm for a given Rule page/form.
     *
     * @throws  XDException - a Jaguar API exception
     */
    private XDForm getRuleXDForm()
      throws XDException
    {
        // Forms are cached per reader under fixed keys. Because of this they must have earlier
        // search values, sorts, cascade values and rows cleared before each use, or a previous
        // query's criteria would carry over.
        XDForm form = (XDForm)_formCache.get("PDG_RULE");
        if (form == null)
        {
            XDClass cls =
              _conn.getXDClassByDBName("TARGET_DESCRIPTION");
            
            form = cls.getDetailXDForm();
            
            _formCache.put("PDG_RULE", form);
        }
        form.clearAllValues();
        form.clearCascadeValues();
        form.clearObjectIDProperty();
        form.clearObjectIDSort();
        form.clearSort();
        form.getXDItemSet().removeAllRows();
        
        return form;
    }
    
    /**
     * Gets an XDForm for use in retrieving rule components. The form is cached
     * and its values, sorts and rows are cleared before it is returned.
     *
     * @return  XDForm - the bare bones XDForm that can be used for retrieving a
     *          given Rule Component form/page.
     * 
     * @throws  XDException - a Jaguar API exception
     */
    private XDForm getRuleComponentXDForm()
      throws XDException
    {
        XDForm form = (XDForm)_formCache.get("RULE_COMPONENTS");
        if (form == null)
        {
            XDClass cls =
              _conn.getXDClassByDBName("RULE_COMPONENTS");
            
            form = cls.getDetailXDForm();
            _formCache.put("RULE_COMPONENTS", form);
        }
        form.clearAllValues();
        form.clearCascadeValues();
        form.clearObjectIDProperty();
        form.clearObjectIDSort();
        form.clearSort();
        form.getXDItemSet().removeAllRows();
        
        return form;

    }

    /**
     * Gets an XDForm for use in retrieving components. The CASE_TYPE property
     * of the rule component is added to the form through the COMPONENT_USED
     * relation. The form is cached and cleared before it is returned.
     *
     * @return  XDForm - the Bare bones XDForm for retrieving a given
     *          component form/page.
     *
     * @throws  XDException - a Jaguar API exception
     */
    private XDForm getComponentXDForm()
      throws XDException
    {
        XDForm pdgComponentForm = (XDForm)_formCache.get("COMPONENT");
        if (pdgComponentForm == null)
        {
            XDClass ruleCompClass =
                _conn.getXDClassByDBName("RULE_COMPONENTS");
            XDForm ruleCompForm =
                ruleCompClass.getDetailXDForm();
            XDFormProperty compUsedPtr =
                ruleCompForm.getXDFormPropertyByDBName("COMPONENT_USED");
            XDFormProperty caseTypeProp  =
                        ruleCompForm.getXDFormPropertyByDBName("CASE_TYPE");
            XDClass pdgComponentClass =
                _conn.getXDClassByDBName("COMPONENT");
            pdgComponentForm = pdgComponentClass.getDetailXDForm();
            XDRelationPath initPath = pdgComponentClass.getInitialXDRelationPath();
            XDRelationPath ruleCompPath = initPath.getXDRelationPathIn(compUsedPtr);
            
            // CASE_TYPE belongs to RULE_COMPONENTS, not COMPONENT, so it is added through the
            // COMPONENT_USED relation at position 0. This lets getComponent read it from the
            // component form by DB name.
            pdgComponentForm.insertXDFormPropertyAt(0, caseTypeProp, ruleCompPath);
            
            _formCache.put("COMPONENT", pdgComponentForm);
        }
        pdgComponentForm.clearAllValues();
        pdgComponentForm.clearCascadeValues();
        pdgComponentForm.clearObjectIDProperty();
        pdgComponentForm.clearObjectIDSort();
        pdgComponentForm.clearSort();
        pdgComponentForm.getXDItemSet().removeAllRows();
        
        return pdgComponentForm;
    }

    /**
     * Gets an XDForm for use in retrieving value definitions. The form is
     * cached and cleared before it is returned.
     *
     * @return  XDForm - the bare bones XDForm that can be used for retrieving a
     *          given ValueDefinition form/page.
     *
     * @throws  XDException - a Jaguar API exception
     */
    private XDForm getValueDefinitionXDForm ()
      throws XDException
    {
        XDForm valueDefinitionForm = (XDForm)_formCache.get("VALUE_DEFINITION");
        if (valueDefinitionForm == null)
        {
            XDClass valueDefinitionClass =
              _conn.getXDClassByDBName("VALUE_DEFINITION");
            XDFormOptions formOptions = _conn.getXDFormOptions();
            // The nested primary key limit is raised to 5 only while this form is built, because
            // the FORM_PROPERTY pointer chain read later goes several levels deep. It is set back
            // to 2 afterward since the options object comes from the shared connection.
            formOptions.setMainFormNestedPKLimit(5);
            formOptions.setAutoGenerateRelatedPointer(true);

            valueDefinitionForm = valueDefinitionClass.getDefaultXDForm(formOptions);
            // set the nested PK limit back to 2
            formOptions.setMainFormNestedPKLimit(2);
            _formCache.put("VALUE_DEFINITION", valueDefinitionForm);
        }
        valueDefinitionForm.clearAllValues();
        valueDefinitionForm.clearCascadeValues();
        valueDefinitionForm.clearObjectIDProperty();
        valueDefinitionForm.clearObjectIDSort();
        valueDefinitionForm.clearSort();
        valueDefinitionForm.getXDItemSet().removeAllRows();
        
        return valueDefinitionForm;
    }

    /**
     * Gets an XDForm for use in retrieving value filters. The form is cached
     * and cleared before it is returned.
     *
     * @return  XDForm - the bare bones XDForm that can be used for retrieving
     *          value filters.
     *
     * @throws  XDException - a Jaguar API exception
     */
    private XDForm getValueFilterXDForm ()
      throws XDException
    {
        XDForm valueFilterForm = (XDForm)_formCache.get("VALUE_FILTER");
        if (valueFilterForm == null)
        {
            XDClass valueFilterClass =
              _conn.getXDClassByDBName("VALUE_FILTER");
            valueFilterForm = valueFilterClass.getDetailXDForm();
            _formCache.put("VALUE_FILTER", valueFilterForm);
        }
        valueFilterForm.clearAllValues();
        valueFilterForm.clearCascadeValues();
        valueFilterForm.clearObjectIDProperty();
        valueFilterForm.clearObjectIDSort();
        valueFilterForm.clearSort();
        valueFilterForm.getXDItemSet().removeAllRows();
        
        return valueFilterForm;
    }

    /**
     * Gets an XDForm for use in retrieving value based conditions. The form is
     * cached and cleared before it is returned.
     *
     * @return  XDForm - the bare bones XDForm that can be used for retrieving
     *          value based conditions.
     *
     * @throws  XDException - a Jaguar API exception
     */
    private XDForm getValueBasedConditionsXDForm()
      throws XDException
    {
        XDForm valueBasedConditionsForm =
          (XDForm)_formCache.get("VALUE_BASED_CONDITIONS");
    
        if (valueBasedConditionsForm == null)
        {
            XDClass valueBasedConditionsClass =
              _conn.getXDClassByDBName("VALUE_BASED_CONDITIONS");
            valueBasedConditionsForm = valueBasedConditionsClass.getDetailXDForm();
            _formCache.put("VALUE_BASED_CONDITIONS", valueBasedConditionsForm);
        }
    
        valueBasedConditionsForm.clearAllValues();
        valueBasedConditionsForm.clearCascadeValues();
        valueBasedConditionsForm.clearObjectIDProperty();
        valueBasedConditionsForm.clearObjectIDSort();
        valueBasedConditionsForm.clearSort();
        valueBasedConditionsForm.getXDItemSet().removeAllRows();
        
        return valueBasedConditionsForm;
    }

    /**
     * Trims the path and returns a final relation path that starts on the located
     * class and ends at the destination class.
     *
     * @param   startClass - the starting class for the relation path
     * @param   ptrPath - the full relation path to be trimmed
     *
     * @return  XDRelationPath - a trimmed-down relation path based on the
     *          ptrPath and the startClass, or null if nothing remains
     *
     * @throws  XDException - a Jaguar API error
     */
    private XDRelationPath trimPointerPath(XDClass startClass, XDRelationPath ptrPath)
      throws XDException
    {
        // Node 0 is the start class itself, which the initial path already stands for, so matching
        // begins at node 1.
        int startIndex = 1;
        // A path of one node has nothing to trim, and null tells the caller to use the base form
        // directly.
        if(ptrPath.getAllNodes().length == 1)
        {
            // This could be a pointer in the same class group or a pointer 
            // belonging to the controlling class.
            return null;
        }
    
        XDRelationPath initPath = startClass.getInitialXDRelationPath();
    
        XDRelationNode[] nodes = ptrPath.getAllNodes();
        XDRelationPath path = initPath;
    
        for(int i=startIndex;i<nodes.length;i++)
        {
            XDRelationNode node = nodes[i];
            // Each node moves the path down one child level when a match is found. When no child
            // matches, recurseNodes returns the same path, so that node is in effect skipped.
            path = recurseNodes(path, node);
        }
        // Returning the same object as the initial path means no node matched, and this is treated
        // the same as having nothing to trim.
        if(path == initPath)
        {
            return null;    
        }
        return path;
    }

    /**
     * Finds the child relation path of the given path whose terminal node
     * matches the given node (direction, class and property).
     *
     * @param   path - the existing path to which we are going to append another
     *          RelationNode.
     * @param   node - the RelationNode to add to the RelationPath.
     *
     * @return  XDRelationPath - the matching child path, or the given path if
     *          none matches.
     *
     * @throws  XDException - a Jaguar API error
     */
    private XDRelationPath recurseNodes(XDRelationPath path, XDRelationNode node)
      throws XDException
    {
        XDRelationPath[] paths = path.getXDRelationPaths();
    
        for(int i=0;i<paths.length;i++)
        {
            XDRelationPath p = paths[i];
    
            XDRelationNode tnode = p.getTerminalXDRelationNode();
    
            // A child path matches only when direction, class and property DB name all agree. The
            // class is compared by reference and the DB name without regard to case.
            if(tnode.getRelationDirection() == node.getRelationDirection() &&
               (tnode.getXDClass() == node.getXDClass() &&
                tnode.getXDProperty().getDBName().equalsIgnoreCase(node.getXDProperty().getDBName())) )
            {
                return p;
            }
        }
        // Returning the input path unchanged signals "no match" to the caller.
        return path;
    }

    /**
     * Runs the query on the value definition form, whose search values are
     * already set, and builds the ValueDefinition objects for the component.
     *
     * @param   component - the Component that is having all of it's VDs retrieved
     * @param   valueDefinitionForm - the form to be used for retreiving VD data.
     *
     * @return  Vector - a vector containing the VDs found.
     *
     * @throws  XDException - a Jaguar API Exception
     */
    private Vector getValueDefs (Component component, XDForm valueDefinitionForm) 
      throws XDException
    {
        // Gets the Name of the Form Prop representing the root component field
        // value
        // definition node.
        XDFormProperty compPtrProp =
          valueDefinitionForm.getXDFormPropertyByDBName("COMPONENT");
        XDFormProperty compProp =
          (XDFormProperty)compPtrProp.getPointedPrimaryKeyByDBName("COMPONENT_ID");
        // Gets Name of Form Prop representing the pointer to the PROPERTY
        XDFormProperty propLabelPtrProp =
          valueDefinitionForm.getXDFormPropertyByDBName("PROPERTY");
        XDFormProperty propLabelProp =
          (XDFormProperty)propLabelPtrProp.getPointedPrimaryKeyByDBName("S_CLP_LABEL");
        XDFormProperty propOwnerClassLabelProp =
          (XDFormProperty)propLabelPtrProp.getPointedPrimaryKeyByDBName("S_CLP_OWNER_CLASS");


        // Gets Form Prop representing the PROPERTY SEQUENCE
        XDFormProperty propSeqProp =
          valueDefinitionForm.getXDFormPropertyByDBName("PROPERTY_SEQUENCE");
        // Ascending PROPERTY_SEQUENCE order is required by orderValueDefs, which takes the last
        // element of each list as the highest sequence.
        propSeqProp.setSort(1, XDSortDirectionENC.ASCENDING);
        // Gets Form Prop reresenting LABEL INCLUSION TYPE
        XDFormProperty propLabelInclTypeProp =
          valueDefinitionForm.getXDFormPropertyByDBName("INCL_TYPE");
        // Gets Form Prop representing the PROPERTY SUPPRESS TYPE
        XDFormProperty propSuppTypeProp =
          valueDefinitionForm.getXDFormPropertyByDBName("SUPPR_TYPE");
        // Gets Form Prop representing the PROPERTY LABEL ABBR
        XDFormProperty propLabelAbbrProp =
          valueDefinitionForm.getXDFormPropertyByDBName("LABEL_ABBR");
        // Gets Form Prop representing the PROPERTY LABEL VALUE SEPERATOR
        XDFormProperty labelValueSeparatorProp =
          valueDefinitionForm.getXDFormPropertyByDBName("LABEL_VALUE_SEP");
        // Gets Form Prop representing the PROPERTY SEPERATOR
        XDFormProperty propSeparatorProp =
          valueDefinitionForm.getXDFormPropertyByDBName("PROP_SEP");
        // Gets Form Prop representing the PREFIX
        XDFormProperty prefixTextProp =
          valueDefinitionForm.getXDFormPropertyByDBName("PREFIX_TEXT");
        // Gets Form Prop representing the SUFFIX
        XDFormProperty suffixTextProp =
          valueDefinitionForm.getXDFormPropertyByDBName("SUFFIX_TEXT");
        // Gets Form Prop representing the Default value
        XDFormProperty defaultValueProp =
          valueDefinitionForm.getXDFormPropertyByDBName("NULL_VALUE");
        // Gets Form Prop representing the Formula Pointer
        XDFormProperty formulaPtrProp =
          valueDefinitionForm.getXDFormPropertyByDBName("FORMULA");
        XDFormProperty formulaProp =
          (XDFormProperty)formulaPtrProp.getPointedPrimaryKeyByDBName("S_FML_NAME");

        XDFormProperty substringFromProp  = 
            valueDefinitionForm.getXDFormPropertyByDBName("SUBSTRING_FROM");

        XDFormProperty substringToProp  = 
            valueDefinitionForm.getXDFormPropertyByDBName("SUBSTRING_TO");
        
                
        // Gets Form Prop representing the INCLUDE UOM boolean
        XDFormProperty inclUOMProp =
          valueDefinitionForm.getXDFormPropertyByDBName("INCLUDE_UOM");
        // Gets Fomr Prop representing the FIXED LENGTH
        XDFormProperty fixedLengthProp =
          valueDefinitionForm.getXDFormPropertyByDBName("FIXED_LEN");
        // Gets Fomr Prop representing the DISPLAY DECIMAL
        XDFormProperty displayDeciProp =
          valueDefinitionForm.getXDFormPropertyByDBName("DISPLAY_DECIMAL");
        // Gets Form Prop representing whether the Value Definition is
        // active (ie included)
        XDFormProperty propActiveProp =
          valueDefinitionForm.getXDFormPropertyByDBName("ACTIVE_FLAG");
    
        // Gets the Form Prop representing the S Prop.  This is usually null
        // unless the include type is for Configuration
        XDFormProperty formPropPtr = 
            valueDefinitionForm.getXDFormPropertyByDBName("FORM_PROPERTY");
        XDFormProperty includeClsPtr = null;
          XDFormProperty confPtr = null;
          XDFormProperty confNameProp = null;
          
          XDFormProperty clasPtr = null;
          XDFormProperty clsLabelProp = null;
          
          XDFormProperty clsPropPtr = null;
          XDFormProperty clpLabelProp = null;
          XDFormProperty clpOwnerClsProp =null;
          
          XDFormProperty clsPcpPtr = null;
          XDFormProperty pcpLabelProp = null;
          XDFormProperty pcpOwnerClsProp = null;
    
        if(formPropPtr != null)
        {
            includeClsPtr = 
            (XDFormProperty)formPropPtr.getPointedPrimaryKeyByDBName("S_RPF_CIC_ID");
    
            confPtr = 
            (XDFormProperty)includeClsPtr.getPointedPrimaryKeyByDBName("S_CIC_CNF_ID");
            confNameProp =
            (XDFormProperty)confPtr.getPointedPrimaryKeyByDBName("S_CNF_NAME");
            
            clasPtr = 
            (XDFormProperty)confPtr.getPointedPrimaryKeyByDBName("S_CNF_CLS_ID");
            clsLabelProp = 
            (XDFormProperty)clasPtr.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
            
            clsPropPtr = 
            (XDFormProperty)formPropPtr.getPointedPrimaryKeyByDBName("S_RPF_CLP_ID");
            clpLabelProp = 
            (XDFormProperty)clsPropPtr.getPointedPrimaryKeyByDBName("S_CLP_LABEL");
            clpOwnerClsProp = 
            (XDFormProperty)clsPropPtr.getPointedPrimaryKeyByDBName("S_CLP_OWNER_CLASS");
    
            clsPcpPtr = 
            (XDFormProperty)formPropPtr.getPointedPrimaryKeyByDBName("S_RPF_PCP_ID");
            pcpLabelProp = 
            (XDFormProperty)clsPcpPtr.getPointedPrimaryKeyByDBName("S_PCP_LABEL");
            pcpOwnerClsProp = 
            (XDFormProperty)clsPcpPtr.getPointedPrimaryKeyByDBName("S_PCP_OWNER_CLASS");
        }
        
        XDItemSet valueDefItemSet = valueDefinitionForm.getXDItemSet();
        valueDefItemSet.setBatchSize(BATCH_SIZE);
        int rows = valueDefItemSet.executeQuery();
        // let's read all pages and get an member of items.
        Vector valueDefsVec = new Vector();
        for ( ; rows > 0; rows = valueDefItemSet.getNextPage())
        {
          for (int i=0; i < valueDefItemSet.getNumberOfRows(); i++)
            {
              valueDefItemSet.getCanonicalStringValue(i, propLabelProp);
              valueDefItemSet.getCanonicalStringValue(i, propOwnerClassLabelProp);
              String objectID = valueDefItemSet.getXDItem(i).getObjectID();
              String sourcePropLabel =
                valueDefItemSet.getCanonicalStringValue(i, propLabelProp);
              String sourcePropOwnerClassLabel =
                valueDefItemSet.getCanonicalStringValue(i, propOwnerClassLabelProp);
    
              int propSeq = valueDefItemSet.getXDValue(i,
                propSeqProp).getInt(0);
              String propLabelInclType =
                valueDefItemSet.getCanonicalStringValue(i,
                  propLabelInclTypeProp);
              int propSupprType = valueDefItemSet.getXDValue(i,
                propSuppTypeProp).getInt(0);
              String propLabelAbbr =
                valueDefItemSet.getCanonicalStringValue(i, propLabelAbbrProp);
              String labelValueSep =
                valueDefItemSet.getCanonicalStringValue(i,
                  labelValueSeparatorProp);
              String propSeparator =
                valueDefItemSet.getCanonicalStringValue(i, propSeparatorProp);
              String prefixText =
                valueDefItemSet.getCanonicalStringValue(i, prefixTextProp);
              String suffixText =
                valueDefItemSet.getCanonicalStringValue(i, suffixTextProp);
              String defaultValue =
                valueDefItemSet.getCanonicalStringValue(i, defaultValueProp);
    
              String formulaName =
                valueDefItemSet.getCanonicalStringValue(i, formulaProp);
    
              // -1 stands for an unset substring bound or fixed length, while unset integer fields
              // elsewhere default to 0.
              int substringFrom = valueDefItemSet.getXDValue(i,
                substringFromProp).getInt(-1);
              int substringTo = valueDefItemSet.getXDValue(i,
                substringToProp).getInt(-1);
              
              boolean inclUOM = valueDefItemSet.getXDValue(i,
                inclUOMProp).getBoolean(false);
    
              int fixedLength = valueDefItemSet.getXDValue(i,
                fixedLengthProp).getInt(-1);
              boolean displayDecimal = valueDefItemSet.getXDValue(i,
                displayDeciProp).getBoolean(false);
              boolean isPropActive = valueDefItemSet.getXDValue(i,
                propActiveProp).getBoolean(false);
    
              String valueDefObjectID =
                valueDefItemSet.getXDObject(i).getObjectID();
    
              String rpfCnfLabel = null;
              // The configuration related columns exist only when the form has a FORM_PROPERTY
              // pointer. Otherwise the definition carries nulls, and getSnipOffXDForm then returns
              // null for it.
              if(confNameProp != null)
              {//this field is null when not an include
                  rpfCnfLabel = valueDefItemSet.getCanonicalStringValue(i, confNameProp);
              }
    
              String rpfCnfClassLabel = null;
              if(clsLabelProp != null)
              {
                  rpfCnfClassLabel = valueDefItemSet.getCanonicalStringValue(i, clsLabelProp);
              }
                
              String rpfPropLabel = null;
              if(clpLabelProp != null)
              {
                  rpfPropLabel = valueDefItemSet.getCanonicalStringValue(i, clpLabelProp);
              }
                
              String rpfPropOwnerClsLabel = null;
              if(clpOwnerClsProp != null)
              {
                  rpfPropOwnerClsLabel = valueDefItemSet.getCanonicalStringValue(i, clpOwnerClsProp);
              }
                
              String rpfPointerLabel = null;
              if(pcpLabelProp != null)
              {
                  rpfPointerLabel = valueDefItemSet.getCanonicalStringValue(i, pcpLabelProp);
              }                
              String rpfPointerOwnerClsLabel = null;
              if(pcpOwnerClsProp != null)
              {
                  rpfPointerOwnerClsLabel = valueDefItemSet.getCanonicalStringValue(i, pcpOwnerClsProp);
              }                
    
              //add the parsed value def to the vector
              ValueDefinition valueDefinition =
                new ValueDefinition(objectID, component, sourcePropLabel,
                  sourcePropOwnerClassLabel,
                  propSeq, propLabelInclType, propSupprType, propLabelAbbr,
                  labelValueSep, propSeparator, prefixText, suffixText,
                  defaultValue, formulaName, substringFrom, substringTo, 
                  inclUOM,
                  fixedLength, displayDecimal, isPropActive,
                  valueDefObjectID,
                  rpfCnfLabel, rpfCnfClassLabel, rpfPropLabel,
                    rpfPropOwnerClsLabel, rpfPointerLabel, 
                    rpfPointerOwnerClsLabel
                    );
              valueDefsVec.addElement(valueDefinition);
            }
        }
    
        return valueDefsVec;
    }

    /**
     * Inserts/orders each ValueDefinition for this <CODE>Component</CODE> based
     * upon the <CODE>ValueDefinition</CODE> <CODE>PropertySequence</CODE> 
     * property. This will also pay attention to the component and configuration
     * value definition objects.
     *
     * @param   sVDs - list of value definitions based upon the Specs
     * @param   dVDs - list of value definitions based upon the configuration
     *
     * @return  Vector - a vector of ordered VDs based upon PropertySequence
     *
     * @throws  XDException - a Jaguar API exception
     */
    private Vector orderValueDefs (Vector sVDs, Vector dVDs)
        throws XDException
    {
        Vector newVec = new Vector();
    
        ValueDefinition sVD = null;
        if(sVDs.size() > 0)
        {
            sVD = (ValueDefinition)sVDs.elementAt(sVDs.size()-1);
        }
    
        ValueDefinition dVD = null;
        if(dVDs.size() > 0)
        {
            dVD = (ValueDefinition)dVDs.elementAt(dVDs.size()-1);
        }
    
        int seq = 0;
        int sSeq = 0;
        if(sVD != null)
        {
            sSeq = sVD.getPropSequence();
        }
        int dSeq = 0;
        if(dVD != null)
        {
            dSeq = dVD.getPropSequence();
        }
        
        // seq becomes the larger of the last sequence numbers in the two lists. Both lists are
        // read as sorted by PROPERTY_SEQUENCE ascending, so the last element holds the highest
        // value. For example, if the last sequences are 4 and 7, positions 0 to 7 are scanned.
        if(sSeq >= dSeq)
        {
            seq = sSeq;
        }
        if(dSeq > sSeq)
        {
            seq = dSeq;
        }
        
        // The scan runs from 0 through seq inclusive, and a sequence number with no matching
        // definition is skipped. Definitions with a negative sequence, or two definitions sharing
        // one number in the same list, yield at most one entry per number.
        for(int i=0; i<=seq; i++)
        {
            ValueDefinition vd = findProperSeqVD(i, sVDs, dVDs);
            if(vd != null)
            {
                newVec.addElement(vd);
            }
        }
    
        return newVec;
    }

    /**
     * Locates the proper VD in the two vectors based upon the seq value passed 
     * in. A VD from the configuration vector takes precedence.
     *
     * @param   seq - the sequence being searched for
     * @param   sVDs - the Vector of ValueDefinitions based upon the SPECS class
     * @param   dVDs - the Vector of ValueDefinitions based upon the configuration 
     *               class
     *
     * @return  ValueDefinition - the VD with the given seq
     *
     * @throws  XDException - a Jaguar API exception
     */
    private ValueDefinition findProperSeqVD (int seq, Vector sVDs, Vector dVDs)    
      throws XDException
    {
        // Returns null when neither list holds the sequence number, and the caller leaves that
        // position out.
        ValueDefinition vd = null;
    
        for(int i=0; i<sVDs.size(); i++)
        {
            ValueDefinition v = (ValueDefinition)sVDs.elementAt(i);
            
            if(v.getPropSequence() == seq)
            {
                vd = v;
                break;
            }
        }
    
        // The configuration list is searched after the specs list and overwrites any match, so on
        // equal sequence numbers the configuration definition wins.
        for(int i=0; i<dVDs.size(); i++)
        {
            ValueDefinition v = (ValueDefinition)dVDs.elementAt(i);
            
            if(v.getPropSequence() == seq)
            {
                vd = v;
                break;
            }
        }
    
        return vd;
    }

    /**
     * Builds a "|"-separated list of the quoted labels of the given class and
     * its parents, up to and including the first folder class. This is used to
     * help locate the SPECS table when searching in the VD forms.
     *
     * @param   startingClassName - the class name from which to start the search
     *
     * @return  String - the quoted class labels separated by "|"
     *
     * @throws  XDException - a Jaguar API exception
     */
    private String getParentString (String startingClassName)
        throws XDException
    {
        String str = new String();
        XDClass cls = _conn.getXDClassByDBName(startingClassName);
    
        int count = 0;
        while(cls != null)
        {
            if(count > 0)
                str += "|" + enQuote(cls.getLabel());
            else
                str += enQuote(cls.getLabel());
    
            if(cls.getType() == XDClassTypeENC.FOLDER)
            {
                break;    
            }
            cls = cls.getParent();
            count++;
        }
    
        return str;
    }

    /**
     * Quotes one label after escaping it, so an embedded quote cannot end the quoted label early.
     */
    private String enQuote (String label) 
    {
        label = escapeSpecialChars(label);
        return "\"" + label + "\"";
    }

    /**
     * Returns null for null input. Every character in the listed set is prefixed with a backslash
     * and all others are copied unchanged, so a|b becomes a\|b and "x" becomes \"x\".
     */
    public static String escapeSpecialChars(String inputStr) 
    {
        if (inputStr == null)
        {
            return null;
        }
        StringBuffer newBuff = new StringBuffer();
        StringBuffer buff = new StringBuffer(inputStr);
        for (int i = 0; i < buff.length(); i++)
        {
            char c = buff.charAt(i);
            // The pipe is escaped here because getParentString uses an unescaped "|" to separate
            // labels, so a label holding "|" must not be read as two labels.
            if (c == '\\' || c == '"' || c == '*' || c == ',' || c == ':' || c == '('
                || c == ')' || c == '[' || c == ']' || c == '&' || c == '|'
                || c == '<' || c == '>' || c == '=' || c == '!' || c == '@'
                || c == '?' || c == '%' || c == '$')
            {
                newBuff.append('\\');
                newBuff.append(c);
            }
            else
            {
                newBuff.append(c);
            }
        }
        return newBuff.toString();
    }

    // I N S T A N C E   V A R I A B L E S

    private int BATCH_SIZE = 100;
    private EJBPDGIntf _pdg = null;
    private XDBaseConnection _conn = null;
    /**
     * Holds the reusable forms for this reader, keyed by name, with one form per key.
     */
    private Hashtable _formCache;
}
