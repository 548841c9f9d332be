/*
 * Chain step that asks the node's sensorHandler for the Ultraviolet sensor type, with 0 as the
 * second argument. The chain goes on once result completes.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

/**
 * Asks for the ultraviolet index.
 */
final class MultiSensorFetchUltravioletStep extends ChainTask {
    MultiSensorFetchUltravioletStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.sensorHandler.get(SensorType.Ultraviolet, 0, result);
    }

    final ZW100A node;
}
