/*
 * Chain step that reads the FDN1000 dimmer level, handing the step's callback straight to
 * switchLevel.get so the reply reaches the chain; the chain argument is not used.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SwitchStateFetchTask extends ChainTask {
    final FDN1000 node;

    SwitchStateFetchTask(FDN1000 node, String name) {
        super(name);
        this.node = node;
    }
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        this.node.switchLevel.get(callback);
    }
}
