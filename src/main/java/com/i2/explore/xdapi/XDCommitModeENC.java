package com.i2.explore.xdapi;

/**
 * Whether each edit commits at once or waits for an explicit commit. Each value is a single shared instance, so values compare with ==.
 */
public final class XDCommitModeENC {

	public static final XDCommitModeENC AUTO = new XDCommitModeENC("AUTO");
	public static final XDCommitModeENC MANUAL = new XDCommitModeENC("MANUAL");

	private final String _name;

	/**
	 * Private, so no modes beyond AUTO and MANUAL can be made outside this class.
	 */
	private XDCommitModeENC(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
