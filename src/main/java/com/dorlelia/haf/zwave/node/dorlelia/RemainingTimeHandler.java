/*
 * Timer value for the gas lock's remaining time, held in parameter 3 of its timeout command class.
 * Reports come back through RemainingTimeReportListener.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.devices.values.TimerValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.util.ByteUtils;

final class RemainingTimeHandler extends TimerValue {
    final GasLock gasLock;

    public RemainingTimeHandler(GasLock gasLock) {
        this.gasLock = gasLock;
        gasLock.timeoutCC.setListener(new RemainingTimeReportListener(this, gasLock));
    }

    @Override
    public final void getRemaining() {
        this.gasLock.timeoutCC.get((byte) 3, new ApiCallback(new Handler(), "get remaining", null));
    }

    /**
     * The seconds are sent as converted by ByteUtils.toBytes. This value is updated from the next
     * parameter 3 report, not here.
     */
    @Override
    public final void setRemaining(int seconds) {
        this.gasLock.timeoutCC.set((byte) 3, ByteUtils.toBytes(seconds), new ApiCallback(new Handler(), "set remaining", null));
    }
}
