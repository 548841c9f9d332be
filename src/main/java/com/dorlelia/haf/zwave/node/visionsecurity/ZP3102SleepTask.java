package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Lets the node sleep through its wake-up command class; the chain moves on when that request
 * completes.
 */
final class ZP3102SleepTask extends ChainTask {
    ZP3102SleepTask(ZP3102 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.wakeUpCommand.letSleep(result);
    }

    final ZP3102 zp;
}
