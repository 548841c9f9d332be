/*
 * Timer switch component bound to two sources, the switch through the base constructor and the
 * timer here, so OPER and TimerField.VALUE readings fill "oper" and "value" in one states map.
 */
package com.dorlelia.haf.devices;

import org.json.JSONObject;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.TimerValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * A switch with a countdown (gas valve timer, diffuser): reports "oper" from the switch source and
 * the remaining seconds as "value" from the timer source.
 */
public final class TimerSwitchDevice extends NotificationSensorDevice {
	private final OnOffValue onOff;
	private final TimerValue timer;

	public TimerSwitchDevice(final Device parent, final int componentId, final OnOffValue onOff,
			final TimerValue timer) {
		// Takes the next position in the device as its order.
		super(parent, componentId, onOff);
		this.onOff = onOff;
		this.timer = timer;
		this.timer.setListener(this);
	}

	/**
	 * "admin" switches and "value" sets the remaining seconds; both are reported when the sources
	 * publish them back.
	 */
	@Override
	public final void applyState(final JSONObject newStates) {
		if (newStates.has("admin")) {
			this.onOff.setState(OnOffState.fromLabel(newStates.optString("admin")));
		}
		if (newStates.has("value")) {
			// A value that is not a number gives 0 from optInt.
			this.timer.setRemaining(newStates.optInt("value"));
		}
	}

	/**
	 * A refresh asks the timer for the remaining time.
	 */
	@Override
	public final void applyConfig(final JSONObject config) {
		// The config contents are ignored; the answer comes back as a VALUE reading through
		// applyUpdate.
		this.timer.getRemaining();
	}

	@Override
	public final String getKind() {
		return "gas_timer";
	}
}
