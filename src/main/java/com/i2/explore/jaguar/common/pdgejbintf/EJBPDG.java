/*
 * Declares the same seventeen cache operations, with the same parameters, as EJBPDGIntf, but as
 * remote calls in which each may fail with RemoteException or XDException. Clients obtain an
 * instance through EJBPDGHome.create. Operations come in get/save pairs, and each pair uses one
 * kind of key: a text code, an owner class with a component code, or a ValueDefinition object.
 * refreshCache stands alone and takes only the database label.
 */
package com.i2.explore.jaguar.common.pdgejbintf;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;
import com.i2.explore.jaguar.common.pdgdata.ValueDefinition;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PDG cache session bean; connName is the database label whose cache is
 * used.
 */
public interface EJBPDG extends EJBObject {

	/**
	 * The Rule pair is keyed by ruleTC within connName's cache.
	 */
	public Rule getRule(String connName, String ruleTC) throws RemoteException, XDException;

	public void saveRule(String connName, String ruleTC, Rule rule) throws RemoteException, XDException;

	/**
	 * Uses the same ruleTC key as getRule, but carries a Vector of components instead of a Rule.
	 */
	public Vector getRuleComponents(String connName, String ruleTC) throws RemoteException, XDException;

	public void saveRuleComponents(String connName, String ruleTC, Vector ruleComponents)
		throws RemoteException, XDException;

	/**
	 * The Component pair is keyed by cmpntTC alone.
	 */
	public Component getComponent(String connName, String cmpntTC) throws RemoteException, XDException;

	public void saveComponent(String connName, String cmpntTC, Component component)
		throws RemoteException, XDException;

	/**
	 * The key is ownerClass and cmpntTC together, and saveValueDefinitions takes the same pair.
	 */
	public Vector getValueDefinitions(String connName, String ownerClass, String cmpntTC)
		throws RemoteException, XDException;

	public void saveValueDefinitions(String connName, String ownerClass, String cmpntTC, Vector valueDefs)
		throws RemoteException, XDException;

	/**
	 * Filters, value-based conditions and the snip-off field tree are keyed by a ValueDefinition
	 * object rather than by a text code.
	 */
	public Vector getValueFilters(String connName, ValueDefinition valueDef) throws RemoteException, XDException;

	public void saveValueFilters(String connName, ValueDefinition valueDef, Vector valFilters)
		throws RemoteException, XDException;

	public Vector getValueBasedConditions(String connName, ValueDefinition valueDef)
		throws RemoteException, XDException;

	public void saveValueBasedConditions(String connName, ValueDefinition valueDef, Vector valBasedCond)
		throws RemoteException, XDException;

	/**
	 * formulaTC keys Formula entries in the same way that ruleTC keys rules.
	 */
	public Formula getFormula(String connName, String formulaTC) throws RemoteException, XDException;

	public void saveFormula(String connName, String formulaTC, Formula formula) throws RemoteException, XDException;

	/**
	 * The tree comes back as a LinkField, which names a class and each property's relation path.
	 */
	public LinkField getSnipOffFieldTree(String connName, ValueDefinition valueDef)
		throws RemoteException, XDException;

	public void saveSnipOffFieldTree(String connName, ValueDefinition valueDef, LinkField snipTree)
		throws RemoteException, XDException;

	/**
	 * Acts on connName's whole cache rather than on one key.
	 */
	public void refreshCache(String connName) throws RemoteException, XDException;
}
