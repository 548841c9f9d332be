/*
 * Holds the model name given at construction and returns it through getModelName.
 */
package com.dorlelia.haf;

/** Catalog entry for one device, as the device screens show it. */
public final class DeviceInfo {
	private final String modelName;

	public DeviceInfo(HafService service, String name, String description) {
		this.modelName = name;
	}

	public final String getModelName() {
		return this.modelName;
	}
}
