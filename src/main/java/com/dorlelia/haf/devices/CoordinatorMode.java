/*
 * Names the four modes a coordinator can be in, each paired with the lowercase label that toString
 * returns.
 */
package com.dorlelia.haf.devices;

/**
 * Zwave specific: coordinator mode.
 * 
 */
public enum CoordinatorMode {
	INCLUSION("inclusion"), NORMAL("normal"), EXCLUSION(
			"exclusion"), UPDATE("update");

	private String label;

	private CoordinatorMode(final String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		return this.label;
	}

	/**
	 * Matching is exact and case-sensitive, and null or unknown labels map to NORMAL; e.g.
	 * "Inclusion" yields NORMAL.
	 */
	public static CoordinatorMode fromLabel(final String label) {
		if (label != null) {
			for (final CoordinatorMode mode : CoordinatorMode
					.values()) {
				if (label.equals(mode.label)) {
					return mode;
				}
			}
		}
		return NORMAL;
	}
}
