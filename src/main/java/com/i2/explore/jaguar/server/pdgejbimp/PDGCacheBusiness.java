/*
 * Declares a string-keyed cache for eight kinds of processing data: rules, rule component lists,
 * components, value definitions, value-based conditions, value filters, formulas and snip-off
 * field trees. Each kind has its own save, get, delete and clear methods. clearAllCaches empties
 * every kind at once. PDGCacheImp implements it with one table per kind.
 */
package com.i2.explore.jaguar.server.pdgejbimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;

import java.util.Vector;

/**
 * This interface provides business methods for caching the components being utilized 
    by the processing server at any point of time.  
 * 
 */
 public interface PDGCacheBusiness {


    /**
     * A key is whatever name the caller picks. In the shown implementation, saving under an
     * existing key replaces the earlier entry.
     */
    public void saveRule(String key, Rule rule);
    public Rule getRule(String key);
    public void deleteRule(String key);
    public void clearRuleCache();
    
    
    public void saveRuleComponents(String ruleName, Vector component);
    public Vector getRuleComponents(String ruleName);
    public void deleteRuleComponents(String ruleName);
    public void clearRuleComponentsCache();

    public void saveComponent(String key, Component component);
    public Component getComponent(String key);
    public void deleteComponent(String key);
    public void clearComponentCache();
    
    /**
     * Value definitions are looked up by a pair, a bottom class database name plus a component
     * name, so get and delete must be given the same pair that was saved.
     */
    public void saveValueDefinitions(String bottomClassDBName, String componentName, Vector valueDefinition);
    public Vector getValueDefinitions(String bottomClassDBName, String componentName);
    public void deleteValueDefinitions(String bottomClassDBName, String componentName);
    public void clearValueDefinitionsCache();

    public void saveValueBasedConditions(
        String valueDefinition,
        Vector valueBasedConditions);
    public Vector getValueBasedConditions(String valueDefinition);
    public void clearValueBasedConditionsCache();
    public void deleteValueBasedConditions(String valueDefinition);

    public void saveValueFilters(String valueDefinition, Vector valueFilter);
    public Vector getValueFilters(String valueDefinition);
    public void deleteValueFilters(String valueDefinition);
    public void clearValueFiltersCache();
 
    public void saveFormula(String key, Formula formula);
    public Formula getFormula(String key);
    public void deleteFormula(String key);
    public void clearFormulaCache();
    
    /**
     * Holds a single LinkField tree per value definition name rather than a Vector.
     */
    public void saveSnipOffFieldTree(String valueDefinition, LinkField field);
    public LinkField getSnipOffFieldTree(String valueDefinition);
    public void deleteSnipOffFieldTree(String valueDefinition);
    public void clearSnipOffFieldTreeCache();

    /**
     * Empties every kind of cached entry in one call.
     */
    public void clearAllCaches();
    
    }
