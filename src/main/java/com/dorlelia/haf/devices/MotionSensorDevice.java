/*
 * Motion sensor component: the base class stores and reports its notification source's readings;
 * only the kind, "motion_sensor", differs.
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.NotificationValue;

public final class MotionSensorDevice extends NotificationSensorDevice {

	public MotionSensorDevice(final Device parent, final int componentId, final int componentType,
			final NotificationValue source) {
		super(parent, componentId, componentType, source);
	}

	@Override
	public final String getKind() {
		return "motion_sensor";
	}
}
