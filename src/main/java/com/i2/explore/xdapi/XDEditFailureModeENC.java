package com.i2.explore.xdapi;

/**
 * Whether a set edit stops at the first failed row or goes on with the others. Each value is a single shared instance, so values compare with ==.
 */
public final class XDEditFailureModeENC {

	public static final XDEditFailureModeENC STOP = new XDEditFailureModeENC("STOP");
	public static final XDEditFailureModeENC CONTINUE = new XDEditFailureModeENC("CONTINUE");

	private final String _name;

	/**
	 * Private, so STOP and CONTINUE stay the only instances and == comparison holds.
	 */
	private XDEditFailureModeENC(String name) {
		_name = name;
	}

	/**
	 * Gives the constant's own name, e.g. "STOP".
	 */
	public String toString() {
		return _name;
	}
}
