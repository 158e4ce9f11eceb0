/*
 * Answers metadata queries over classes reached through an XDConnection, sorting each class's
 * detail-form properties into localizable, localized (subordinate), non-localizable and
 * non-localized sets. setConnection must run before any query, because every lookup goes through
 * the shared _conn field. Public methods find XDClass objects in one of three ways: by name or
 * label one at a time, by a substring search on labels, or by walking a starting class and its
 * descendants. Each class found goes to a private per-class filter that appends matches to a
 * shared Vector, which is then copied into an array. Depending on the method, an empty result
 * comes back as an empty array or as null.
 */
package com.i2.explore.jaguar.mlsapiimp;

import com.i2.explore.mlsapi.MLSAdminQueryService;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDProperty;

import java.util.Vector;

public class MLSAdminQueryServiceImp implements MLSAdminQueryService {


    /**
     * Selector values for the private ...ByNameOrLabel helpers: BYLABEL makes them call
     * getXDClassByName, and BYNAME makes them call getXDClassByDBName.
     */
    private static final String BYNAME = "DBNAME";
    private static final String BYLABEL = "CLASSLABEL";

    /**
     * Stores the connection used by every query; _conn starts null, so any query made before this
     * call fails with a NullPointerException.
     */
    public void setConnection(XDConnection conn) throws XDException {
        _conn = conn;
    }

    /**
     * Resolves each entry with getXDClassByName and keeps only properties that each class owns
     * itself, skipping folder classes and entries that resolve to no class; the result is an empty
     * array rather than null when nothing matches.
     */
    public XDProperty[] getLocalizableXDProperties(String[] classLabels) throws XDException {
        return getLocalizableXDPropertiesByNameOrLabel(classLabels, BYLABEL);

    }

    // Collects localizable properties of the starting class and all of its child classes.
    // This method does not return properties that are composites, system, or external references.
    public XDProperty[] getLocalizableXDProperties(String startingClass) throws XDException {

        Vector propVec = new Vector();

        XDProperty[] props = null;
        // Returns null when the name resolves to no class; once the class is found, the result is
        // an array, empty if nothing qualifies. The child count decides whether the recursive
        // helper also descends into children.
        XDClass cls = _conn.getXDClassByName(startingClass);
        if (cls != null) {
            if (cls.getChildCount() > 0) {
                getLocalizableXDProperties(cls, propVec, true);
            } else {
                getLocalizableXDProperties(cls, propVec, false);
            }
            props = new XDProperty[propVec.size()];
            propVec.copyInto(props);
        }
        return props;
    }

    /**
     * Returns null, not an empty array, when no resolved class yields a subordinate property that
     * it owns itself.
     */
    public XDProperty[] getLocalizedXDPropertiesByClassLabel(String[] classLabels)
            throws XDException {
        return getLocalizedXDPropertiesByNameOrLabel(classLabels, BYLABEL);
    }

    public XDProperty[] getLocalizedXDPropertiesByClassDBName(String[] classDBNames)
            throws XDException {
        return getLocalizedXDPropertiesByNameOrLabel(classDBNames, BYNAME);
    }

    public XDProperty[] getLocalizedXDProperties(String[] classLabels, String[] localeGroups)
            throws XDException {
        // Get all localized properties from classLabels array and locale groups from localeGroups
        // array.

        Vector propVector = new Vector();
        XDProperty[] props = null;
        boolean match = false;
        // Get all localized properties in complex types defined in classLabels
        for (int i = 0; i < classLabels.length; i++) {
            // Folder classes are skipped here and again inside the per-class helper.
            XDClass cls = _conn.getXDClassByName(classLabels[i]);
            if (cls != null && (cls.getType() != XDClassTypeENC.FOLDER)) {
                getLocalizedXDProperties(cls, propVector);
            }
        }

        // Now check for locale group membership
        for (int j = 0; j < propVector.size(); j++) {
            XDProperty prop = (XDProperty) propVector.elementAt(j);
            XDLocaleGroup lgr = prop.getXDLocaleGroup();
            // If localeGroups is empty, the inner loop never runs and match stays false, so every
            // property is removed and an empty array is returned.
            for (int k = 0; k < localeGroups.length; k++) {
                // Membership is decided by exact, case-sensitive equality between the property's
                // locale group code and one of the given codes; a property whose locale group was
                // deleted matches none.
                if (lgr != null && lgr.getCode().equals(localeGroups[k])) {
                    match = true;
                    break;
                } else
                    match = false;
            }
            if (match == false) {
                // Removing at j shifts later elements left, so j is decremented to examine the
                // same index again; with [a, b, c] and b removed at j=1, c moves to index 1 and is
                // checked next instead of being skipped.
                propVector.removeElementAt(j);
                j--;
            }
        }
        // Always returns an array here, empty when no property survives the locale group filter.
        props = new XDProperty[propVector.size()];
        propVector.copyInto(props);
        return props;
    }

    /**
     * Finds classes by substring match on the label (CONTAINS), so "Part" also selects a class
     * labelled "SparePart". Subordinate properties are taken without checking which class owns
     * them, unlike the array-based lookups.
     */
    public XDProperty[] getLocalizedXDProperties(String classLabel) throws XDException {
        Vector propVec = new Vector();
        XDFormProperty[] props;
        XDClass[] classes = null;

        XDClassSearchOptions option = _conn.getXDClassSearchOptions();
        option.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
        option.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
        option.setFilter(classLabel);
        classes = _conn.getXDClasses(option);

        for (int i = 0; i < classes.length; i++) {
            XDClass cls = classes[i];
            if (cls != null && (cls.getType() != XDClassTypeENC.FOLDER)) {
                XDForm form = cls.getDetailXDForm();
                props = form.getXDFormProperties(true);

                for (int j = 0; j < props.length; j++) {

                    XDProperty prop = props[j];
                    if (prop.isSubordinate())
                        propVec.addElement(prop);
                }
            }

        }

        // An empty collection yields null, so callers must test for null rather than for length
        // zero.
        if (propVec.size() > 0) {
            XDProperty[] loczProps = new XDProperty[propVec.size()];
            propVec.copyInto(loczProps);
            return loczProps;
        }

        return null;
    }

    /**
     * Uses the same substring class search as the single-label variant, then keeps only
     * subordinate properties whose form name equals propNameInXDForm exactly; returns null when
     * none match.
     */
    public XDProperty[] getLocalizedXDPropertiesByNameInXDForm(String classLabel,
            String propNameInXDForm) throws XDException {
        Vector propVec = new Vector();
        XDFormProperty[] props;
        XDClass[] classes = null;

        XDClassSearchOptions option = _conn.getXDClassSearchOptions();
        option.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
        option.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
        option.setFilter(classLabel);
        classes = _conn.getXDClasses(option);

        for (int i = 0; i < classes.length; i++) {
            XDClass cls = classes[i];
            if (cls != null && (cls.getType() != XDClassTypeENC.FOLDER)) {
                XDForm form = cls.getDetailXDForm();
                props = form.getXDFormProperties(true);

                for (int j = 0; j < props.length; j++) {
                    XDFormProperty prop = props[j];

                    if (prop.isSubordinate())
                        if (prop.getNameInXDForm().equals(propNameInXDForm))
                            propVec.addElement(prop);
                }
            }
        }

        if (propVec.size() > 0) {
            XDProperty[] loczProps = new XDProperty[propVec.size()];
            propVec.copyInto(loczProps);
            return loczProps;
        }

        return null;
    }

    /**
     * Keeps every property the detail form returns for which isSubordinate is false, with no
     * owning-class check; the result is an empty array, not null, when nothing matches.
     */
    public XDProperty[] getNonLocalizedXDProperties(String[] classLabels) throws XDException {
        Vector propVec = new Vector();

        // Get all non-subordinate properties in all classes defined in classLabels
        for (int i = 0; i < classLabels.length; i++) {
            XDClass cls = _conn.getXDClassByName(classLabels[i]);
            if (cls != null && (cls.getType() != XDClassTypeENC.FOLDER)) {
                XDForm form = cls.getDetailXDForm();
                XDFormProperty[] props = form.getXDFormProperties(true);
                for (int j = 0; j < props.length; j++) {
                    XDProperty prop = props[j];
                    if (!prop.isSubordinate()) {
                        propVec.add(prop);
                    }
                }
            }
        }

        XDProperty[] nonLoczProps = new XDProperty[propVec.size()];
        propVec.copyInto(nonLoczProps);
        return nonLoczProps;

    }

    // This method returns non-localizable, non-system properties of the classes named in
    // classLabels. Child classes are not visited.
    public XDProperty[] getNonLocalizableXDProperties(String[] classLabels) throws XDException {

        // Unlike getLocalizableXDProperties(String[]), this returns null instead of an empty array
        // when no property qualifies.
        return getNonLocalizableXDPropertiesByNameOrLabel(classLabels, BYLABEL);

    }

    public XDProperty[] getNonLocalizableXDProperties(String startingClass)
            throws XDException {
        Vector propVec = new Vector();
        XDProperty[] props = null;
        // Mirrors the localizable starting-class walk but applies the non-localizable filter,
        // which has no owning-class check. Each visited class therefore contributes everything its
        // form returns that is neither localizable nor system.
        XDClass cls = _conn.getXDClassByName(startingClass);
        if (cls != null) {
            if (cls.getChildCount() > 0) {
                getNonLocalizableXDProperties(cls, propVec, true);
            } else {
                getNonLocalizableXDProperties(cls, propVec, false);
            }
            props = new XDProperty[propVec.size()];
            propVec.copyInto(props);
        }
        return props;
    }

    /**
     * Walks the class and its descendants, collecting subordinate properties owned by each visited
     * class; returns null both for an unknown name and for an empty result.
     */
    public XDProperty[] getAllLocalizedXDProperties(String startingClass)
            throws XDException {
        Vector propVec = new Vector();
        XDProperty[] props = null;
        XDClass cls = _conn.getXDClassByName(startingClass);
        if (cls != null) {
            if (cls.getChildCount() > 0) {
                getLocalizedXDProperties(cls, propVec, true);
            } else {
                getLocalizedXDProperties(cls, propVec, false);
            }
            if (propVec.size() > 0) {
                props = new XDProperty[propVec.size()];
                propVec.copyInto(props);
            }
        }
        return props;
    }

    public XDProperty[] getNonLocalizedXDProperties(String[] classes, String[] localeGroups)
            throws XDException {
        throw new XDException("Not Implemented");
    }

    /**
     * srchType must be BYLABEL or BYNAME. cls is not reset for each entry, but for those two
     * values one branch always reassigns it, so an entry that resolves to no class is skipped
     * rather than reusing the previous class.
     */
    private XDProperty[] getLocalizableXDPropertiesByNameOrLabel(String[] srchString, String srchType)
            throws XDException {
        Vector propVec = new Vector();
        XDProperty[] loczProps;
        XDClass cls = null;
        for (int i = 0; i < srchString.length; i++) {
            if (srchType.equals(BYLABEL))
                cls = _conn.getXDClassByName(srchString[i]);
            if (srchType.equals(BYNAME))
                cls = _conn.getXDClassByDBName(srchString[i]);
            if (cls != null) {
                getLocalizableXDProperties(cls, propVec);
            }
        }

        loczProps = new XDProperty[propVec.size()];
        propVec.copyInto(loczProps);
        return loczProps;
    }

    /**
     * Reads the detail form's properties with argument false, where the localized helper passes
     * true. Keeps those owned by this class that are localizable and not composite, system or
     * pointer; folder classes contribute nothing.
     */
    private void getLocalizableXDProperties(XDClass cls, Vector loczProps) throws XDException {
        XDFormProperty[] props;
        if (cls.getType().equals(XDClassTypeENC.FOLDER))
            return;
        XDForm form = cls.getDetailXDForm();
        props = form.getXDFormProperties(false);
        for (int j = 0; j < props.length; j++) {
            XDProperty prop = props[j];

            // Make sure the same property is not inherited if the class has superclasses
            if (prop.getOwningXDClass().getLabel().equals(cls.getLabel())) {
                if ((prop.isLocalizable()) && (!prop.isComposite()) && (!prop.isSystem())
                        && (!prop.isPointer())) {
                    loczProps.addElement(prop);
                }
            }
        }

    }

    /**
     * Depth-first, pre-order walk: the class is processed before its children, and a child
     * recurses further only when it has children of its own. For A with children B (whose child is
     * C) and D, properties are appended in the order A, B, C, D. Because the filter keeps only
     * properties whose owning class label matches, a property owned by A is not added again for B,
     * C or D.
     */
    private void getLocalizableXDProperties(XDClass cls,
                                            Vector propVec,
                                            boolean topClass) throws XDException {

        XDClass[] children;

        if (topClass) {
            getLocalizableXDProperties(cls, propVec);
            children = cls.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (children[i].getChildCount() > 0) {
                    getLocalizableXDProperties(children[i], propVec, true);
                } else {
                    getLocalizableXDProperties(children[i], propVec, false);
                }
            }
        } else {
            getLocalizableXDProperties(cls, propVec);
        }
    }

    /**
     * Returns null when nothing is collected, unlike the localizable counterpart, which returns an
     * empty array.
     */
    private XDProperty[] getLocalizedXDPropertiesByNameOrLabel(String[] srchString,
            String srchField)
            throws XDException {
        Vector propVec = new Vector();
        XDProperty[] loczProps = null;
        XDClass cls = null;

        for (int i = 0; i < srchString.length; i++) {
            if (srchField.equals(BYLABEL))
                cls = _conn.getXDClassByName(srchString[i]);
            if (srchField.equals(BYNAME))
                cls = _conn.getXDClassByDBName(srchString[i]);

            if (cls != null) {
                getLocalizedXDProperties(cls, propVec);
            }
        }
        if (propVec.size() > 0) {
            loczProps = new XDProperty[propVec.size()];
            propVec.copyInto(loczProps);
        }
        return loczProps;

    }

    /**
     * Returns without adding anything for a null or folder class. Otherwise it keeps subordinate
     * properties from getXDFormProperties(true) whose owning class label equals this class's
     * label.
     */
    private void getLocalizedXDProperties(XDClass cls, Vector propVector) throws XDException {
        XDFormProperty[] props;
        if (cls == null || (cls.getType() == XDClassTypeENC.FOLDER))
            return;

        XDForm form = cls.getDetailXDForm();
        props = form.getXDFormProperties(true);
        for (int j = 0; j < props.length; j++) {
            XDProperty prop = props[j];

            if (prop.isSubordinate()) {
                // Make sure the same property is not inherited if the class has superclasses
                if (prop.getOwningXDClass().getLabel().equals(cls.getLabel()))
                    propVector.addElement(prop);
            }
        }
    }

    /**
     * Dereferences cls without a null check. Unlike the localizable filter, it neither checks the
     * owning class nor excludes composite or pointer properties.
     */
    private void getNonLocalizableXDProperties(XDClass cls,
                                               Vector propList) throws XDException {
        XDFormProperty[] props;
        if (cls.getType() == XDClassTypeENC.FOLDER)
            return;
        XDForm form = cls.getDetailXDForm();
        props = form.getXDFormProperties(false);

        for (int j = 0; j < props.length; j++) {
            XDProperty prop = props[j];

            if (!prop.isLocalizable() && !prop.isSystem())
                propList.addElement(prop);
        }
    }

    /**
     * Folder classes are rejected here as well as in the helper, entries that resolve to no class
     * are skipped, and null is returned when no property qualifies.
     */
    private XDProperty[] getNonLocalizableXDPropertiesByNameOrLabel(String[] srchString, String srchType)
            throws XDException {
        Vector propVec = new Vector();
        XDProperty[] nonLoczProps = null;
        XDClass cls = null;

        for (int i = 0; i < srchString.length; i++) {
            if (srchType.equals(BYLABEL))
                cls = _conn.getXDClassByName(srchString[i]);
            if (srchType.equals(BYNAME))
                cls = _conn.getXDClassByDBName(srchString[i]);

            if (cls != null && (cls.getType() != XDClassTypeENC.FOLDER)) {
                getNonLocalizableXDProperties(cls, propVec);
            }
        }

        if (propVec.size() > 0) {
            nonLoczProps = new XDProperty[propVec.size()];
            propVec.copyInto(nonLoczProps);
        }
        return nonLoczProps;
    }

    /**
     * Same pre-order child walk as the localizable traversal; only the per-class filter applied at
     * each node differs.
     */
    private void getNonLocalizableXDProperties(XDClass cls,
                                               Vector propVec,
                                               boolean topClass) throws XDException {

        XDClass[] children;

        if (topClass) {
            getNonLocalizableXDProperties(cls, propVec);
            children = cls.getChildren();
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].getChildCount() > 0) {
                        getNonLocalizableXDProperties(children[i], propVec, true);
                    } else {
                        getNonLocalizableXDProperties(children[i], propVec, false);
                    }
                }
            }
        } else {
            getNonLocalizableXDProperties(cls, propVec);
        }
    }

    /**
     * Same pre-order walk again, applying the localized filter, so only subordinate properties
     * owned by each visited class are appended.
     */
    private void getLocalizedXDProperties(XDClass cls,
                                          Vector propVec,
                                          boolean topClass) throws XDException {

        XDClass[] children;

        if (topClass) {
            getLocalizedXDProperties(cls, propVec);
            children = cls.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (children[i].getChildCount() > 0) {
                    getLocalizedXDProperties(children[i], propVec, true);
                } else {
                    getLocalizedXDProperties(children[i], propVec, false);
                }
            }
        } else {
            getLocalizedXDProperties(cls, propVec);
        }
    }

    /**
     * Package-private and initially null; assigned by setConnection and read by every lookup in
     * this class.
     */
    XDConnection _conn = null;
}
