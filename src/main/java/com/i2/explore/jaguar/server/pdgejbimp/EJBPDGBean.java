/*
 * Session bean that reads and writes PDG definitions in a per-database cache: rules, rule
 * components, components, value definitions, value filters, value-based conditions, formulas and
 * snip-off field trees, plus a refresh that clears the cache. Each get has a matching save that
 * takes the same key arguments plus the value. Both resolve the cache again from connName on every
 * call, so the bean keeps no reference to a cache between calls. The EJB lifecycle methods do
 * nothing except store the session context.
 */
package com.i2.explore.jaguar.server.pdgejbimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;
import com.i2.explore.jaguar.common.pdgdata.ValueDefinition;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Bean implementation of the PDG cache session bean. It holds no state of its own: every call
 * goes to the PDGCacheImp of the named database, which PDGCacheMap keeps for this JVM.
 * Filters, conditions and snip-off trees are keyed by the value definition's object id, since
 * the ValueDefinition arrives as a serialized copy.
 */
public class EJBPDGBean
    implements
        SessionBean
    {

    /**
     * The rule is looked up by ruleTC in whichever cache PDGCacheMap returns for connName, so the
     * same ruleTC under two connection names reaches two caches.
     */
    public Rule getRule(String connName, String ruleTC)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getRule(ruleTC);
        }

    /**
     * Stores the rule under ruleTC so that a later getRule with the same connName and ruleTC
     * reaches this entry.
     */
    public void saveRule(String connName, String ruleTC, Rule rule)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveRule(ruleTC, rule);
        }

    public Vector getRuleComponents(String connName, String ruleTC)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getRuleComponents(ruleTC);
        }

    public void saveRuleComponents(String connName, String ruleTC, Vector ruleComponents)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveRuleComponents(ruleTC, ruleComponents);
        }

    public Component getComponent(String connName, String cmpntTC)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getComponent(cmpntTC);
        }

    public void saveComponent(String connName, String cmpntTC, Component component)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveComponent(cmpntTC, component);
        }

    /**
     * Value definitions are keyed by the pair of ownerClass and cmpntTC, so saveValueDefinitions
     * must be given both of the same values for getValueDefinitions to see them.
     */
    public Vector getValueDefinitions(String connName, String ownerClass, String cmpntTC)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getValueDefinitions(ownerClass, cmpntTC);
        }

    public void saveValueDefinitions(String connName, String ownerClass, String cmpntTC, Vector valueDefs)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveValueDefinitions(ownerClass, cmpntTC, valueDefs);
        }

    /**
     * Only the object id leaves this method, so two ValueDefinition instances with the same id
     * read the same filters, whatever else differs between them.
     */
    public Vector getValueFilters(String connName, ValueDefinition valueDef)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getValueFilters(valueDef.getValueDefObjectID());
        }

    public void saveValueFilters(String connName, ValueDefinition valueDef, Vector valFilters)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveValueFilters(valueDef.getValueDefObjectID(), valFilters);
        }

    public Vector getValueBasedConditions(String connName, ValueDefinition valueDef)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getValueBasedConditions(valueDef.getValueDefObjectID());
        }

    public void saveValueBasedConditions(String connName, ValueDefinition valueDef, Vector valBasedCond)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveValueBasedConditions(valueDef.getValueDefObjectID(), valBasedCond);
        }

    public Formula getFormula(String connName, String formulaTC)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getFormula(formulaTC);
        }

    public void saveFormula(String connName, String formulaTC, Formula formula)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveFormula(formulaTC, formula);
        }

    /**
     * The snip-off tree is keyed by the value definition's object id, like the filters and
     * conditions.
     */
    public LinkField getSnipOffFieldTree(String connName, ValueDefinition valueDef)
        throws XDException
        {
        return PDGCacheMap.getPDGCache(connName).getSnipOffFieldTree(valueDef.getValueDefObjectID());
        }

    public void saveSnipOffFieldTree(String connName, ValueDefinition valueDef, LinkField snipTree)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).saveSnipOffFieldTree(valueDef.getValueDefObjectID(), snipTree);
        }

    /**
     * Calls clearAllCaches on the cache that PDGCacheMap gives for connName only; this method
     * touches no cache for any other name.
     */
    public void refreshCache(String connName)
        throws XDException
        {
        PDGCacheMap.getPDGCache(connName).clearAllCaches();
        }

    /**
     * There is nothing to initialise, since the cached data sits in PDGCacheMap and not in this
     * instance, so any instance can serve any connName.
     */
    public void ejbCreate()
        {
        }

    public void ejbRemove()
        {
        }

    /**
     * The container calls this before any business method, and the context is kept in _context.
     */
    public void setSessionContext(SessionContext context)
        {
        _context = context;
        }

    public void ejbActivate()
        {
        }

    public void ejbPassivate()
        {
        }

    private SessionContext _context = null;
    }
