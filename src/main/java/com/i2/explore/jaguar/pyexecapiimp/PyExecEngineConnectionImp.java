package com.i2.explore.jaguar.pyexecapiimp;

import com.i2.explore.pyexecapi.PyExecEngineConnection;
import com.i2.explore.pyexecapi.PyExecEngineException;
import com.i2.explore.pyexecapi.VariableValue;

import java.util.Enumeration;
import java.util.Hashtable;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyFloat;
import org.python.core.PyObject;
import org.python.core.PyUnicode;
import org.python.util.PythonInterpreter;

/**
 * A connection to the Python engine, on Jython. A script is run with its variables bound as
 * Python values of their types ('c' and 'd' strings, 'i' integers, 'n' floats; "@" is None) and
 * its result is the text of the variable retValue.
 */
public class PyExecEngineConnectionImp implements PyExecEngineConnection {

	/** The variable a script sets to give its result. */
	public static final String RET_VALUE = "retValue";

	/** The text that stands for no value. */
	private static final String NO_VALUE = "@";

	/**
	 * Runs the script and returns the text of retValue, or a null value when there is no script
	 * or the script sets no retValue.
	 */
	public VariableValue evaluate(Hashtable variables, String script) throws PyExecEngineException {
		// No script gives a null 'c' value rather than an error.
		if (script == null)
			return new VariableValue(null, 'c');
		PythonInterpreter interp;
		// made under the lock the timer's Python agents take around Jython's first initialization
		synchronized (PythonInterpreter.class) {
			interp = new PythonInterpreter();
		}
		try {
			if (variables != null) {
				Enumeration names = variables.keys();
				while (names.hasMoreElements()) {
					String name = (String) names.nextElement();
					// A null variable or the text "@" is bound as None.
					interp.set(name, toPython((VariableValue) variables.get(name)));
				}
			}
			// Each call uses a fresh interpreter, so variables from earlier runs never leak into
			// this one.
			interp.exec(script);
			PyObject ret = interp.get(RET_VALUE);
			if (ret == null)
				return new VariableValue(null, 'c');
			// Unicode results keep their characters; any other object gives its Python str text,
			// so 3 gives "3".
			return new VariableValue(ret instanceof PyUnicode ? ((PyUnicode) ret).getString() : ret.__str__().toString(), 'c');
		} catch (PyException e) {
			throw new PyExecEngineException(e.toString());
		} catch (NumberFormatException e) {
			// A malformed 'i' or 'n' value fails while the variables are bound, before the script
			// runs.
			throw new PyExecEngineException(e.toString());
		} finally {
			// Runs on every path, errors included, so each call releases its interpreter.
			interp.cleanup();
		}
	}

	private static PyObject toPython(VariableValue v) {
		String s = (v == null) ? null : v.getValue();
		if (s == null || s.equals(NO_VALUE))
			return Py.None;
		switch (v.getType()) {
		case 'i':
			// Spaces are trimmed first; BigInteger accepts digits of any length.
			return Py.newLong(new java.math.BigInteger(s.trim())).__int__();
		case 'n':
			return new PyFloat(Double.parseDouble(s.trim()));
		default:
			// Every other type, 'c' and 'd' among them, is bound as a Python string.
			return Py.newStringOrUnicode(s);
		}
	}
}
