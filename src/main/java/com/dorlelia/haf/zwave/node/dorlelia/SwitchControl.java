/*
 * On/off value for one power strip outlet. setState sends ON as true and any other state as false
 * to that endpoint's binary switch. The shown state arrives through SwitchStateListener, not from
 * setState.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.commandclass.SwitchBinaryCommandClass;

final class SwitchControl extends OnOffValue {
    private SwitchBinaryCommandClass binarySwitch;
    final PowerStrip strip;

    public SwitchControl(PowerStrip powerStrip, SwitchBinaryCommandClass switchCommandClass) {
        this.strip = powerStrip;
        this.binarySwitch = switchCommandClass;
        this.binarySwitch.setListener(new SwitchStateListener(this, powerStrip));
    }

    @Override
    public final void setState(OnOffState state) {
        this.binarySwitch.setState(state == OnOffState.ON, new ApiCallback(new Handler(), "set switch", null));
    }
}
