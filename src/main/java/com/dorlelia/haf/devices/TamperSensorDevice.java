/*
 * Tamper sensor component: the base class stores and reports its notification source's readings
 * under the kind "tamper_sensor".
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.NotificationValue;

public final class TamperSensorDevice extends NotificationSensorDevice {

	public TamperSensorDevice(final Device parent, final int componentId, final int componentType,
			final NotificationValue source) {
		super(parent, componentId, componentType, source);
	}

	@Override
	public final String getKind() {
		return "tamper_sensor";
	}
}
