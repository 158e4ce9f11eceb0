package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The field tree of a form, kept so that the form can be built again (also in another JVM): the
 * DB name of its class and, per property, its DB name and the text of its relation path from
 * that class ("" for a property of the class itself).
 */
public class LinkField implements Serializable {

	/**
	 * Kept fixed so trees serialized earlier still read; changing it makes them unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public String _classDBName;

	public String _formName;

	/** {property DB name, relation path text} per property, in form order. */
	public ArrayList<String[]> _fields = new ArrayList<String[]>();
}
