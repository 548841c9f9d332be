/*
 * On/off value for the gas lock's valve that can only close it; its shown state comes from valve
 * reports through ValveStateListener.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;

final class GasValveCloser extends OnOffValue {
    final GasLock gasLock;

    public GasValveCloser(GasLock gasLock) {
        this.gasLock = gasLock;
        gasLock.gasValveCC.setListener(new ValveStateListener(this, gasLock));
    }

    @Override
    public final void setState(OnOffState state) {
        // Only OFF reaches the device, as setState(false); a request for ON does nothing.
        if (state == OnOffState.OFF) {
            this.gasLock.gasValveCC.setState(false, new ApiCallback(new Handler(), "close valve", null));
        }
    }
}
