/*
 * Holds one serializable rule definition: its ID and name, the target property with its owner
 * class and target class labels, the separator placed between components, an overwrite flag and a
 * truncation type. The constructor sets these once and the class offers only getters, so a Rule
 * can be shared by every Component that references it and by ValueBasedConditions without changing
 * under them.
 */
package com.i2.explore.jaguar.common.pdgdata;

import java.io.Serializable;

public class Rule implements Serializable
{

	/**
	 * Copies each argument straight into its field without validation. The componentSeperator
	 * argument is what getComponentSeparator returns.
	 */
	public Rule(String objectID, String ruleName, String targetPropertyLabel, String targetPropOwnerClassLabel, String targetClassLabel, String componentSeperator, 
			boolean overwriteExistingDesc, String truncationType)
	{
		this._objectID = objectID;
		this._ruleName = ruleName;
		this._targetPropLabel = targetPropertyLabel;
		this._targetPropOwnerClassLabel = targetPropOwnerClassLabel;
		this._targetClassLabel = targetClassLabel;
		this._componentSeperator = componentSeperator;
		this._overwriteExistingDesc = overwriteExistingDesc;
		this._truncationType = truncationType;
	}
	
	public String getObjectID() {
		return _objectID;
	}

	public String getRuleName() {
		return _ruleName;
	}

	public String getTargetPropLabel() {
		return _targetPropLabel;
	}

	public String getTargetPropOwnerClassLabel() {
		return _targetPropOwnerClassLabel;
	}

	public String getTargetClassLabel() {
		return _targetClassLabel;
	}

	public String getComponentSeparator() {
		return _componentSeperator;
	}

	/**
	 * True exactly when the overwriteExistingDesc constructor argument was true.
	 */
	public boolean isOverwriteExistingDescSet() {
		return _overwriteExistingDesc;
	}

	public String getTruncationType() {
		return _truncationType;
	}
	
	/**
	 * Prints the rule's fields to standard output, one labelled line each; the object ID is not
	 * printed.
	 */
	public void print()
	{
		System.out.println(" In Rule _ruleName.... " + this._ruleName);
		System.out.println(" In Rule _targetPropLabel.... " + this._targetPropLabel);
		System.out.println(" In Rule _targetPropOwnerClassLabel.... " + this._targetPropOwnerClassLabel);
		System.out.println(" In Rule _targetPropOwnerClass.... " + this._targetClassLabel);
		System.out.println(" In Rule _componentSeperator.... " + this._componentSeperator);
		System.out.println(" In Rule _overwriteExistingDesc.... " + this._overwriteExistingDesc);
		System.out.println(" In Rule _truncationType.... " + this._truncationType);
		System.out.println(" In Rule _pdgScript.... " + this._pdgScript);
	}


	private String _objectID;
	private String _ruleName;
	private String _targetPropLabel;
	private String _targetPropOwnerClassLabel;
	private String _targetClassLabel;
	private String _componentSeperator;
	private boolean _overwriteExistingDesc;
	private String _truncationType;
	private String _pdgScript;
}
