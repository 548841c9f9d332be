/*
 * Air quality alarm component; base change tracking, next position as its order, and the inherited
 * kind "binary_sensor".
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.NotificationValue;

/**
 * A VOC (air quality) alarm, shown as a plain binary sensor.
 */
public final class VocSensorDevice extends NotificationSensorDevice {

	public VocSensorDevice(final Device parent, final int componentId, final NotificationValue source) {
		super(parent, componentId, source);
	}
}
