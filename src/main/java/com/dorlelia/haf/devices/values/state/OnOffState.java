/*
 * On/off state with a lenient parser, fromLabel, for commands and a strict one, parse, that
 * rejects unknown labels.
 */
package com.dorlelia.haf.devices.values.state;

/**
 * On/off state of a switch, sensor or voice player. toString gives the label used in states and
 * messages.
 */
public enum OnOffState {
	ON("on"), OFF("off");

	private final String label;

	private OnOffState(final String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		return this.label;
	}

	/**
	 * A null or unknown label gives OFF, never null.
	 */
	public static OnOffState fromLabel(final String label) {
		// Matching is case-sensitive: "ON" and "true" both give OFF.
		return ON.label.equals(label) ? ON : OFF;
	}

	/**
	 * Throws IllegalArgumentException for a label that names no state.
	 */
	public static OnOffState parse(final String label) {
		for (final OnOffState state : values()) {
			// Exact match only; "On" or null throws.
			if (state.label.equals(label)) {
				return state;
			}
		}
		throw new IllegalArgumentException(label);
	}
}
