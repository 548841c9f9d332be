/*
 * Chain step that reads a DKN1000's battery level through its battery command class; the chain
 * moves to its next step only once that read completes the callback it was handed.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class BatteryGetStep extends ChainTask {
    final DKN1000 node;

    BatteryGetStep(DKN1000 node, String label) {
        super(label);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // Requests the battery level, passing the chain's callback through.
        this.node.batteryCommandClass.get(apiCallback);
    }
}
