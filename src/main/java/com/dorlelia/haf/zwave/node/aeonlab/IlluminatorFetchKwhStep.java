/*
 * Chain step that asks the node's meterHandler for a reading on the KWh scale. It passes the
 * chain's result callback through, so the chain moves on once that request answers.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.MeterScale;

/**
 * Asks for the energy used (kWh).
 */
final class IlluminatorFetchKwhStep extends ChainTask {
    IlluminatorFetchKwhStep(SmartIlluminator node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.meterHandler.get(MeterScale.KWh, result);
    }

    final SmartIlluminator node;
}
