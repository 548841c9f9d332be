/*
 * Network device acting as a voice player: commands requested through its VoiceController are sent
 * to the remote player, and state reports from the player become readings for that controller.
 */
package com.dorlelia.haf.net.voice;

import com.dorlelia.haf.devices.VoiceSession;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.voice.VoiceController;
import com.dorlelia.haf.devices.voice.VoiceProperty;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.net.NetDevice;

import java.net.InetAddress;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoicePlayerDevice extends NetDevice {

    /** The controller. */
    private VoiceController controller;

    public VoicePlayerDevice(String id, InetAddress address, int port) {
        super(id, address, port);
    }

    /**
     * Describe role of this device
     */
    @Override
    public final JSONObject describe() {
        // Extends the base description with a subtype key; if that put fails, the base fields are
        // returned unchanged.
        JSONObject device = super.describe();
        try {
            device.put("stype", "voice_player");
        } catch (JSONException e) {
        }
        return device;
    }

    /**
     * Initialize controller and bind with voice session.
     */
    @Override
    public final void attach(com.dorlelia.haf.device.NetDevice device, int controlComponentId) {
        super.attach(device, controlComponentId);
        // The reporter turns controller requests into outgoing messages and is handed to the
        // session; the session object itself is not kept here.
        controller = new VoiceStateReporter(this);
        new VoiceSession(device, controlComponentId, controller);
    }

    /**
     * Update with state change from voice player device.
     */
    @Override
    protected final void handleMessage(JSONObject message) {
        try {
            // Runs on the connection thread. Missing keys fall back to org.json defaults, an empty
            // string for state and 0 for track, and if parse throws IllegalArgumentException the
            // whole message is dropped.
            OnOffState state = OnOffState.parse(message.optString("state"));
            int track = message.optInt("track");

            LinkedList readings = new LinkedList();
            readings.add(new Reading(VoiceProperty.OPER, state));
            readings.add(new Reading(VoiceProperty.TRACK, track));
            controller.update(readings);
        } catch (IllegalArgumentException e) {
        }
    }
}
