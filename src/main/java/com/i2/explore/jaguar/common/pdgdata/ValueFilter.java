/*
 * Serializable pairing of a ValueDefinition with a filter value and its abbreviation, set once by
 * the constructor and read through getters.
 */
package com.i2.explore.jaguar.common.pdgdata;

import java.io.Serializable;

public class ValueFilter implements Serializable{
	
	public ValueFilter(String objectID, ValueDefinition valueDefinition, String filterValue, String valueAbbr)
	{
		this._objectID = objectID;
		this._valueDefinition = valueDefinition;
		this._filterValue = filterValue;
		this._valueAbbr = valueAbbr;
	}
		
	public String getObjectID() {
		return _objectID;
	}


	public ValueDefinition getValueDefinition() {
		return _valueDefinition;
	}


	public String getFilterValue() {
		return _filterValue;
	}


	public String getValueAbbr() {
		return _valueAbbr;
	}

		
	/**
	 * Prints only the filter value and abbreviation; unlike ValueBasedConditions.print it does not
	 * call into the value definition, so a null one does not fail here.
	 */
	public void print()
	{
		System.out.println(" In ValueFilter _filterValue...."+_filterValue);
		System.out.println(" In ValueFilter _valueAbbr...."+_valueAbbr);
	}
	
	private String _objectID;
	private ValueDefinition _valueDefinition;
	private String _filterValue;
	private String _valueAbbr;
}
