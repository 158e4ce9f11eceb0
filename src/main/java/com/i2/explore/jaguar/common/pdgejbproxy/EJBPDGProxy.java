/*
 * Client-side proxy that implements EJBPDGIntf by forwarding each call, with its arguments
 * unchanged, to a remote EJBPDG session bean and returning that bean's result. The constructor
 * first obtains a naming context, then looks up the home interface and creates the bean, which it
 * keeps in _pdgSvc for every later call. Each forwarding method turns RemoteException and
 * XDException into PDGException, so callers see one checked exception type. Other runtime
 * exceptions pass through as they are.
 */
package com.i2.explore.jaguar.common.pdgejbproxy;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBUtils;
import com.i2.explore.jaguar.common.ejbproxy.EJBProxy;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;
import com.i2.explore.jaguar.common.pdgdata.ValueDefinition;
import com.i2.explore.jaguar.common.pdgejbintf.EJBPDG;
import com.i2.explore.jaguar.common.pdgejbintf.EJBPDGHome;
import com.i2.explore.jaguar.common.pdgejbintf.EJBPDGIntf;
import com.i2.explore.jaguar.common.pdgejbintf.PDGException;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.naming.Context;

public class EJBPDGProxy extends EJBProxy implements EJBPDGIntf {

    /**
     * The context must be set before createPDGBean runs, because the lookup reads _ctx. Every
     * failure is caught as Exception and wrapped through PDGException's Throwable constructor,
     * including the XDException that createPDGBean throws. A lookup error therefore ends up two
     * levels deep: a PDGException around an XDException around the original cause.
     */
    public EJBPDGProxy(EJBSessionInfo sInfo) throws PDGException {
        try {
            _sessionInfo = sInfo;
            _ctx = getInitialContext();
            if (_pdgSvc == null) createPDGBean();
        } catch (Exception exc) {
            throw new PDGException(exc);
        }
    }

    /**
     * Every method below follows this pattern: call the bean, return what it returns, and wrap any
     * failure. A RemoteException goes through the Throwable overload of PDGException and an
     * XDException through the XDException overload, and both copy the caught exception's message.
     */
    public Vector getRuleComponents(String connName, String ruleTC) throws PDGException {
        try {
            return _pdgSvc.getRuleComponents(connName, ruleTC);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public void saveRuleComponents(String connName, String ruleTC, Vector ruleComponents) throws PDGException {
        try {
            _pdgSvc.saveRuleComponents(connName, ruleTC, ruleComponents);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public Component getComponent(String connName, String cmpntTC) throws PDGException {
        try {
            return _pdgSvc.getComponent(connName, cmpntTC);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public void saveComponent(String connName, String cmpntTC, Component component) throws PDGException {
        try {
            _pdgSvc.saveComponent(connName, cmpntTC, component);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public Vector getValueDefinitions(String connName, String ownerClass, String cmpntTC) throws PDGException {
        try {
            return _pdgSvc.getValueDefinitions(connName, ownerClass, cmpntTC);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    /**
     * The Vector is handed to the bean exactly as passed. A null or empty Vector is not checked
     * here, so how either is treated is decided on the bean's side.
     */
    public void saveValueDefinitions(String connName, String ownerClass, String cmpntTC, Vector valueDefs)
        throws PDGException {
        try {
            _pdgSvc.saveValueDefinitions(connName, ownerClass, cmpntTC, valueDefs);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public Rule getRule(String connName, String ruleTC) throws PDGException {
        try {
            return _pdgSvc.getRule(connName, ruleTC);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public void saveRule(String connName, String ruleTC, Rule rule) throws PDGException {
        try {
            _pdgSvc.saveRule(connName, ruleTC, rule);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }
    
    /**
     * This method, the value-based condition methods and the snip-off tree methods name their
     * target by a ValueDefinition object rather than a string code. That object is sent to the
     * bean together with connName.
     */
    public Vector getValueFilters(String connName, ValueDefinition valueDef) throws PDGException {
        try {
            return _pdgSvc.getValueFilters(connName, valueDef);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }
    
    public void saveValueFilters(String connName, ValueDefinition valueDef, Vector valFilters) throws PDGException {
        try {
            _pdgSvc.saveValueFilters(connName, valueDef,valFilters);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }
    
    public Vector getValueBasedConditions(String connName, ValueDefinition valueDef) throws PDGException {
        try {
            return _pdgSvc.getValueBasedConditions(connName, valueDef);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }
    
    public void saveValueBasedConditions(String connName, ValueDefinition valueDef, Vector valBasedCond) throws PDGException {
        try {
            _pdgSvc.saveValueBasedConditions(connName, valueDef, valBasedCond);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public Formula getFormula(String connName, String formulaTC) throws PDGException {
        try {
            return _pdgSvc.getFormula(connName, formulaTC);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public void saveFormula(String connName, String formulaTC, Formula formula) throws PDGException {
        try {
            _pdgSvc.saveFormula(connName, formulaTC, formula);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public LinkField getSnipOffFieldTree(String connName, ValueDefinition valueDef) throws PDGException {
        try {
            return _pdgSvc.getSnipOffFieldTree(connName, valueDef);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    public void saveSnipOffFieldTree(String connName, ValueDefinition valueDef, LinkField snipTree)
        throws PDGException {
        try {
            _pdgSvc.saveSnipOffFieldTree(connName, valueDef, snipTree);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    /**
     * Only the connection name is forwarded. This proxy keeps no copies of rules, components or
     * definitions, so there is no local state to clear alongside the remote call.
     */
    public void refreshCache(String connName) throws PDGException {
        try {
            _pdgSvc.refreshCache(connName);
        } catch (RemoteException re) {
            throw new PDGException(re);
        } catch (XDException exc) {
            throw new PDGException(exc);
        }
    }

    /**
     * Looks up the object bound as EJBPDGHome, using a prefix chosen from _j2eeServer and
     * EJBPDGHome.class as the expected type, then casts it and calls create() to obtain the bean.
     * Any failure is wrapped in XDException and leaves _pdgSvc null, whether it is a failed
     * lookup, a ClassCastException from the cast or an error from create().
     */
    private void createPDGBean() throws XDException {
        try { // Locate PDG Home
            Object objRef =
                EJBClientCache.getJNDIObject(
                    _ctx,
                    "EJBPDGHome", //$NON-NLS-1$
                    EJBUtils.getEJBLookupPrefix(_j2eeServer),
                    EJBPDGHome.class);
            // Narrow the reference to a EJBPDGHome
            EJBPDGHome pdgHome = (EJBPDGHome) objRef;
            _pdgSvc = pdgHome.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * The remote bean behind every forwarding method. It is set only by createPDGBean during
     * construction, so any proxy the constructor returns has it assigned.
     */
    private EJBPDG _pdgSvc = null;
    /**
     * The naming context from getInitialContext. Only createPDGBean reads it, and only during
     * construction.
     */
    private Context _ctx = null;
}
