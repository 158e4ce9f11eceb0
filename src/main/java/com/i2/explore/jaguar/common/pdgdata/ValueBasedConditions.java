/*
 * Ties a ValueDefinition, a relational operator given as a string and a compared value to the
 * Rule, Component and ValueDefinition it names as changed. Like the other pdgdata holders it is
 * serializable, filled only through the constructor and read through getters; the class itself
 * never evaluates the operator or applies any change.
 */
package com.i2.explore.jaguar.common.pdgdata;

import java.io.Serializable;

public class ValueBasedConditions implements Serializable{
	
	public ValueBasedConditions(String objectId, ValueDefinition valueDefinition, String operator, String comparedVal,
			Rule changedRule, Component changedComponent, ValueDefinition changedValueDefinition)
	{
		this._objectID = objectId;
		this._valueDefinition = valueDefinition;
		this._relationalOperator = operator;
		this._comparedValue = comparedVal;
		this._changedRule = changedRule;
		this._changedComponent = changedComponent;
		this._changedValueDefinition = changedValueDefinition;
	}
		
	public String getObjectID() {
		return _objectID;
	}


	public ValueDefinition getValueDefinition() {
		return _valueDefinition;
	}


	public String getRelationalOperator() {
		return _relationalOperator;
	}


	public String getComparedValue() {
		return _comparedValue;
	}
	
	public Rule getChangedRule() {
		return _changedRule;
	}
	
	public Component getChangedComponent() {
		return _changedComponent;
	}


	public ValueDefinition getChangedValueDefinition() {
		return _changedValueDefinition;
	}

		
	/**
	 * Prints the operator and compared value, then calls print on the value definition, changed
	 * rule, changed component and changed value definition in that order, so a null in any of
	 * those four ends in a NullPointerException.
	 */
	public void print()
	{
		System.out.println(" In ValueFilter _relationalOperator...."+_relationalOperator);
		System.out.println(" In ValueFilter _comparedValue...."+_comparedValue);
		this._valueDefinition.print();
		this._changedRule.print();
		this._changedComponent.print();
		this._changedValueDefinition.print();
	}
	
	private String _objectID = null;
	private ValueDefinition _valueDefinition;
	private String _relationalOperator;
	private String _comparedValue;
	private Rule _changedRule;
	private Component _changedComponent;
	private ValueDefinition _changedValueDefinition;
	
}
