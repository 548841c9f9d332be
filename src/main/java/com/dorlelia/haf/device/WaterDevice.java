/*
 * Notification sensor of kind flood_sensor, built from a NotificationValue, with the same four
 * constructor arguments passed unchanged to the superclass.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;

public final class WaterDevice extends NotificationSensorDevice {

	public WaterDevice(final Device parent, final int componentId, final int componentType,
			final NotificationValue source) {
		super(parent, componentId, componentType, source);
	}

	@Override
	public final String getKind() {
		return "flood_sensor";
	}
}
