/*
 * Counts button events per kind and reports running totals rather than the events themselves.
 * Events from the ButtonEventSource arrive in applyUpdate, where each one increments its counter
 * and the new total goes into one combined report. applyState does the same for a single requested
 * event, and applyDetails restores saved totals. getDetails lists totals only for the events the
 * source reports as supported, together with their labels.
 */
package com.dorlelia.haf.devices;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.ButtonEvent;
import com.dorlelia.haf.devices.values.ButtonEventSource;
import com.dorlelia.haf.devices.capability.UpdatableDevice;

public final class ButtonDevice extends Component implements
		UpdatableDevice {

	private final ButtonEventSource source;

	/**
	 * Counters start at zero, grow by one per event and are only reset through applyDetails.
	 */
	private int pressCount = 0;
	private int holdCount = 0;
	private int releaseCount = 0;
	private int doublePressCount = 0;

	public ButtonDevice(final Device parent, final int componentId, final int componentType,
			final ButtonEventSource source) {
		super(parent, componentId, componentType);
		this.source = source;
		this.source.setListener(this);
	}

	@Override
	public final void applyUpdate(
			final Collection events) {
		final JSONObject states = new JSONObject();
		// If a batch holds several events of one kind, the counter rises for each, but only the
		// last total stays under that key; e.g. two PRESS events with pressCount 3 leave "press":
		// 5 in the report.
		for (final Map.Entry event : (Collection<Map.Entry>) events) {
			switch ((ButtonEvent) event.getKey()) {
			case PRESS:
				try {
					states.put("press", ++this.pressCount);
				} catch (final JSONException e) {
				}
				break;
			case RELEASE:
				try {
					states.put("release", ++this.releaseCount);
				} catch (final JSONException e) {
				}
				break;
			case HOLD:
				try {
					states.put("hold", ++this.holdCount);
				} catch (final JSONException e) {
				}
				break;
			case DOUBLE_PRESS:
				try {
					states.put("double_press", ++this.doublePressCount);
				} catch (final JSONException e) {
				}
				break;
			}
		}
		if (states.length() > 0) {
			this.reportStates(states);
		}
	}

	@Override
	public final JSONObject getDetails() {
		final JSONObject details = new JSONObject();
		try {
			details.put("id", String.valueOf(this.getComponentId()));
			details.put("type", "button");
			details.put("order", this.getComponentType());

			final JSONObject states = new JSONObject();
			final Set<ButtonEvent> supportedEvents = this.source.getSupportedEvents();
			final JSONArray supported = new JSONArray();
			// Counts for events outside the supported set are not included in the details.
			for (final ButtonEvent e : supportedEvents) {
				switch (e) {
				case PRESS:
					states.put("press", this.pressCount);
					break;
				case RELEASE:
					states.put("release", this.releaseCount);
					break;
				case HOLD:
					states.put("hold", this.holdCount);
					break;
				case DOUBLE_PRESS:
					states.put("double_press", this.doublePressCount);
					break;
				}
				// The supported array follows the iteration order of the set the source returns.
				supported.put(e.getLabel());
			}
			states.put("supported", supported);
			details.put("states", states);
		} catch (final JSONException e) {
		}

		return details;
	}

	@Override
	public final void applyState(final JSONObject newStates) {
		// Only the first key found in the order press, release, hold, double_press is handled, and
		// its value is replaced by the new total; e.g. {"press":true,"hold":true} with pressCount
		// 0 is reported as {"press":1,"hold":true}. A request with none of these keys returns
		// without a report.
		try {
			if (newStates.has("press")) {
				newStates.put("press", ++this.pressCount);
			} else if (newStates.has("release")) {
				newStates.put("release", ++this.releaseCount);
			} else if (newStates.has("hold")) {
				newStates.put("hold", ++this.holdCount);
			} else if (newStates.has("double_press")) {
				newStates.put("double_press", ++this.doublePressCount);
			} else {
				return;
			}
		} catch (final JSONException e) {
		}
		this.reportStates(newStates);
	}

	@Override
	public final void applyDetails(final JSONObject details) {
		// Keys missing from the saved details reset the matching counter to zero.
		this.pressCount = details.optInt("press", 0);
		this.releaseCount = details.optInt("release", 0);
		this.holdCount = details.optInt("hold", 0);
		this.doublePressCount = details.optInt("double_press", 0);
	}

    @Override
    public final String getKind() {
        return "button";
    }
}
