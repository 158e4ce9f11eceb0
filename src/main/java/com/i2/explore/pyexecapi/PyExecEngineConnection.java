/*
 * Runs a script against a table of variables, returning one VariableValue.
 */
package com.i2.explore.pyexecapi;

import java.util.Hashtable;

public interface PyExecEngineConnection {

	public VariableValue evaluate(Hashtable variables, String script) throws PyExecEngineException;
}
