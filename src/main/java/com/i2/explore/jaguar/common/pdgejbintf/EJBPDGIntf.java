/*
 * Local counterpart of EJBPDG: it declares the same seventeen operations with the same parameters,
 * but every failure reaches the caller as one checked PDGException instead of RemoteException or
 * XDException. The operations pair up as a get and a save over one key. The key is either a text
 * code (ruleTC, cmpntTC, formulaTC), an owner class with a component code, or a ValueDefinition
 * object, always within the cache that connName picks.
 */
package com.i2.explore.jaguar.common.pdgejbintf;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;
import com.i2.explore.jaguar.common.pdgdata.ValueDefinition;

import java.util.Vector;

/**
 * The PDG model cache as its clients see it: each get returns null when nothing is cached under
 * the key, each save stores the value, and refreshCache empties the cache of one database.
 */
public interface EJBPDGIntf {

	/**
	 * The same ruleTC also keys getRule and saveRule, which carry a Rule rather than a Vector.
	 */
	public Vector getRuleComponents(String connName, String ruleTC) throws PDGException;

	public void saveRuleComponents(String connName, String ruleTC, Vector ruleComponents) throws PDGException;

	public Component getComponent(String connName, String cmpntTC) throws PDGException;

	public void saveComponent(String connName, String cmpntTC, Component component) throws PDGException;

	/**
	 * ownerClass and cmpntTC together form the key, so a read must pass the same pair that the
	 * save used.
	 */
	public Vector getValueDefinitions(String connName, String ownerClass, String cmpntTC) throws PDGException;

	public void saveValueDefinitions(String connName, String ownerClass, String cmpntTC, Vector valueDefs)
		throws PDGException;

	public Rule getRule(String connName, String ruleTC) throws PDGException;

	public void saveRule(String connName, String ruleTC, Rule rule) throws PDGException;

	/**
	 * This pair and the next two are keyed by a ValueDefinition object, not by a text code.
	 */
	public Vector getValueFilters(String connName, ValueDefinition valueDef) throws PDGException;

	public void saveValueFilters(String connName, ValueDefinition valueDef, Vector valFilters) throws PDGException;

	public Vector getValueBasedConditions(String connName, ValueDefinition valueDef) throws PDGException;

	public void saveValueBasedConditions(String connName, ValueDefinition valueDef, Vector valBasedCond)
		throws PDGException;

	/**
	 * formulaTC keys Formula entries the way cmpntTC keys components.
	 */
	public Formula getFormula(String connName, String formulaTC) throws PDGException;

	public void saveFormula(String connName, String formulaTC, Formula formula) throws PDGException;

	/**
	 * The snip-off tree is a LinkField, which holds its class DB name and each property's relation
	 * path.
	 */
	public LinkField getSnipOffFieldTree(String connName, ValueDefinition valueDef) throws PDGException;

	public void saveSnipOffFieldTree(String connName, ValueDefinition valueDef, LinkField snipTree)
		throws PDGException;

	/**
	 * connName alone picks the cache to empty; no entry key is given.
	 */
	public void refreshCache(String connName) throws PDGException;
}
