/*
 * Chain step that asks an SRZ2100 to go back to sleep through its wake-up command class. The
 * chain's callback is passed on, so the setup chain ends when that request completes.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Final setup step. It runs only after the interval and initial values have been handled.
 */
final class SetupLetSleepTask extends ChainTask {
    final SRZ2100 node;
    
    SetupLetSleepTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        node.wakeUpCc.letSleep(callback);
    }

}
