/*
 * Button events; each label equals the lower-cased constant name, for example DOUBLE_PRESS and
 * "double_press", so both spellings name the same state.
 */
package com.dorlelia.haf.devices.values;

public enum ButtonEvent {
	PRESS("press"), RELEASE("release"), HOLD("hold"), DOUBLE_PRESS("double_press");

	private final String label;

	private ButtonEvent(final String label) {
		this.label = label;
	}

	/**
	 * The state key under which the component reports this event's counter.
	 */
	public final String getLabel() {
		return this.label;
	}
}
