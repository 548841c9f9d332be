package com.dorlelia.haf;

/** Catalog entry for one device, as the device screens show it. */
public final class DeviceStatus {
	private final String modelName;

	public DeviceStatus(HafService service, String name, String description) {
		this.modelName = name;
	}

	public final String getModelName() {
		return this.modelName;
	}
}
