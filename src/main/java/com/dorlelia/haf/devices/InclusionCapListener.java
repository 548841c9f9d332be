/*
 * Receives capability changes as an EventSink and keeps the coordinator's inclusionCapable flag in
 * step, reporting it as cap_inc.
 */
package com.dorlelia.haf.devices;

import com.dorlelia.haf.zwave.EventSink;

import org.json.JSONException;
import org.json.JSONObject;

final class InclusionCapListener implements EventSink {

	final CoordinatorComponent coordinator;

	InclusionCapListener(final CoordinatorComponent coordinator) {
		this.coordinator = coordinator;
	}

	@Override
	public final void onCapabilityChanged(final boolean newCap) {
		// Comparing first keeps repeated notifications of the same value from producing duplicate
		// reports.
		if (newCap != this.coordinator.inclusionCapable) {
			this.coordinator.inclusionCapable = newCap;
			final JSONObject states = new JSONObject();
			try {
				states.put("cap_inc",
						this.coordinator.inclusionCapable);
			} catch (final JSONException e) {
				// If the JSON cannot be built, the flag stays updated but nothing is reported.
				return;
			}
			this.coordinator.reportStates(states);
		}
	}

}
