/*
 * Abstract voice player source; requestState asks for play state and story together, and the
 * outcome returns as OPER and TRACK readings.
 */
package com.dorlelia.haf.devices.voice;

import com.dorlelia.haf.devices.values.Value;
import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * Voice player source: publishes VoiceProperty.OPER and TRACK readings and asks the player for a
 * state and story.
 */
public abstract class VoiceController extends Value {

	public abstract void requestState(OnOffState state, int storyId);
}
