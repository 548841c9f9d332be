/*
 * Device type filter; its only constant, ZWAVE_DEVICE, matches the type "zwave", which toString
 * returns.
 */
package com.dorlelia.haf.devices;

/**
 * Selects devices by type; toString is the device type it matches.
 */
public enum DeviceFilter {
	ZWAVE_DEVICE("zwave");

	private final String type;

	private DeviceFilter(final String type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return this.type;
	}
}
