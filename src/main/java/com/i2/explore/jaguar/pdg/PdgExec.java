package com.i2.explore.jaguar.pdg;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.pdgdata.Component;
import com.i2.explore.jaguar.common.pdgdata.Formula;
import com.i2.explore.jaguar.common.pdgdata.Rule;
import com.i2.explore.jaguar.common.pdgdata.ValueBasedConditions;
import com.i2.explore.jaguar.common.pdgdata.ValueDefinition;
import com.i2.explore.jaguar.common.pdgdata.ValueFilter;
import com.i2.explore.jaguar.common.pdgejbintf.PDGException;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationNode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to populate target properties in the form based on the property-description set templates(PDG).
 * 
 */
public class PdgExec {
	/**
	 * This method is used to populate part-description for target property. The property-description set template name
	 * will be a rule name. <br/>
	 * If newItem is not specified, source properties will be read from original item. <br/>
	 * 
	 * @param conn
	 *            - current BaseConnection object.
	 * @param origItem
	 *            - Original XDItem.
	 * @param newItem
	 *            - XDItem which is being added/updated to store.
	 * @param expressionName
	 *            - rule(property-description set template name) specifying how target property is populated.
	 * @param bIsInteractive
	 *            - bIsInteractive is true for interactive mode and false for non-interactive mode.
	 */
	public void evaluatePDG(XDBaseConnection conn, XDItem origItem, XDItem newItem, String[] expressionName,
			Boolean bIsInteractive) throws XDException {
		long sTime = System.currentTimeMillis();

		_conn = conn;

		_newItem = newItem;
		_origItem = origItem;
		_isInteractive = bIsInteractive;

		if (_newItem != null) {
			_bottomClassDBName = _newItem.getXDForm().getBaseXDClass().getDBName();
		}

		// When both items are given, the original item's base class wins, because this assignment
		// runs after the new item's.
		if (_origItem != null) {
			_bottomClassDBName = _origItem.getXDForm().getBaseXDClass().getDBName();
		}

		if (_reader == null) {
			_reader = new PDGModelReader(conn);
		}

		computePDGValue(expressionName);

		long eTime = System.currentTimeMillis();
		long diff = (eTime - sTime);
		if (ServerLog._show._edit)
			ServerLog.info("Time for PDG : " + new Long(diff).toString());
	}

	/**
	 * This method processes all the property-description set templates for every target property. It takes care of
	 * overwrite existing partdescset property.
	 * 
	 * @param expressionName
	 *            - names of the property-description set templates.
	 */
	private void computePDGValue(String[] expressionName) throws XDException {
		// rules grouped by target property and its owner class
		Hashtable ruleht = new Hashtable();

		// part description set
		Hashtable exprht = new Hashtable();
		// part description set loop
		for (int i = 0; i < expressionName.length; i++) {
			Rule rule = _reader.getRule(expressionName[i]);
			if (rule != null) {
				exprht.put(expressionName[i], rule);
				String targetPropLabel = rule.getTargetPropLabel();
				String targetPropOwnerClassLabel = rule.getTargetPropOwnerClassLabel();

				// The first rule seeds the grouping. Later rules with the same target property and
				// owner class label join the same vector, keyed by the two labels joined together.
				if (i == 0) {
					Vector ruleVec = new Vector();
					ruleVec.addElement(rule);

					ruleht.put(targetPropLabel + targetPropOwnerClassLabel, ruleVec);
				} else {
					Vector vec = (Vector) ruleht.get(targetPropLabel + targetPropOwnerClassLabel);
					if (vec != null) {
						// A rule already in the group is not added twice, so repeated names in
						// expressionName do not repeat entries.
						if (vec.contains(rule) == false) {
							vec.addElement(rule);
						}
						ruleht.put(targetPropLabel + targetPropOwnerClassLabel, vec);
					} else {
						vec = new Vector();
						vec.addElement(rule);
						ruleht.put(targetPropLabel + targetPropOwnerClassLabel, vec);
					}
				}

			}
		}
		// This second pass keeps the caller's order. Every name whose rule shares a group resolves
		// to the same unique rule, so that rule can be computed more than once.
		for (int i = 0; i < expressionName.length; i++) {
			String ruleName = expressionName[i];
			Rule rule = (Rule) exprht.get(ruleName);
			if (rule != null) {
				String targetPropLabel = rule.getTargetPropLabel();
				String targetPropOwnerClassLabel = rule.getTargetPropOwnerClassLabel();
				Vector rulesVec = (Vector) ruleht.get(targetPropLabel + targetPropOwnerClassLabel);
				// This may remove non-matching names from exprht. Names later in the array that
				// were removed then get null here and are skipped.
				rule = getUniqueRuleForTargetProp(rulesVec, exprht);
				if (rule != null) {
					computeRule(rule);
				}
			}
		}
	}

	/**
	 * This function checks for the every target property in the part description set templates(rules) and finds which
	 * rulename to execute for the given target property if more than one templates(rules) exist for the target
	 * property. Each template may have different value for target property Owner class . This function returns that
	 * template which matches with the target class. Also it sets the target property.
	 * 
	 * @param rules
	 *            - rules for one target property.
	 * @param htRules
	 *            - rules by name; non-matching rules are removed from it.
	 * @return the matching rule, or null if none matches.
	 */
	private Rule getUniqueRuleForTargetProp(Vector rules, Hashtable htRules) throws XDException {
		// Rules are tried in the order they were grouped, and the first whose target class matches
		// the item's class or one of its ancestors is returned.
		for (int i = 0; i < rules.size(); i++) {
			Rule rule = (Rule) rules.elementAt(i);
			String ruleName = rule.getRuleName();
			String targetPropLabel = rule.getTargetPropLabel();
			String targetClassLabel = rule.getTargetClassLabel();

			if ((_newItem != null) && (targetPropLabel != null)) {
				_targetProp = _newItem.getXDForm().getXDFormPropertyByNameInXDForm(targetPropLabel);
			}
			// The original item is consulted only when _targetProp is still null, so a value kept
			// in the field from an earlier lookup is reused.
			if ((_targetProp == null) && (_origItem != null) && (targetPropLabel != null)) {
				_targetProp = _origItem.getXDForm().getXDFormPropertyByNameInXDForm(targetPropLabel);
			}

			if (_targetProp != null) {
				XDClass currentClass = null;
				if (_newItem != null) {
					currentClass = _newItem.getXDForm().getBaseXDClass();
				}
				if ((currentClass == null) && (_origItem != null)) {
					currentClass = _origItem.getXDForm().getBaseXDClass();
				}
				boolean isFound = false;
				// Walk up the parent chain from the item's base class. A rule with no target class
				// label matches at the first step.
				while (currentClass != null) {
					if ((targetClassLabel == null) || (currentClass.getLabel().equalsIgnoreCase(targetClassLabel))) {
						isFound = true;
						break;
					}
					currentClass = currentClass.getParent();
				}
				if (isFound) {
					return rule;
				}
				// Dropping the rule name here keeps computePDGValue from processing it later.
				htRules.remove(ruleName);
			}
		}
		return null;
	}

	/**
	 * This function computes rule to find description for the target property. It computes individual components
	 * associated with the rule and combines them with the component separator.
	 * 
	 * @param rule
	 *            - rule to compute.
	 */
	private void computeRule(Rule rule) throws XDException {
		String finalValue = new String();

		String targetPropLabel = rule.getTargetPropLabel();

		// Interactive mode resolves the target on the new item; otherwise it uses the original
		// item. The result is written back to that same item below.
		if ((_isInteractive) && (_newItem != null) && (targetPropLabel != null)) {
			_targetProp = _newItem.getXDForm().getXDFormPropertyByNameInXDForm(targetPropLabel);
		}

		if ((!_isInteractive) && (_origItem != null) && (targetPropLabel != null)) {
			_targetProp = _origItem.getXDForm().getXDFormPropertyByNameInXDForm(targetPropLabel);
		}

		if (_targetProp == null) {
			return;
		}
		XDFormProperty targetProp = _targetProp;

		// Rules that must not overwrite an existing description set leave a target property that
		// already holds a value untouched; an empty one is still filled.
		if (rule.isOverwriteExistingDescSet() == false) {
			String existing = null;
			if (_newItem != null) {
				existing = _newItem.getCanonicalStringValue(targetProp);
			}
			if ((existing == null) && (_origItem != null)) {
				existing = _origItem.getCanonicalStringValue(targetProp);
			}
			if ((existing != null) && (existing.length() > 0)) {
				return;
			}
		}

		Hashtable htCompAndValues = new Hashtable();
		Vector components = _reader.getRuleComponents(rule.getRuleName());
		for (int j = 0; j < components.size(); j++) {

			Component comp = (Component) components.elementAt(j);
			// Reset for each component, so a switch made by a value based condition affects only
			// the component being computed.
			_hasComponentChanged = false;
			String value = computeComponentValue(finalValue, comp);

			if (value != null) {
				htCompAndValues.put(comp, value);
			}
		} // component loop ends here
		_targetProp = targetProp;

		String partDescription = computeValueForComponents(finalValue, components, htCompAndValues);

		if (_isInteractive) {
			if (_newItem != null) {
				_newItem.setCanonicalStringValue(_targetProp, partDescription);
			}
		} else {
			if (_origItem != null) {
				_origItem.setCanonicalStringValue(_targetProp, partDescription);
			}
		}
	}

	/**
	 * Computes individual component from its value definitions and joins their values with the property separators.
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param component
	 *            - component to compute.
	 * @return the component value, or null if it is empty.
	 */
	private String computeComponentValue(String finalValue, Component component) throws XDException {
		// Value definitions are looked up for the item's bottom class, so the same component can
		// yield different definitions per class.
		Vector valueDefs = _reader.getValueDefinitions(_bottomClassDBName, component);
		Hashtable htValueDefsAndValues = new Hashtable();

		for (int k = 0; k < valueDefs.size(); k++) {

			ValueDefinition valueDef = (ValueDefinition) valueDefs.elementAt(k);

			String pdgvalue = computeValueDefinition(finalValue, valueDef);

			if (pdgvalue != null) {

				// A value based condition switched to another component. That component's value
				// replaces this one whole, and no separators are added.
				if (_hasComponentChanged == true) {
					return pdgvalue;
				}

				// The running text is passed to later value definitions so that label suppression
				// and truncation can see what precedes them.
				finalValue = finalValue + pdgvalue;
				if (pdgvalue != null) {
					htValueDefsAndValues.put(valueDef, pdgvalue);
				}
			}
		}

		// Returns null when every value definition gave nothing. computeRule then leaves that
		// component out of the map.
		return addSeperatorsForValueDefs(finalValue, valueDefs, htValueDefsAndValues);

	}

	/**
	 * Reads the property value(s) for a value definition, either from the item itself or through a cross-class
	 * property, and formats them.
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param valueDef
	 *            - value definition to compute.
	 */
	private String computeValueDefinition(String finalValue, ValueDefinition valueDef) throws XDException {

		// Inactive value definitions contribute nothing.
		if (valueDef.isPropActive() == false) {
			return null;
		}

		String[] pdgvalues = null;

		XDFormProperty prop = null;

		if (valueDef.getRPFPropertyName() != null) {
			String rpfCnfLabel = valueDef.getRPFConfigurationName();
			String rpfCnfClassLabel = valueDef.getRPFConfigurationClassName();
			String rpfPropLabel = valueDef.getRPFPropertyName();

			String rpfPointerLabel = valueDef.getRPFPointerName();

			String cnfClassName = valueDef.getComponent().getConfigurationClass();
			String cnfName = valueDef.getComponent().getConfigurationName();
			// When the component names a configuration, the value definition's configuration must
			// match it by name and class, ignoring case. Otherwise the rule cannot be evaluated.
			if ((cnfName != null)
					&& ((cnfName.equalsIgnoreCase(rpfCnfLabel) == false) || (cnfClassName
							.equalsIgnoreCase(rpfCnfClassLabel) == false))) {
				throw new PDGException.IncompatibleConfigurationException();
			}

			XDFormProperty rpfProp = null;
			XDClass cls = null;
			XDForm form = null;
			if ((rpfCnfClassLabel != null) && (rpfCnfLabel != null)) {
				cls = _conn.getXDClassByName(rpfCnfClassLabel);
				form = cls.getXDFormByName(rpfCnfLabel);
			}
			// Without a configuration there is no form to find the property on, so the value
			// definition contributes nothing.
			if (form == null) {
				return null;
			}
			if (rpfPropLabel != null) {
				rpfProp = form.getXDFormPropertyByNameInXDForm(rpfPropLabel);
			} else if (rpfPointerLabel != null) {
				rpfProp = form.getXDFormPropertyByNameInXDForm(rpfPointerLabel);
			}

			if ((rpfProp != null) && (rpfProp.isCrossClass() == true)) {
				// The first node of the relation path is the property on the edited item whose
				// value identifies the related object.
				XDRelationNode firstNode = rpfProp.getXDRelationPath().getAllNodes()[0];
				XDProperty editItemProp = firstNode.getXDProperty();
				String editItemPropDBName = editItemProp.getDBName();
				XDFormProperty editItemFormProp = null;

				// look up the property on the new item first, then on the original item
				if (_newItem != null) {
					editItemFormProp = _newItem.getXDForm().getXDFormPropertyByDBName(editItemPropDBName);
				}
				if ((editItemFormProp == null) && (_origItem != null)) {
					editItemFormProp = _origItem.getXDForm().getXDFormPropertyByDBName(editItemPropDBName);
				}

				// If the edited item's form lacks that property, the value definition contributes
				// nothing.
				if (editItemFormProp == null) {
					return null;
				}

				String value = null;
				// the snip-off item can only be determined from the cross-class property value of the edited item;
				// without a value, continue with null
				if (_newItem != null) {
					if (editItemFormProp != null) {
						value = _newItem.getCanonicalStringValue(editItemFormProp);
					}
				}
				if ((value == null) && (editItemFormProp != null)) {
					if (_origItem != null) {
						value = _origItem.getCanonicalStringValue(editItemFormProp);
					}
				}
				if (value == null) {
					return null;
				}

				String objectID = value;

				XDForm snipOffForm = _reader.getSnipOffXDForm(valueDef);

				XDFormProperty snipOffProp = snipOffForm.getXDFormPropertyByDBName(rpfProp.getDBName());

				// The object ID taken from the edited item's value restricts the query to the
				// related object.
				snipOffForm.setObjectIDProperty(objectID);
				XDItemSet itemset = snipOffForm.getXDItemSet();

				prop = snipOffProp;

				String op = valueDef.getComponent().getOperatingFunction();
				// A distinct operating function makes the query return unique rows.
				if (op.equalsIgnoreCase(PDGConst.OP_DISTINCT)) {
					itemset.getXDForm().setUnique(true);
				}

				int maxMultiLimit = valueDef.getComponent().getMaxMultiValueLimit();
				// A positive maximum multi-value limit sets the page size of the query. Zero or
				// less keeps the default.
				if (maxMultiLimit > 0) {
					itemset.setBatchSize(maxMultiLimit);
				}

				int rows = itemset.executeQuery();

				// The array grows by each page's row count, and the values are written at the
				// running index.
				pdgvalues = new String[rows];
				int index = 0;

				while (rows > 0) {
					pdgvalues = java.util.Arrays.copyOf(pdgvalues, index + rows);
					for (int p = 0; p < rows; p++) {
						XDItem item = itemset.getXDItem(p);
						String v = item.getCanonicalStringValue(snipOffProp);
						pdgvalues[index++] = v;
					}
					rows = itemset.getNextPage();
				}
			}
			// A property that is missing from the configuration or is not cross class gives no
			// value.
			if (prop == null) {
				return null;
			}
		} else {
			String propLabel = valueDef.getSourcePropLabel();
			// interactive mode reads the property from the new item, otherwise from the original item
			if (_isInteractive) {
				if ((propLabel != null) && (_newItem != null)) {
					prop = _newItem.getXDForm().getXDFormPropertyByNameInXDForm(propLabel);
				}
			} else {
				if ((propLabel != null) && (_origItem != null)) {
					prop = _origItem.getXDForm().getXDFormPropertyByNameInXDForm(propLabel);
				}
			}

			if (prop == null) {
				return null;
			}
			String value = null;
			if ((_newItem != null) && (prop != null)) {
				value = _newItem.getCanonicalStringValue(prop);
			}
			if ((value == null) && (prop != null) && (_origItem != null)) {
				value = _origItem.getCanonicalStringValue(prop);
			}

			if (value == null) {
				return null;
			}

			// Boolean values are stored as "1" for true. Any other stored value is shown as NO.
			if (prop.getDisplayType().equals(XDDataTypeENC.BOOLEAN)) {
				value = value.equals("1") ? "YES" : "NO";
			}

			pdgvalues = new String[1];
			pdgvalues[0] = value;
		}

		return computeValueDefForValue(prop, finalValue, valueDef, pdgvalues);

	}

	/**
	 * Computes individual component property value based on filter
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param filters
	 *            - value filters of the value definition.
	 * @param value
	 *            - value to filter.
	 * @return the abbreviation of the matching filter, otherwise the value itself.
	 */
	private String identifyFilterGivenValue(String finalValue, Vector filters, String value) throws XDException {
		if (value == null)
			return null;

		for (int i = 0; i < filters.size(); i++) {
			ValueFilter filter = (ValueFilter) filters.elementAt(i);
			String compValue = filter.getFilterValue();
			String abbValue = filter.getValueAbbr();
			if ((compValue != null) && (value.equalsIgnoreCase(compValue))) {
				return abbValue;
			}
		}
		return value;
	}

	/**
	 * Computes individual component based on value base conditions
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param valueBaseDefs
	 *            - value based conditions of the value definition.
	 * @param value
	 *            - value to check.
	 * @return the changed value, or the value itself if no condition applies.
	 */
	private String identifyValueBaseConditionsGivenValue(String finalValue, Vector valueBaseDefs, String value)
			throws XDException {
		if (value == null) {
			return null;
		}

		for (int i = 0; i < valueBaseDefs.size(); i++) {
			ValueBasedConditions cond = (ValueBasedConditions) valueBaseDefs.elementAt(i);
			String comparedValue = cond.getComparedValue();
			String relationalOp = cond.getRelationalOperator();

			if ((comparedValue == null) || (relationalOp == null)) {
				continue;
			}

			Rule changedRule = cond.getChangedRule();
			Component changedComponent = cond.getChangedComponent();
			ValueDefinition changedValueDef = cond.getChangedValueDefinition();
			String v = null;

			boolean hasChanged = _lib.handleValueBasedConditions(value, relationalOp, comparedValue);

			if (hasChanged == true) {
				// A changed rule is computed at once and writes its own target property. Returning
				// null drops the current value.
				if (changedRule != null) {
					handleChangedRule(changedRule);
					return null;
				} else if (changedComponent != null) {
					v = handleChangedComponent(finalValue, changedComponent);
					_hasComponentChanged = true;
					return v;
				} else if (changedValueDef != null) {
					v = handleChangedValueDefinition(finalValue, changedValueDef);
					_hasValueDefChanged = true;
					return v;
				}
			}
		}
		return value;
	}

	/**
	 * Computes operating function and prefix, suffix , label, abbreviation properties for a value
	 * 
	 * @param prop
	 *            - source property.
	 * @param finalValue
	 *            - description computed so far.
	 * @param valueDef
	 *            - value definition to compute.
	 * @param values
	 *            - raw property values.
	 * @return the formatted values joined by the multi-value separator.
	 */
	private String computeValueDefForValue(XDFormProperty prop, String finalValue, ValueDefinition valueDef,
			String[] values) throws XDException {
		Vector filters = _reader.getValueFilters(valueDef);
		Vector valueBasedDefs = _reader.getValueBasedConditions(_bottomClassDBName, valueDef);

		int substringFrom = valueDef.getSubstringFrom();
		int substringTo = valueDef.getSubstringTo();

		String prefixText = valueDef.getPrefixText();
		String suffixText = valueDef.getSuffixText();
		String propertySep = valueDef.getPropertySeparator();

		boolean isIncludeUOM = valueDef.isIncludeUOM();
		String uom = null;
		if (prop.getDisplayXDUOM() != null) {
			uom = prop.getDisplayXDUOM().getLabel();
		}

		String propLabelIncType = valueDef.getPropLabelInclType();
		String propLabel = valueDef.getSourcePropLabel();
		String propAbb = valueDef.getPropLabelAbbreviation();
		String propLabelValueSep = valueDef.getLabelValueSeparator();
		boolean isDisplayDecimal = valueDef.isDisplayDecimal();

		int propSuppressType = valueDef.getPropSuppressType();

		String valueDefValue = new String();

		for (int i = 0; i < values.length; i++) {
			// Reset for each value. A condition that switches to another value definition sets it
			// for that value only.
			_hasValueDefChanged = false;

			String value = values[i];
			String newValue = _lib.replaceNullWithDefault(value, valueDef.getDefaultValue());

			// Values that are missing after default substitution, or equal to the null marker, are
			// skipped and left out of the join.
			if ((newValue == null) || (newValue.equalsIgnoreCase(PDGConst.NULL))) {
				values[i] = null;
				continue;
			}

			String origValue = newValue;

			// Filter
			newValue = identifyFilterGivenValue(finalValue, filters, newValue);

			if (newValue == null) {
				values[i] = null;
				continue;
			}

			// Conditions are tested on the value before filtering, so an abbreviation from a
			// filter never affects a comparison.
			String nValue = identifyValueBaseConditionsGivenValue(finalValue, valueBasedDefs, origValue);

			if (nValue == null) {
				values[i] = null;
				continue;
			}

			if (_hasComponentChanged == true) {
				return nValue;
			}

			if (_hasValueDefChanged == true) {
				// With a switched value definition, its value is stored as is and none of the
				// formatting below is applied.
				values[i] = nValue;
				continue;
			} else {
				// A condition that leaves the value unchanged, ignoring case, keeps the filtered
				// value, including any abbreviation.
				if ((nValue.equalsIgnoreCase(origValue)) == false) {
					newValue = nValue;
				}
			}

			// Suppress type -1 skips formatting. The raw value stays in the array and is still
			// joined below.
			if (propSuppressType == -1) {
				continue;
			}

			// Sub-string
			if (substringFrom >= 0 && substringTo > 0) {
				newValue = _lib.getSubstring(newValue, substringFrom, substringTo);
			}

			// Label already present, don't repeat it
			if (propSuppressType == 1) {
				if (((propLabel != null) && (valueDefValue.indexOf(propLabel) != -1))
						|| ((propAbb != null) && (valueDefValue.indexOf(propAbb) != -1))) {
					propLabel = null;
					propAbb = null;
				}
			}

			// Units of measure
			if ((isIncludeUOM == false)
					&& ((prop.getDisplayType() == XDDataTypeENC.INTEGER) || (prop.getDisplayType() == XDDataTypeENC.FLOAT))) {
				String formulaName = valueDef.getFormulaName();
				if (formulaName != null) {
					Formula formula = _reader.getFormula(formulaName);
					float multiplier = formula.getMultiplier();
					float addend = formula.getAddEnd();
					String addMultiRule = formula.getAddMultiRule();

					if (addMultiRule.equalsIgnoreCase(PDGConst.FORMULA_ADD)) {
						float d = ((new Float(newValue)).floatValue() + addend);
						newValue = new Float(d).toString();
					} else if (addMultiRule.equalsIgnoreCase(PDGConst.FORMULA_MULTIPLY)) {
						float d = (new Float(newValue)).floatValue() * multiplier;
						newValue = new Float(d).toString();
					} else if (addMultiRule.equalsIgnoreCase(PDGConst.FORMULA_ADD_MULTIPLY)) {
						float d = (((new Float(newValue)).floatValue() + addend) * multiplier);
						newValue = new Float(d).toString();
					} else if (addMultiRule.equalsIgnoreCase(PDGConst.FORMULA_MULTIPLY_ADD)) {
						float d = ((new Float(newValue)).floatValue() * multiplier + addend);
						newValue = new Float(d).toString();
					}
				}
			}

			// Round-off or absolute value of decimal

			if (prop.getDisplayType() == XDDataTypeENC.FLOAT) {
				if (isDisplayDecimal) {
					float f = (new Float(newValue)).floatValue();
					newValue = new Float(f).toString();
				} else {
					int in = (new Float(newValue)).intValue();
					newValue = new Integer(in).toString();
				}
			}

			// Prefix
			if ((propLabelIncType != null) && (propLabelIncType.equalsIgnoreCase(PDGConst.PREFIX))
					&& (propLabelValueSep != null)) {
				if (propAbb != null) {
					newValue = propAbb + propLabelValueSep + newValue;
				} else if (propLabel != null) {
					newValue = propLabel + propLabelValueSep + newValue;
				}
			}

			// The unit of measure is attached after the number is computed.
			if (!((isIncludeUOM == false)
					&& ((prop.getDisplayType() == XDDataTypeENC.INTEGER) || (prop.getDisplayType() == XDDataTypeENC.FLOAT)))
					&& (uom != null)) {
				newValue = newValue + uom;
			}

			// Suffix
			if ((propLabelIncType != null) && (propLabelIncType.equalsIgnoreCase(PDGConst.SUFFIX))
					&& (propLabelValueSep != null)) {
				if (propAbb != null) {
					newValue = newValue + propLabelValueSep + propAbb;
				} else if (propLabel != null) {
					newValue = newValue + propLabelValueSep + propLabel;
				}

			}

			// Prefix Text
			if (prefixText != null && ((propLabel != null) || (propAbb != null))) {
				newValue = prefixText + newValue;
			}

			// Suffix Text
			if (suffixText != null && ((propLabel != null) || (propAbb != null))) {
				newValue = newValue + suffixText;
			}

			// pad characters in case of any option.
			int fixedLength = valueDef.getFixedLength();

			// Numbers are padded with leading zeros, for example "42" to length 5 gives "00042".
			// Other values are padded with trailing spaces.
			if ((prop.getDisplayType() == XDDataTypeENC.INTEGER) || (prop.getDisplayType() == XDDataTypeENC.FLOAT)) {
				int len = newValue.length();
				if (fixedLength > len) {
					int difflen = fixedLength - len;
					for (int p = 0; p < difflen; p++) {
						newValue = "0" + newValue;
					}
				}
			} else {
				int len = newValue.length();
				if (fixedLength > len) {
					int difflen = fixedLength - len;
					for (int p = 0; p < difflen; p++) {
						newValue = newValue + " ";
					}
				}
			}

			// TRUNCATE DIFF
			Rule rule = valueDef.getComponent().getRule();
			String truncType = rule.getTruncationType();
			// Property truncation keeps a value only if it fits the rest of the target's display
			// length after the running text; a value that does not fit is left out.
			if (truncType != null && (truncType.equalsIgnoreCase(PDGConst.TRUNC_TYPE_PROPERTY))) {
				int len = _targetProp.getDisplayLength();
				int flen = finalValue.length();
				if ((flen < len) && (newValue.length() <= len - flen)) {
					finalValue = finalValue + newValue;
				} else {
					values[i] = null;
					continue;
				}

			}

			valueDefValue = valueDefValue + newValue;
			values[i] = newValue;
		}

		String multiValueSep = valueDef.getComponent().getMultiValueSeperator();
		String newValue = new String();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				// The separator goes only between values; a null separator adds nothing.
				if ((newValue.length() > 0) && (multiValueSep != null)) {
					newValue = newValue + multiValueSep;
				}
				newValue = newValue + values[i];
			}
		}
		return newValue;
	}

	/**
	 * Adds individual property value separated by the property separator.
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param valueDefs
	 *            - value definitions of the component.
	 * @param htValueDefsAndValues
	 *            - computed value per value definition.
	 */
	private String addSeperatorsForValueDefs(String finalValue, Vector valueDefs, Hashtable htValueDefsAndValues)
			throws XDException {
		String newValue = new String();
		for (int i = 0; i < valueDefs.size(); i++) {
			ValueDefinition v = (ValueDefinition) valueDefs.elementAt(i);
			String value = (String) htValueDefsAndValues.get(v);

			if ((value == null) || (value.length() == 0)) {
				continue;
			}

			String sep = v.getPropertySeparator();
			// A separator is added only after the first definition and only when text has already
			// been collected. Empty values add nothing.
			if ((i > 0) && (sep != null) && (newValue.length() > 0)) {
				newValue = newValue + sep + value;
			} else {
				newValue = newValue + value;
			}

		}

		if (newValue.length() == 0) {
			return null;
		}

		finalValue = finalValue + newValue;

		return newValue;
	}

	/**
	 * Computes component values and combines them as per the component separator. It also handles distinct values,
	 * case conversion and truncation.
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param components
	 *            - components of the rule.
	 * @param htCompAndValues
	 *            - computed value per component.
	 */
	private String computeValueForComponents(String finalValue, Vector components, Hashtable htCompAndValues)
			throws XDException {
		String newValue = new String();

		if (components.size() == 0) {
			return null;
		}

		Component component = (Component) components.elementAt(0);

		// The separator and the truncation type come from the rule of the first component. All
		// components are assumed to share that rule.
		String sep = component.getRule().getComponentSeparator();

		String type = component.getRule().getTruncationType();

		for (int i = 0; i < components.size(); i++) {

			component = (Component) components.elementAt(i);
			String value = (String) htCompAndValues.get(component);

			if ((value == null) || (value.length() == 0)) {
				continue;
			}

			String op = component.getOperatingFunction();

			// For distinct components, a value that already occurs anywhere in the combined text,
			// even as a substring, is skipped.
			if (op.equalsIgnoreCase(PDGConst.OP_DISTINCT)) {
				if (newValue.indexOf(value) != -1) {
					continue;
				}
			}

			if (((i > 0) && (sep != null) && (newValue.length() > 0))) {
				newValue = newValue + sep + value;
			} else {
				newValue = (newValue + value);
			}

			// Case conversion applies to the whole text combined so far, not just this component's
			// value.
			String caseType = component.getCaseType();
			if (caseType != null) {
				if (caseType.equalsIgnoreCase(PDGConst.UPPER_CASE)) {
					newValue = newValue.toUpperCase();
				}
				if (caseType.equalsIgnoreCase(PDGConst.LOWER_CASE)) {
					newValue = newValue.toLowerCase();
				}
			}

			// TRUNCATE DIFF
			if (type != null && type.equalsIgnoreCase(PDGConst.TRUNC_TYPE_COMPONENT)) {
				int len = _targetProp.getDisplayLength();
				int flen = finalValue.length();
				if (flen < len) {
					int difflen = len - flen;
					if (newValue.length() <= difflen) {
						finalValue = finalValue + newValue;
					}
				}

			}
		}

		// Full truncation cuts the combined value to the target's display length.
		if (type != null && type.equalsIgnoreCase(PDGConst.TRUNC_TYPE_FULL)) {
			int len = _targetProp.getDisplayLength();
			if (newValue.length() > len) {
				newValue = newValue.substring(0, len);
			}
		}

		return newValue;

	}

	/**
	 * Handles Rule object returned by Valuebased conditions.
	 * 
	 * @param changedRule
	 *            - rule to compute instead.
	 */
	private void handleChangedRule(Rule changedRule) throws XDException {
		computeRule(changedRule);
	}

	/**
	 * Handles Component object returned by Valuebased conditions.
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param changedComponent
	 *            - component to compute instead.
	 */
	private String handleChangedComponent(String finalValue, Component changedComponent) throws XDException {
		return computeComponentValue(finalValue, changedComponent);
	}

	/**
	 * Handles ValueDefinition object returned by Valuebased conditions.
	 * 
	 * @param finalValue
	 *            - description computed so far.
	 * @param changedValueDef
	 *            - value definition to compute instead.
	 */
	private String handleChangedValueDefinition(String finalValue, ValueDefinition changedValueDef) throws XDException {

		return computeValueDefinition(finalValue, changedValueDef);
	}

	/**
	 * These fields carry state between the methods of one evaluation, so one instance must not run
	 * evaluations at the same time.
	 */
	private PDGModelReader _reader = null;
	private XDItem _origItem = null;
	private XDItem _newItem = null;
	private boolean _isInteractive = false;
	private XDFormProperty _targetProp;
	private PdgLib _lib = new PdgLib();
	private XDBaseConnection _conn = null;
	private boolean _hasComponentChanged = false;
	private boolean _hasValueDefChanged = false;
	private String _bottomClassDBName = null;
}
