package com.dorlelia.haf.devices.voice;

import java.util.List;

import com.dorlelia.haf.devices.capability.UpdatableDevice;
import com.dorlelia.haf.devices.values.state.VoiceState;

/**
 * Voice player source: publishes VoiceProperty.OPER and TRACK readings and asks the player for a
 * state and story.
 */
public abstract class VoiceController {
	private UpdatableDevice listener;

	public final void setListener(final UpdatableDevice listener) {
		this.listener = listener;
	}

	/**
	 * Readings published before a component binds are dropped.
	 */
	public final void updateReadings(final List readings) {
		if (this.listener != null) {
			this.listener.applyUpdate(readings);
		}
	}

	public abstract void requestState(VoiceState state, int storyId);
}
