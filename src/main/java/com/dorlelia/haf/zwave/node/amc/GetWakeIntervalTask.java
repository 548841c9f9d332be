/*
 * Chain step that asks the SRZ2100 node's wakeUpCc for its wake interval. Setup uses it to read
 * back the value just written, and it finishes through callback.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the interval back after SetWakeIntervalTask has sent it in setup.
 */
final class GetWakeIntervalTask extends ChainTask {
final SRZ2100 node;
    
    GetWakeIntervalTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        node.wakeUpCc.getWakeInterval(callback);
    }

}
