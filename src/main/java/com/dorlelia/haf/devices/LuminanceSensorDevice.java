/*
 * Luminance component: base change tracking on its sensor's VALUE readings, reported as kind
 * "luminance_percentage_sensor", which DeviceType.fromKind maps to LUMINANCE_PERCENTAGE_SENSOR.
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.SensorValue;

public final class LuminanceSensorDevice extends NotificationSensorDevice {

	public LuminanceSensorDevice(final Device parent, final int componentId, final int componentType,
			final SensorValue source) {
		super(parent, componentId, componentType, source);
	}

	@Override
	public final String getKind() {
		return "luminance_percentage_sensor";
	}
}
