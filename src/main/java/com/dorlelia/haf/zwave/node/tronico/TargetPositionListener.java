/*
 * Turns an on/off plus level request from the dimmer device into a set-target-position command
 * sent on the curtain's proprietary command class. It also records the requested on/off state in
 * the curtain's shared powerState.
 */
package com.dorlelia.haf.zwave.node.tronico;

import android.os.Handler;

import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;

final class TargetPositionListener extends SwitchValue {
    final TronicoCurtain curtain;

    TargetPositionListener(TronicoCurtain curtain) {
        this.curtain = curtain;
    }

    @Override
    public final void setSwitch(OnOffState state, int level) {
        int targetPosition;
        if (state == OnOffState.OFF) {
            targetPosition = 0;
        } else {
            targetPosition = (byte) level;
        }
        // Turning on from OFF ignores the given level and opens fully to 100.
        if (this.curtain.powerState == OnOffState.OFF && state == OnOffState.ON) {
            targetPosition = 100;
        }
        // Moves levels above 36 down one step to the device scale, the reverse of onLevelReport.
        // For example, 100 is sent as 99, while 36 is sent unchanged.
        if (targetPosition > 36) {
            targetPosition = (byte) (targetPosition - 1);
        }
        // Stored before sending, so the next request can tell whether this is a turn-on from OFF.
        this.curtain.powerState = state;
        this.curtain.positionCommand.sendCommand(CurtainCommand.SET_TARGET_POSITION.code, new byte[]{(byte) 0, (byte) targetPosition},
                new ApiCallback(new Handler(), "set target position", null));
    }
}
