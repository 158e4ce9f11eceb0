/*
 * A node in a tree of changed properties, holding a name, new and old values, a one-character type
 * that defaults to 'c', its children and a link back to its parent. addChild builds the tree and
 * sets the back-link, and AlertData walks it through getChildren to write nested Property
 * elements.
 */
package com.i2.explore.jaguar.server.alertengine.data;

import java.util.Vector;

public class PropertyData {
	private String _propName ;
	private String _propNewValue ;
	private String _propOldValue ;
	

	public String getPropName() {
		return _propName ;
	}
	
	public String getPropNewValue() {
		// A null value is reported as "@", so the XML writer always has a non-null attribute
		// value.
		if(_propNewValue== null){
			return "@";
		}return _propNewValue ;
	}
	
	public String getPropOldValue() {
		if(_propOldValue== null){
			return "@";
		}return _propOldValue ;
	}
	

	public Vector getChildren() {
		return _children;
	}
	
	public PropertyData getParent() {
		return _parent ;
	}

	public char getPropDataType(){
		return _propDataType ;
	}
	
	public void setPropName(String propName) {
	 _propName=propName ;
	}
	
	public void setPropNewValue(String newValue) {
		 _propNewValue=newValue ;
	}
	
	public void setPropOldValue(String oldValue) {
		 _propOldValue=oldValue ;
	}
	
	
	public void addChild(PropertyData child){
		// The child list is created on first use, which keeps getChildren null for leaves.
		if(_children==null){
			_children=new Vector();
		}
		_children.addElement(child);
		// Adding the same child under a second node overwrites its parent link, while it stays in
		// both child lists.
		child.setParent(this);
	}
	
	public void setParent(PropertyData parent) {
		_parent = parent ;
	}

	public void setPropDataType(char type) {
		_propDataType = type ;
	}
	private char _propDataType='c';
	private Vector _children;
	private PropertyData _parent;
}
