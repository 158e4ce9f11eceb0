package com.i2.explore.pyexecapi;

import com.i2.explore.jaguar.pyexecapiimp.PyExecEngineConnectionImp;

/**
 * Gives connections to the Python engine. Each connection runs its scripts in an interpreter of
 * its own, so variables never leak from one evaluation to the next.
 */
public class PyExecManager {

	/**
	 * A new connection on every call; none are pooled or shared.
	 */
	public static PyExecEngineConnection createPyExecEngineConnection() throws PyExecEngineException {
		return new PyExecEngineConnectionImp();
	}
}
