/*
 * Meter component that routes kWh readings to reportKwh, outside the states, and passes every
 * other reading, such as W, to the base class for change tracking.
 */
package com.dorlelia.haf.devices;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.MeterField;
import com.dorlelia.haf.devices.values.MeterValue;

/**
 * An electric meter: reports the power "w" as a state, and each kWh reading as a kWh report.
 */
public class ElectricMeterDevice extends NotificationSensorDevice {
	public ElectricMeterDevice(final Device parent, final int componentId, final int componentType,
			final MeterValue meter) {
		super(parent, componentId, componentType, meter);
	}

	@Override
	public final void applyUpdate(final Collection updates) {
		final LinkedList states = new LinkedList();
		for (final Map.Entry update : (Collection<Map.Entry>) updates) {
			if (update.getKey() == MeterField.KWH) {
				// The value must be a Double, or the cast throws. Example: [KWH=1.5, W=60.0]
				// reports 1.5 kWh and stores states {"w":60.0}.
				this.reportKwh((Double) update.getValue());
			} else {
				states.add(update);
			}
		}
		super.applyUpdate(states);
	}

	@Override
	public String getKind() {
		return "electric_meter";
	}
}
