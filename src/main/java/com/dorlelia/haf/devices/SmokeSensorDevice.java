/*
 * Smoke sensor component taking the next position as its order; base change tracking, reported
 * under the kind "smoke_sensor".
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.NotificationValue;

public final class SmokeSensorDevice extends NotificationSensorDevice {

	public SmokeSensorDevice(final Device parent, final int componentId, final NotificationValue source) {
		super(parent, componentId, source);
	}

	@Override
	public final String getKind() {
		return "smoke_sensor";
	}
}
