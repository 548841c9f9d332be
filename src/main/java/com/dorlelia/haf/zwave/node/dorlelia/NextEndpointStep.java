/*
 * Last step of each endpoint's fetch chain. While the endpoint is below the strip's component
 * count, it starts the next endpoint's chain with the same callback; otherwise it completes that
 * callback. With 2 endpoints, endpoint 1 starts endpoint 2, and endpoint 2 completes.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class NextEndpointStep extends ChainTask {
    final PowerStrip strip;
    final int endpoint;

    NextEndpointStep(PowerStrip powerStrip, String label, int endpoint) {
        super(label);
        this.strip = powerStrip;
        this.endpoint = endpoint;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        if (this.endpoint < this.strip.getComponentCount()) {
            this.strip.fetchEndpoint(this.endpoint + 1, apiCallback);
        } else {
            apiCallback.complete();
        }
    }
}
