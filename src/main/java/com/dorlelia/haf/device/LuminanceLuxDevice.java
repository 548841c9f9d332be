/*
 * Notification sensor of kind luminance_lux_sensor whose parent, component id, component type and
 * SensorValue source are passed unchanged to the superclass.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.SensorValue;

public final class LuminanceLuxDevice extends NotificationSensorDevice {

	public LuminanceLuxDevice(final Device parent, final int componentId, final int componentType,
			final SensorValue source) {
		super(parent, componentId, componentType, source);
	}

	@Override
	public final String getKind() {
		return "luminance_lux_sensor";
	}
}
