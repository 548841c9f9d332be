package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * First step of ZP3111 setup: asks the node for its current wake interval.
 */
final class GetWakeIntervalTask extends ChainTask {
    GetWakeIntervalTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.configuration.getWakeInterval(result);
    }

    final ZP3111 zp;
}
