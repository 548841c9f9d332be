/*
 * Chain step that writes an SRZ2100's wake interval through its wake-up command class. It hands
 * over the chain's callback, so the next step starts only after that write completes it.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads node.wakeInterval when the step executes, not when the chain is built.
 */
final class SetWakeIntervalTask extends ChainTask {
final SRZ2100 node;
    
    SetWakeIntervalTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        node.wakeUpCc.setWakeInterval(node.wakeInterval, callback);
    }

}
