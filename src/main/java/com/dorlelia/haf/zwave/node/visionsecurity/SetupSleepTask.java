package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Last step of ZP3111 setup: lets the node sleep through its configuration class.
 */
final class SetupSleepTask extends ChainTask {
    SetupSleepTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.configuration.letSleep(result);
    }

    final ZP3111 zp;
}
