/*
 * Describes how one source property feeds a component: which property and owner class to read, its
 * sequence, how its label is included, abbreviated and separated, prefix and suffix text, a
 * default value, a formula name, substring bounds, a fixed length, unit and decimal flags, an
 * active flag, and a set of RPF configuration, property and pointer names. The constructor fills
 * every field once and getters expose them; the class has no setters. It keeps both its Component
 * and a copy of that component's name, and ValueFilter and ValueBasedConditions each hold a
 * reference to one.
 */
package com.i2.explore.jaguar.common.pdgdata;

import java.io.Serializable;

public class ValueDefinition implements Serializable
{
	/**
	 * The component argument must not be null: its name is read here through getComponentName, so
	 * null throws NullPointerException before the object exists. Every other argument is stored as
	 * given, without null or range checks, so for example a substringFrom of 5 with a substringTo
	 * of 2 is kept as is.
	 */
	public ValueDefinition(String objectID, Component component, String sourcePropLabel, String sourcePropOwnerClassLabel, 
			int propSequence, String propLabelInclType, int propSuppressType, String propLabelAbbr, String labelValSeperator, String propSeperator, 
			String prefixText, String suffixText, String defaultValue, String formulaName, 
			int substringFrom, int substringTo, boolean isIncludeUOM, int fixedLength, boolean isDisplayDecimal, boolean isPropActive, 
			String valueDefObjectID, String rpfCnfName,String rpfCnfClassName, String rpfPropName, String rpfPropOwnerClassName, String rpfPointerPropName, String rpfPointerOwnerClassName)
	{
		this._objectID = objectID;		
		this._component = component;
		// Copied once at construction; because Component has no setters, this stays equal to
		// getComponent().getComponentName().
		this._componentName = component.getComponentName();
		this._sourcePropLabel = sourcePropLabel;
		this._sourcePropOwnerClassLabel = sourcePropOwnerClassLabel;
		this._propSequence = propSequence;
		this._propLabelInclType = propLabelInclType;
		this._propSuppressType = propSuppressType;
		this._propLabelAbbreviation = propLabelAbbr;
		this._labelValueSeparator = labelValSeperator;
		this._propertySeparator = propSeperator;
		this._prefixText = prefixText;
		this._suffixText = suffixText;
		this._defaultValue = defaultValue;
		this._formulaName = formulaName;
		this._substringFrom = substringFrom;
		this._substringTo = substringTo;
		this._includeUOM = isIncludeUOM;
		this._fixedLength = fixedLength;
		this._isDisplayDecimal = isDisplayDecimal;
		this._isPropActive = isPropActive;
		this._valueDefObjectID = valueDefObjectID;
		this._rpfCnfName = rpfCnfName;
		this._rpfCnfClassName = rpfCnfClassName;
		this._rpfPropName = rpfPropName;
		this._rpfPropOwnerClassName = rpfPropOwnerClassName;
		// The rpfPointerPropName argument is stored here and comes back from getRPFPointerName.
		this._rpfPointerName = rpfPointerPropName;
		this._rpfPointerOwnerClass = rpfPointerOwnerClassName;
	}
	
	public String getObjectID() {
		return _objectID;
	}

	public Component getComponent() {
		return _component;
	}
	
	/**
	 * Returns the copy taken in the constructor rather than reading the component again.
	 */
	public String getComponentName() {
		return _componentName;
	}

	public String getSourcePropLabel() {
		return _sourcePropLabel;
	}

	public String getSourcePropOwnerClassLabel() {
		return _sourcePropOwnerClassLabel;
	}

	public int getPropSequence() {
		return _propSequence;
	}

	public String getPropLabelInclType() {
		return _propLabelInclType;
	}

	/**
	 * Returns the int suppress code exactly as given; this class attaches no meaning to its
	 * values.
	 */
	public int getPropSuppressType() {
		return _propSuppressType;
	}

	public String getPropLabelAbbreviation() {
		return _propLabelAbbreviation;
	}

	public String getLabelValueSeparator() {
		return _labelValueSeparator;
	}

	public String getPropertySeparator() {
		return _propertySeparator;
	}

	public String getPrefixText() {
		return _prefixText;
	}

	public String getSuffixText() {
		return _suffixText;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}

	public String getFormulaName() {
		return _formulaName;
	}

	/**
	 * The substring bounds come back raw; nothing here checks that the start is non-negative or
	 * not above the end.
	 */
	public int getSubstringFrom() {
		return _substringFrom;
	}

	public int getSubstringTo() {
		return _substringTo;
	}

	public boolean isIncludeUOM() {
		return _includeUOM;
	}

	/**
	 * Returns the fixed length exactly as passed in; zero or negative values are not rejected
	 * here.
	 */
	public int getFixedLength() {
		return _fixedLength;
	}

	public boolean isDisplayDecimal() {
		return _isDisplayDecimal;
	}

	public boolean isPropActive() {
		return _isPropActive;
	}
	
	/**
	 * Returns the object ID of the value definition's XDObject, held apart from getObjectID().
	 */
	public String getValueDefObjectID()
	{
		return _valueDefObjectID;
	}
	/**
	 * The six RPF getters return the matching constructor arguments unchanged, in order:
	 * configuration name, configuration class, property, property owner class, pointer property
	 * and pointer owner class.
	 */
	public String getRPFConfigurationName()
	{
		return _rpfCnfName;
	}
	
	public String getRPFConfigurationClassName()
	{
		return _rpfCnfClassName;
	}
	
	public String getRPFPropertyName()
	{
		return _rpfPropName;
	}
	
	public String getRPFPropertyOwnerClassName()
	{
		return _rpfPropOwnerClassName;
	}
	
	public String getRPFPointerName()
	{
		return _rpfPointerName;
	}
	
	public String getRPFPointerOwnerClassName()
	{
		return _rpfPointerOwnerClass;
	}
	
	/**
	 * Prints the component name and the source, label, text, formula, substring, length and flag
	 * fields, one labelled line each; the object IDs, the Component reference and the RPF fields
	 * are not printed.
	 */
	public void print()
	{
		System.out.println(" In ValueDefinition _componentName...." + this._componentName);
		System.out.println(" In ValueDefinition _sourcePropLabel...." + this._sourcePropLabel);
		System.out.println(" In ValueDefinition _sourcePropOwnerClassLabel...."+ this._sourcePropOwnerClassLabel);
		System.out.println(" In ValueDefinition _propSequence...."+ this._propSequence);
		System.out.println(" In ValueDefinition _propLabelInclType...."+ this._propLabelInclType);
		System.out.println(" In ValueDefinition _propSuppressType...."+ this._propSuppressType);
		System.out.println(" In ValueDefinition _propLabelAbbreviation...."+ this._propLabelAbbreviation);
		System.out.println(" In ValueDefinition _labelValueSeparator...."+ this._labelValueSeparator);
		System.out.println(" In ValueDefinition _propertySeparator...."+ this._propertySeparator);
		System.out.println(" In ValueDefinition _prefixText...."+ this._prefixText);
		System.out.println(" In ValueDefinition _suffixText...."+ this._suffixText);
		System.out.println(" In ValueDefinition _defaultValue...."+ this._defaultValue);
		System.out.println(" In ValueDefinition _formulaName...."+ this._formulaName);
		System.out.println(" In ValueDefinition _substringFrom...."+ this._substringFrom);
		System.out.println(" In ValueDefinition _substringTo...."+ this._substringTo);
		System.out.println(" In ValueDefinition _includeUOM...."+ this._includeUOM);
		System.out.println(" In ValueDefinition _fixedLength...."+ this._fixedLength);
		System.out.println(" In ValueDefinition _isDisplayDecimal...."+ this._isDisplayDecimal);
		System.out.println(" In ValueDefinition _isPropActive...."+ this._isPropActive);
	}
	
	
	
	private String _objectID;
	private Component _component;
	private String _componentName;
	private String _sourcePropLabel;
	private String _sourcePropOwnerClassLabel;
	private int _propSequence;
	private String _propLabelInclType;	
	private int _propSuppressType;	
	private String _propLabelAbbreviation;
	private String _labelValueSeparator;
	private String _propertySeparator;
	private String _prefixText;
	private String _suffixText;
	private String _defaultValue;
	private String _formulaName;
	private int _substringFrom;
	private int _substringTo;
	private boolean _includeUOM;
	private int _fixedLength;
	private boolean _isDisplayDecimal;
	private boolean _isPropActive;
	private String _valueDefObjectID;
	private String _rpfCnfName;
	private String _rpfCnfClassName;
	private String _rpfPropName;
	private String _rpfPropOwnerClassName;
	private String _rpfPointerName;
	private String _rpfPointerOwnerClass;

}
