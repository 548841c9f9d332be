/*
 * Subclasses add an open-state query and hooks for USB attach and detach events. UsbListSource
 * receives its drivers from UZBDriver.probe as this type.
 */
package com.dorlelia.haf.serial;

import android.hardware.usb.UsbDevice;

/**
 * Base of the USB serial drivers: a SerialPort over one USB device, told when devices come and go.
 */
public abstract class SerialDriverBase implements SerialPort {

	public abstract boolean isOpened();

	protected abstract void deviceAttached(UsbDevice device);

	protected abstract void deviceDetached(UsbDevice device);
}
