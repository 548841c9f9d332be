/*
 * Notification sensor of kind doorwindow_sensor; it takes no component type and uses the
 * three-argument superclass constructor.
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.NotificationValue;

public final class ContactSensorDevice extends NotificationSensorDevice {

	public ContactSensorDevice(final Device parent, final int componentId, final NotificationValue source) {
		super(parent, componentId, source);
	}

	@Override
	public final String getKind() {
		return "doorwindow_sensor";
	}
}
