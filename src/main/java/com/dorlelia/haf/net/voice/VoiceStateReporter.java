/*
 * Adapts VoiceController requests into outgoing messages for the owning VoicePlayerDevice, using
 * the same state and track keys that the device's handleMessage reads from incoming messages.
 */
package com.dorlelia.haf.net.voice;

import com.dorlelia.haf.devices.voice.VoiceController;
import com.dorlelia.haf.devices.values.state.OnOffState;

import org.json.JSONException;
import org.json.JSONObject;

final class VoiceStateReporter extends VoiceController {

    final VoicePlayerDevice owner;

    VoiceStateReporter(VoicePlayerDevice owner) {
        this.owner = owner;
    }

    @Override
    public final void requestState(OnOffState state, int storyId) {
        JSONObject message = new JSONObject();
        try {
            message.put("state", state.toString());
            message.put("track", storyId);
            // Sending is skipped silently when the owner has no connection.
            owner.sendMessage(message);
        } catch (JSONException e) {
        }
    }
}
