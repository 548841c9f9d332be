/*
 * Sends on/off and level requests for the FDN1000 dimmer through the node's switchLevel command
 * class.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import android.os.Handler;

import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;

final class SwitchLevelSetter extends SwitchValue {
    final FDN1000 node;

    SwitchLevelSetter(FDN1000 node) {
        this.node = node;
    }
    @Override
    public final void setSwitch(OnOffState state, int level) {
        byte value = 0;
        if (state != OnOffState.OFF) {
            // OFF always sends 0; any other state sends the requested level cast to a byte.
            value = (byte)level;
        }
        // undo the shift applied to reported levels above 36
        if (value > 36) {
            // For example 38 is sent as 37, the inverse of the step in SwitchLevelListener.
            value = (byte)(value - 1);
        }
        this.node.switchLevel.set(value, new ApiCallback(new Handler(), "set swtich", null));
    }
}
