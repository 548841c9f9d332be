/*
 * Chain step for an SRZ2100 that passes the chain's callback to the sleep request of the wake-up
 * command class, so the wake-up chain finishes only when that request completes it.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Last wake-up step. It sends the sleep request once the earlier steps are done.
 */
final class WakeupLetSleepTask extends ChainTask {
    final SRZ2100 node;
    
    WakeupLetSleepTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        node.wakeUpCc.letSleep(callback);
    }

}
