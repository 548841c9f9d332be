/*
 * Base component that binds itself to a value source and turns each batch of readings into a JSON
 * state map, reporting only the entries that changed. Subclasses share the states object: some
 * read it to fill in command values left out, ThermostatTrait writes extra entries into it, and
 * getDetails publishes it.
 */
package com.dorlelia.haf.devices;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.capability.UpdatableDevice;
import com.dorlelia.haf.devices.values.Value;

/**
 * A binary sensor, and the base of the other components that show their source's readings: each
 * reading is kept as a state named after its key in lower case ("oper", "value", "level", ...), and
 * only the states whose value changed are reported.
 */
public class NotificationSensorDevice extends Component implements UpdatableDevice {

	/**
	 * The last value of each state. Numbers are kept as they are and other values as lower-case
	 * text, for example OnOffState.ON as "on".
	 */
	final JSONObject states = new JSONObject();

	public NotificationSensorDevice(final Device parent, final int componentId, final int componentType,
			final Value source) {
		super(parent, componentId, componentType);
		// A source holds one listener, so binding here replaces any component bound to this source
		// before.
		source.setListener(this);
	}

	/**
	 * Takes the next position in the device as its order.
	 */
	public NotificationSensorDevice(final Device parent, final int componentId, final Value source) {
		this(parent, componentId, parent.getComponents().size() + 1, source);
	}

	@Override
	public void applyUpdate(final Collection updates) {
		final JSONObject changed = new JSONObject();
		for (final Map.Entry update : (Collection<Map.Entry>) updates) {
			// Example: SwitchAttribute.OPER becomes "oper" and MeterField.W becomes "w".
			final String name = update.getKey().toString().toLowerCase(Locale.US);
			// A null value becomes the text "null".
			final Object value = update.getValue() instanceof Number ? update.getValue()
					: String.valueOf(update.getValue()).toLowerCase(Locale.US);
			// Numbers compare with equals, so an Integer 1 and a Double 1.0 differ and the new one
			// is reported as a change.
			if (!value.equals(this.states.opt(name))) {
				try {
					// put refuses NaN or infinite numbers with JSONException, so such a reading is
					// neither stored nor reported.
					this.states.put(name, value);
					changed.put(name, value);
				} catch (final JSONException e) {
				}
			}
		}
		if (changed.length() > 0) {
			this.reportStates(changed);
		}
	}

	@Override
	public JSONObject getDetails() {
		final JSONObject details = new JSONObject();
		try {
			details.put("id", String.valueOf(this.getComponentId()));
			details.put("type", this.getKind());
			details.put("order", this.getComponentType());
			details.put("states", this.states);
		} catch (final JSONException e) {
		}
		return details;
	}

	@Override
	public String getKind() {
		return "binary_sensor";
	}
}
