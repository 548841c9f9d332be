/*
 * Voice player component: OPER and TRACK readings become "oper" and "track", and applyState turns
 * a request into one requestState call.
 */
package com.dorlelia.haf.devices;

import org.json.JSONObject;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.devices.voice.VoiceController;

/**
 * A voice player: reports "oper" and "track" from its source.
 */
public final class VoiceSession extends NotificationSensorDevice {
	private final VoiceController source;

	public VoiceSession(final Device parent, final int componentId, final VoiceController source) {
		super(parent, componentId, source);
		this.source = source;
	}

	/**
	 * "admin" plays or stops and "track" picks the story; the one left out keeps its last reported
	 * value. The new state is reported when the player sends it back.
	 */
	@Override
	public final void applyState(final JSONObject newStates) {
		// Example: with oper "on" and track 3, {"admin":"off"} asks for (OFF, 3). Before any
		// reading, a missing "track" gives 0 and a missing "admin" gives OFF.
		this.source.requestState(OnOffState.fromLabel(newStates.optString("admin", this.states.optString("oper"))),
				newStates.optInt("track", this.states.optInt("track")));
	}

	@Override
	public final String getKind() {
		return "voice_player";
	}
}
