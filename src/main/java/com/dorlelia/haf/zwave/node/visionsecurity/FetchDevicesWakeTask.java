package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Identical to FetchDevicesTask: the whole fetch goes to ZP3102.requestWakeUpReport with result.
 */
final class FetchDevicesWakeTask extends ChainTask {
    FetchDevicesWakeTask(ZP3102 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        ZP3102.requestWakeUpReport(zp, result);
    }

    final ZP3102 zp;
}
