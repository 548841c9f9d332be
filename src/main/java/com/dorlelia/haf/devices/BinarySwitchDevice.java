/*
 * Mirrors a single on/off switch as a component whose admin and oper states are reported as one
 * value. The constructor binds this object to the OnOffValue source as its listener, so
 * device-side changes arrive through applyUpdate. Requests arrive as JSON through applyState and
 * are passed back to the source with setState. Both paths compare against the cached state and
 * call reportStates only when it differs, while getDetails serialises that cached state.
 */
package com.dorlelia.haf.devices;

import java.util.Collection;
import java.util.Map;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.capability.UpdatableDevice;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

import org.json.JSONException;
import org.json.JSONObject;

public class BinarySwitchDevice extends Component implements
		UpdatableDevice {

	private final OnOffValue source;

	/**
	 * Cached last known value, starting as OFF; it is what lets both update paths suppress reports
	 * that would repeat the current state.
	 */
	private OnOffState state;

	public BinarySwitchDevice(final Device parent, final int componentId, final int componentType,
			final OnOffValue source) {
		super(parent, componentId, componentType);
		this.source = source;
		this.source.setListener(this);
		this.state = OnOffState.OFF;
	}

	@Override
	public final void applyUpdate(final Collection updates) {
		final JSONObject states = new JSONObject();
		// Only the OPER attribute is handled; entries with other attribute keys match no case and
		// are ignored.
		for (final Map.Entry update : (Collection<Map.Entry>) updates) {
			switch ((SwitchAttribute) update.getKey()) {
			case OPER:
				final OnOffState oper = (OnOffState) update.getValue();
				if (oper != this.state) {
					try {
						states.put("admin", oper.toString());
						states.put("oper", oper.toString());
						// The cache is assigned only after both puts succeed, so a JSON failure
						// skips the entry and leaves the state unchanged.
						this.state = oper;
					} catch (final JSONException e) {
						continue;
					}
				}
				break;
			}
		}
		// An empty object means no attribute changed, so no report is sent.
		if (states.length() > 0) {
			this.reportStates(states);
		}
	}

	@Override
	public JSONObject getDetails() {
		final JSONObject details = new JSONObject();
		try {
			details.put("id", String.valueOf(this.getComponentId()));
			details.put("type", this.getKind());
			details.put("order", this.getComponentType());

			final JSONObject states = new JSONObject();
			states.put("admin", this.state.toString());
			states.put("oper", this.state.toString());
			details.put("states", states);
		} catch (final JSONException e) {
		}

		return details;
	}

	@Override
	public final void applyState(final JSONObject newStates) {
		if (newStates.has("admin")) {
			final OnOffState newAdmin = OnOffState.fromLabel(newStates.optString("admin"));
			// The source receives every admin request, even one equal to the cached state; only
			// the report is skipped for duplicates.
			this.source.setState(newAdmin);
			if (this.state != newAdmin) {
				try {
					// The caller's object is the report, so oper is added to it: {"admin": X}
					// becomes {"admin": X, "oper": X}.
					newStates.put("oper", newAdmin.toString());
				} catch (final JSONException e) {
				}
				this.reportStates(newStates);
				this.state = newAdmin;
			}
		}
	}

    @Override
    public String getKind() {
        return "binary_switch";
    }

}
