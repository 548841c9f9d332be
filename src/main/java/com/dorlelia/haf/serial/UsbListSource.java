/*
 * Builds a new list on each call by asking UZBDriver.probe about every device UsbManager reports;
 * a null answer leaves the device out.
 */
package com.dorlelia.haf.serial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Lists one driver for each attached USB device that a driver supports; none is opened here.
 */
public final class UsbListSource implements ListSource {

	private final UsbManager manager;

	public UsbListSource(UsbManager manager) {
		this.manager = manager;
	}

	@Override
	public final LinkedList newList() {
		LinkedList drivers = new LinkedList();
		// The order follows the map UsbManager returns, which is unsorted, so the first port to be
		// probed can differ between calls.
		for (Iterator it = manager.getDeviceList().values().iterator(); it.hasNext();) {
			SerialDriverBase driver = UZBDriver.probe(manager, (UsbDevice) it.next());
			if (driver != null)
				drivers.add(driver);
		}
		return drivers;
	}
}
