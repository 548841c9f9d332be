/*
 * A chain step for ZP3102 used where the initial values are read; it sends the node and the
 * chain's result callback to the static fetchBattery.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Identical to PirFetchDeviceValuesTask: the whole fetch goes to ZP3102.fetchBattery with result.
 */
final class PirFetchInitialValuesTask extends ChainTask {
    PirFetchInitialValuesTask(ZP3102 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        ZP3102.fetchBattery(zp, result);
    }

    final ZP3102 zp;
}
