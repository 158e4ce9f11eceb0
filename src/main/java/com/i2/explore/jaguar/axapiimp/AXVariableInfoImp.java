package com.i2.explore.jaguar.axapiimp;

import com.i2.explore.axapi.AXAttributeValueDataTypeENC;
import com.i2.explore.axapi.AXVariableInfo;

/**
 * A subscription's value of one variable of an alert definition.
 */
public class AXVariableInfoImp implements AXVariableInfo
{
	/**
	 * @param dataType the attribute value's data type as stored: NUMBER, DATE, or anything else for
	 *                 a string
	 */
	AXVariableInfoImp(String name, String value, String dataType)
	{
		_name = name;
		_value = value;
		// Case is ignored, so "number" gives NUMBER. Null or an unknown type gives STRING, so
		// _type is never null.
		if (AXAttributeValueDataTypeENC.NUMBER.toString().equalsIgnoreCase(dataType))
		{
			_type = AXAttributeValueDataTypeENC.NUMBER;
		}
		else if (AXAttributeValueDataTypeENC.DATE.toString().equalsIgnoreCase(dataType))
		{
			_type = AXAttributeValueDataTypeENC.DATE;
		}
		else
		{
			_type = AXAttributeValueDataTypeENC.STRING;
		}
	}

	public String getName()
	{
		return _name;
	}

	public String getValue()
	{
		return _value;
	}

	public AXAttributeValueDataTypeENC getType()
	{
		return _type;
	}

	private String _name;
	private String _value;
	private AXAttributeValueDataTypeENC _type;
}
