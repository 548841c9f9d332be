package com.dorlelia.haf.zwave.node.frostdale;

import android.os.Handler;

import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.VoiceState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;

/**
 * Sends the requested state and level to the FDN1000 dimmer.
 */
final class SwitchLevelSetter extends SwitchValue {
    final FDN1000 node;

    SwitchLevelSetter(FDN1000 node) {
        this.node = node;
    }
    @Override
    public final void setSwitch(VoiceState state, int level) {
        byte b = 0;
        // OFF always sends 0. Any other state sends the given level.
        if (state != VoiceState.OFF) {
            // Only the low 8 bits are kept. Levels 128..255 become negative bytes and skip the
            // shift below.
            b = (byte)level;
        }
        // undo the shift applied to reported levels above 36
        if (b > 36) {
            // Example: 38 becomes 37, the inverse of SwitchLevelListener.
            b = (byte)(b - 1);
        }
        DimmerCommandClass dimmer = this.node.switchLevel;
        // The result is not passed back to the caller.
        ApiCallback callback = new ApiCallback(new Handler(), "set swtich", null);
        dimmer.set(b, callback);
    }
}
