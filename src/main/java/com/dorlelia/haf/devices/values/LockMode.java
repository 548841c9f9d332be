/*
 * Lock states with lower-case labels; toString gives the label and fromLabel maps it back.
 */
package com.dorlelia.haf.devices.values;

public enum LockMode {
	SECURED("secured"), UNSECURED("unsecured"), UNKNOWN("unknown");

	private final String label;

	private LockMode(final String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		return this.label;
	}

	/**
	 * Throws IllegalArgumentException for a label that names no mode.
	 */
	public static LockMode fromLabel(final String label) {
		for (final LockMode mode : values()) {
			// Matching is exact and case-sensitive: "SECURED" or null throws.
			if (mode.label.equals(label)) {
				return mode;
			}
		}
		throw new IllegalArgumentException(label);
	}
}
