/*
 * Holds one serializable component definition: its own ID, the Rule it belongs to, name and
 * start-class labels, a multi-value separator with minimum and maximum limits, and configuration
 * and case-type strings. Every field is set once by the constructor and afterwards only read,
 * since the class has getters and no setters. ValueDefinition keeps a Component and copies its
 * name, and ValueBasedConditions can point to one as the component it changes. print dumps part of
 * this state to standard output.
 */
package com.i2.explore.jaguar.common.pdgdata;

import java.io.Serializable;

public class Component implements Serializable
{
	
	/**
	 * Stores each argument as given, with no null or range checks, so a minimum limit above the
	 * maximum is kept unchanged. The startClass argument is the value getStartClassLabel returns.
	 */
	public Component(String objectID, Rule rule, 
			String componentName, String startClass, String operatingFunction, String multiValueSeperator, 
			int minMultiValueLimit, int maxMultiValueLimit, String componentType, 
			String configurationName, String configurationClass, String configurationType, String caseType)
	{
		this._objectID = objectID;
		this._rule = rule;
		this._componentName = componentName;		
		this._startClassLabel = startClass;
		this._operatingFunction = operatingFunction;
		this._multiValueSeperator = multiValueSeperator;
		this._minMultiValueLimit = minMultiValueLimit;
		this._maxMultiValueLimit = maxMultiValueLimit;
		this._componentType = componentType;
		this._configurationName = configurationName;
		this._configurationClass = configurationClass;
		this._configurationType = configurationType;
		this._caseType = caseType;
	}

	public String getObjectID() {
		return _objectID;
	}

	public Rule getRule() {
		return _rule;
	}

	public String getComponentName() {
		return _componentName;
	}

	public String getStartClassLabel() {
		return _startClassLabel;
	}

	public String getOperatingFunction() {
		return _operatingFunction;
	}

	public String getMultiValueSeperator() {
		return _multiValueSeperator;
	}

	public int getMinMultiValueLimit() {
		return _minMultiValueLimit;
	}

	public int getMaxMultiValueLimit() {
		return _maxMultiValueLimit;
	}

	public String getComponentType() {
		return _componentType;
	}

	public String getConfigurationName() {
		return _configurationName;
	}

	public String getConfigurationType() {
		return _configurationType;
	}
	
	public String getConfigurationClass() {
		return _configurationClass;
	}

	public String getCaseType() {
		return _caseType;
	}
	
	/**
	 * Writes seven fields to standard output, one labelled line each; the object ID, rule,
	 * configuration fields and case type are left out.
	 */
	public void print()
	{
		System.out.println(" In Component _componentName...." + this._componentName);
		System.out.println(" In Component _startClass...." + this._startClassLabel);
		System.out.println(" In Component _operatingFunction...." + this._operatingFunction);
		System.out.println(" In Component _multiValueSeperator...." + this._multiValueSeperator);
		System.out.println(" In Component _minMultiValueLimit...." + this._minMultiValueLimit);
		System.out.println(" In Component _maxMultiValueLimit...." + this._maxMultiValueLimit);
		System.out.println(" In Component _componentType...." + this._componentType);
	}
	
	private String _objectID;
	private Rule _rule;
	private String _componentName;	
	private String _startClassLabel;	
	private String _operatingFunction;	
	private String _multiValueSeperator;
	private int _minMultiValueLimit;
	private int _maxMultiValueLimit;
	private String _componentType;
	private String _configurationName;
	private String _configurationClass;
	private String _configurationType;
	private String _caseType;
}
