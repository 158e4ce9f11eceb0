/*
 * Serializable holder for a named formula: an object ID, a float multiplier, a float addend and a
 * rule string, all fixed by the constructor and read back through getters.
 */
package com.i2.explore.jaguar.common.pdgdata;

import java.io.Serializable;

public class Formula implements Serializable
{
	public Formula(String objectID, String name, float multiplier, float addend, String addMultiRule)
	{
		this._objectID = objectID;
		this._formulaName = name;
		this._multiplier = multiplier;
		this._addend = addend;
		this._addMultiRule = addMultiRule;
	}
	
	public String getObjectID()
	{
		return _objectID;
	}
	
	public String getFormulaName()
	{
		return _formulaName;
	}
	
	public float getMultiplier()
	{
		return _multiplier;
	}
	
	/**
	 * Returns the value passed to the constructor as the addend argument.
	 */
	public float getAddEnd()
	{
		return _addend;
	}
	
	public String getAddMultiRule()
	{
		return _addMultiRule;
	}
	
	private String _objectID;
	private String _formulaName;
	//Multiplier decimal
	private float _multiplier;
	private float _addend;
	private String _addMultiRule;
}
