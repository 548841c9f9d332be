/*
 * Declares a notification sensor whose kind is always "uv_sensor". The parent device, component id
 * and value source pass unchanged to NotificationSensorDevice.
 */
package com.dorlelia.haf.module;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.SensorValue;

public final class UltravioletSensor extends NotificationSensorDevice {

	public UltravioletSensor(final Device parent, final int componentId, final SensorValue source) {
		super(parent, componentId, source);
	}

	@Override
	public final String getKind() {
		return "uv_sensor";
	}
}
