package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Last step of each ZP3111 wake-up chain: lets the node sleep again through its wake-up
 * class.
 */
final class WakeupSleepTask extends ChainTask {
    WakeupSleepTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.wakeUpCommands.letSleep(result);
    }

    final ZP3111 zp;
}
