/*
 * Battery read for the SRZ2100 door/window node. It is used as the second step of the nested chain
 * that both fetch-values tasks build.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Fetch step for the node's batteryCc. It completes through callback.
 */
final class FetchBatteryTask extends ChainTask {
    final SRZ2100 node;

    FetchBatteryTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;

    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        node.batteryCc.get(callback);
    }

}
