/*
 * Chain step that asks the DKN1000's sensor command class for a luminance reading, with 1 as the
 * second argument and the chain's callback passed through.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

final class LuminanceGetStep extends ChainTask {
    final DKN1000 node;

    LuminanceGetStep(DKN1000 node, String label) {
        super(label);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        this.node.sensorCommandClass.get(SensorType.Luminance, 1, apiCallback);
    }
}
