package com.dorlelia.haf.devices;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.MeterField;
import com.dorlelia.haf.devices.values.MeterValue;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.VoiceState;

/**
 * A metered outlet: reports "oper" and the power "w" as states, and each kWh reading as a kWh
 * report.
 */
public final class PowerOutlet extends NotificationSensorDevice {
	private final OnOffValue onOff;

	public PowerOutlet(final Device parent, final int componentId, final int componentType,
			final OnOffValue onOff, final MeterValue meter) {
		super(parent, componentId, componentType, onOff);
		this.onOff = onOff;
		meter.setListener(this);
	}

	public PowerOutlet(final Device parent, final int componentId, final OnOffValue onOff,
			final MeterValue meter) {
		this(parent, componentId, parent.getComponents().size() + 1, onOff, meter);
	}

	@Override
	public final void applyUpdate(final Collection updates) {
		final LinkedList states = new LinkedList();
		for (final Map.Entry update : (Collection<Map.Entry>) updates) {
			if (update.getKey() == MeterField.KWH) {
				this.reportKwh((Double) update.getValue());
			} else {
				states.add(update);
			}
		}
		super.applyUpdate(states);
	}

	/**
	 * "admin" switches the outlet; the state is reported when the source publishes it back.
	 */
	@Override
	public final void applyState(final JSONObject newStates) {
		if (newStates.has("admin")) {
			this.onOff.setState(VoiceState.fromLabel(newStates.optString("admin")));
		}
	}

	@Override
	public final String getKind() {
		return "power_plug";
	}
}
