/*
 * Chain step that hands the chain's callback to one endpoint's fetch, so the chain moves on once
 * that endpoint's read completes.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the values of one endpoint.
 */
final class FetchAnEndpointTask extends ChainTask {
    FetchAnEndpointTask(GenericMultiChannel node, String tag, Endpoint endpoint) {
        super(tag);
        this.endpoint = endpoint;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        endpoint.fetch(result);
    }

    final Endpoint endpoint;
}
