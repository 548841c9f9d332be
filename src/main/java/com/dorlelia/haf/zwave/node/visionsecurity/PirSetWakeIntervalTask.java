/*
 * A chain step for ZP3102 that reads wakeIntervalSeconds at execute time and hands it, with the
 * chain's result callback, to the node's wakeUpCommand, which must not be null.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Writes zp.wakeIntervalSeconds as the node's wake interval.
 */
final class PirSetWakeIntervalTask extends ChainTask {
    PirSetWakeIntervalTask(ZP3102 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.wakeUpCommand.setWakeInterval(zp.wakeIntervalSeconds, result);
    }

    final ZP3102 zp;
}
