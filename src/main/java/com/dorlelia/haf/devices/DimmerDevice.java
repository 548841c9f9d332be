/*
 * Dimmer component whose one source both feeds its states and takes its commands: readings arrive
 * through the inherited applyUpdate, and applyState turns each request into a single setSwitch
 * call.
 */
package com.dorlelia.haf.devices;

import org.json.JSONObject;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * A dimmer (lights, curtains): reports "oper" and "level" from its source.
 */
public final class DimmerDevice extends NotificationSensorDevice {
	private final SwitchValue source;

	public DimmerDevice(final Device parent, final int componentId, final int componentType,
			final SwitchValue source) {
		super(parent, componentId, componentType, source);
		this.source = source;
	}

	public DimmerDevice(final Device parent, final int componentId, final SwitchValue source) {
		// Uses the next position in the device as its order.
		this(parent, componentId, parent.getComponents().size() + 1, source);
	}

	/**
	 * "admin" switches and "level" dims; the one left out keeps its last reported value. The new
	 * state is reported when the source publishes it back.
	 */
	@Override
	public final void applyState(final JSONObject newStates) {
		// Example: with states oper "on" and level 40, {"level":70} calls setSwitch(ON, 70).
		// Before the first reading, a missing "admin" gives OFF and a missing "level" gives 0.
		this.source.setSwitch(OnOffState.fromLabel(newStates.optString("admin", this.states.optString("oper"))),
				newStates.optInt("level", this.states.optInt("level")));
	}

	@Override
	public final String getKind() {
		return "dimmer";
	}
}
