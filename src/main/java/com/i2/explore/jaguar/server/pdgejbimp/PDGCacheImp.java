/*
 * Keeps eight in-memory Hashtables, one per kind of cached data. Each save, get and delete goes
 * straight to the matching table, and each single-kind clear swaps in a fresh empty table rather
 * than emptying the old one. clearAllCaches performs all eight swaps while holding this object's
 * lock. PDGCacheMap hands out one instance per database name, so each database has its own
 * separate set of tables.
 */
package com.i2.explore.jaguar.server.pdgejbimp;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides methods for caching the components being utilized 
    by the processing server at any point of time.     
 * 
 */
 public class PDGCacheImp 
    implements 
        PDGCacheBusiness
    {

    /**
     * Every table must exist before any save, get or delete. The fields start as null and those
     * methods use them without checking.
     */
    public PDGCacheImp()
        {
        createRuleComponentCache();
        createComponentCache();
        createRuleCache();
        createValueBasedConditionsCache();
        createValueDefinitionCache();
        createValueFilterCache();
        createFormulaCache();        
        createSnipOffFieldTreeCache();        
        }
        
    public void saveRuleComponents(String ruleName, Vector component)
        {
        // Hashtable throws NullPointerException for a null key or value, so a null rule name or
        // Vector fails here instead of being stored. The Vector is stored by reference, so later
        // changes the caller makes to it show through getRuleComponents.
        _ruleComponentCache.put(ruleName, component);
        }
        
    public Vector getRuleComponents(String ruleName)
    {
    // Returns null when nothing is stored under the name, which is also the case for every name
    // right after a clear.
    return(Vector) _ruleComponentCache.get(ruleName);
    }
    
    public void deleteRuleComponents(String ruleName)
        {
        _ruleComponentCache.remove(ruleName);        
        }

    public void clearRuleComponentsCache()
        {
        // Assigns a new empty table instead of removing entries. Code that already fetched values
        // still holds them, and later lookups see only the new table.
        createRuleComponentCache();
        }

    public void saveComponent(String componentName, Component component)
        {
        _componentCache.put(componentName, component);        
        }

    public Component getComponent(String componentName)
        {
        return (Component) _componentCache.get(componentName);
        }
        
    public void deleteComponent(String componentName)
        {
        _componentCache.remove(componentName);        
        }

    public void clearComponentCache()
        {
        createComponentCache();
        }
    
    public void saveRule(String ruleName, Rule rule)
        {
        _ruleCache.put(ruleName, rule);        
        }
    
    public Rule getRule(String ruleName)
        {
        return (Rule) _ruleCache.get(ruleName);
        }
    
        
    public void deleteRule(String ruleName)
        {
        _ruleCache.remove(ruleName);        
        }
    
    public void clearRuleCache()
        {
        createRuleCache();
        }
    
    public void saveValueDefinitions(
        String bottomClassDBName, 
        String componentName, 
        Vector valueDefinition)
        {
        // The key is the plain concatenation of the two names. For example, "PART" and "BOLT" give
        // "PARTBOLT", and getValueDefinitions and deleteValueDefinitions rebuild that same string
        // to find the entry.
        _valueDefinitionCache.put(
            bottomClassDBName + componentName, 
            valueDefinition);        
        }
    
    public Vector getValueDefinitions(String bottomClassDBName, String componentName)
        {
        return (Vector) _valueDefinitionCache.get(bottomClassDBName + componentName);
        }

    public void deleteValueDefinitions(String bottomClassDBName, String componentName)
        {
        _valueDefinitionCache.remove(bottomClassDBName + componentName);
        }
    
    public void clearValueDefinitionsCache()
        {
        createValueDefinitionCache();
        }
 
    public void saveValueBasedConditions(
        String valueDefinition, 
        Vector valueBasedConditions)
        {
        // Replaces any conditions already saved for this value definition name. A null name or
        // Vector throws NullPointerException, as Hashtable allows neither.
        _valueBasedConditionsCache.put(valueDefinition, valueBasedConditions);
        }
    
    public Vector getValueBasedConditions(String valueDefinition)
        {
        return (Vector) _valueBasedConditionsCache.get(valueDefinition);
        }

        
    public void clearValueBasedConditionsCache()
        {
        createValueBasedConditionsCache();
        }
     
    public void deleteValueBasedConditions(String valueDefinition)
        {
        _valueBasedConditionsCache.remove(valueDefinition);
        }

    public void saveValueFilters(String valueDefinition, Vector valueFilter)
        {
        _valueFilterCache.put(valueDefinition, valueFilter);        
        }

    
    public Vector getValueFilters(String valueDefinition)
        {
        return (Vector) _valueFilterCache.get(valueDefinition);
        }

        
    public void deleteValueFilters(String valueDefinition)
        {
        _valueFilterCache.remove(valueDefinition);
        }

    public void clearValueFiltersCache()
        {
        createValueFilterCache();
        }    
        
    public void saveFormula(String formulaName, Formula formula)
        {
        _formulaCache.put(formulaName, formula);
        }    
    
    public Formula getFormula(String formulaName)
        {
        return (Formula) _formulaCache.get(formulaName);
        }
        
    public void deleteFormula(String formulaName)
        {
        _formulaCache.remove(formulaName);
        }
        
    public void clearFormulaCache()
        {
        createFormulaCache();
        }

    public void saveSnipOffFieldTree(String valueDefinition, LinkField field)
        {
        // Stores one LinkField tree per value definition name. A later save under the same name
        // replaces the earlier tree.
        _snipOffFieldTreeCache.put(valueDefinition, field);
        }    
    
    public LinkField getSnipOffFieldTree(String valueDefinition)
        {
        return (LinkField) _snipOffFieldTreeCache.get(valueDefinition);
        }
        
    public void deleteSnipOffFieldTree(String valueDefinition)
        {
        _snipOffFieldTreeCache.remove(valueDefinition);
        }

    public void clearSnipOffFieldTreeCache()
        {
        createSnipOffFieldTreeCache();
        }

        
    public void clearAllCaches()
        {
        // Holding this object's lock keeps the eight swaps together with respect to other code
        // synchronized on this instance. The single-kind save, get, delete and clear methods do
        // not take this lock; each Hashtable only synchronizes its own calls.
        synchronized(this)        
            {
            createComponentCache();
            createRuleComponentCache();
            createRuleCache();
            createValueBasedConditionsCache();
            createValueDefinitionCache();
            createValueFilterCache();
            createFormulaCache();
            
            createSnipOffFieldTreeCache();
            // Writes the log line only when the server log's database display flag is set.
            if(ServerLog._show._db)
                ServerLog.info("***************Cleared PDGCache.... ");    
            }
        }

    
    /**
     * The initial capacity of 100 is only a sizing hint; the Hashtable grows as needed once more
     * entries are added.
     */
    private void createRuleComponentCache()
        {
        _ruleComponentCache = new Hashtable(100);
        }

    private void createComponentCache()
        {
        _componentCache = new Hashtable(100);
        }
    
    private void createRuleCache()
        {
        _ruleCache = new Hashtable(100);
        }

    private void createValueBasedConditionsCache()
        {
        _valueBasedConditionsCache = new Hashtable(100);            
        }
    

    private void createValueDefinitionCache()
        {
        _valueDefinitionCache = new Hashtable(100);            
        }

    private void createValueFilterCache()
        {
        _valueFilterCache = new Hashtable(100);
        }

    private void createFormulaCache()
        {
        _formulaCache = new Hashtable(100);        
        }
    
    private void createSnipOffFieldTreeCache()
        {
        _snipOffFieldTreeCache = new Hashtable(100);        
        }
    

    
    /**
     * All eight fields are null until the constructor's create calls run. After that, a clear
     * reassigns a whole field rather than emptying the table in place.
     */
    private Hashtable _componentCache = null;
    private Hashtable _ruleComponentCache = null;    
    private Hashtable _valueBasedConditionsCache = null;
    private Hashtable _valueDefinitionCache = null;
    private Hashtable _valueFilterCache = null;
    private Hashtable _ruleCache = null;        
    private Hashtable _formulaCache = null;
    private Hashtable _snipOffFieldTreeCache = null;
    }
