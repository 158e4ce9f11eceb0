package com.i2.explore.axapi;

/**
 * The priority of an alert. Each value is a single shared instance, so values compare with ==.
 */
public final class AXAlertPriorityENC {

	/**
	 * The text of each value is what an inbox entry stores as its priority.
	 */
	public static final AXAlertPriorityENC NORMAL = new AXAlertPriorityENC("NORMAL");
	public static final AXAlertPriorityENC URGENT = new AXAlertPriorityENC("URGENT");

	private final String _name;

	private AXAlertPriorityENC(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
