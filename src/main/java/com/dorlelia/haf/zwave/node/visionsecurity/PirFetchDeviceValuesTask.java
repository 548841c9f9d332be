/*
 * A chain step for ZP3102 whose read consists only of the static fetchBattery call with the node
 * and the chain's result callback, so no other value is requested here.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Delegates the whole fetch to ZP3102.fetchBattery, which must complete result for the
 * chain to continue.
 */
final class PirFetchDeviceValuesTask extends ChainTask {
    PirFetchDeviceValuesTask(ZP3102 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        ZP3102.fetchBattery(zp, result);
    }

    final ZP3102 zp;
}
