/*
 * Humidity component: base change tracking on its sensor's VALUE readings, under the kind
 * "relative_humidity_sensor", which DeviceType.fromKind maps as a special case.
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.SensorValue;

public final class HumiditySensorDevice extends NotificationSensorDevice {

	public HumiditySensorDevice(final Device parent, final int componentId, final int componentType,
			final SensorValue source) {
		super(parent, componentId, componentType, source);
	}

	@Override
	public final String getKind() {
		return "relative_humidity_sensor";
	}
}
