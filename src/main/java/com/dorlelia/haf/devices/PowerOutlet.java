/*
 * Switchable metered outlet bound to two sources: meter and switch readings both reach the
 * inherited applyUpdate, so kWh goes to reportKwh while "w" and "oper" share one states map.
 */
package com.dorlelia.haf.devices;

import org.json.JSONObject;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.MeterValue;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * A metered outlet: an electric meter that also reports "oper" and switches on "admin".
 */
public final class PowerOutlet extends ElectricMeterDevice {
	private final OnOffValue onOff;

	public PowerOutlet(final Device parent, final int componentId, final int componentType,
			final OnOffValue onOff, final MeterValue meter) {
		super(parent, componentId, componentType, meter);
		this.onOff = onOff;
		// Binds the switch source to this same component; without it the outlet would never report
		// "oper".
		onOff.setListener(this);
	}

	public PowerOutlet(final Device parent, final int componentId, final OnOffValue onOff,
			final MeterValue meter) {
		this(parent, componentId, parent.getComponents().size() + 1, onOff, meter);
	}

	/**
	 * "admin" switches the outlet; the state is reported when the source publishes it back.
	 */
	@Override
	public final void applyState(final JSONObject newStates) {
		if (newStates.has("admin")) {
			// Any label but exactly "on" switches the outlet off.
			this.onOff.setState(OnOffState.fromLabel(newStates.optString("admin")));
		}
	}

	@Override
	public final String getKind() {
		return "power_plug";
	}
}
