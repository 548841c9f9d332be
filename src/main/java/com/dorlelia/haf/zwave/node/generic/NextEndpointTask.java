/*
 * A chain step that hands the remaining endpoint list back to the node's fetchEndpoints, passing
 * the chain's result callback so the chain advances only when that fetch reports completion.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

import java.util.List;

/**
 * Goes on with the endpoints not fetched yet.
 */
final class NextEndpointTask extends ChainTask {
    NextEndpointTask(GenericMultiChannel node, String tag, List endpoints) {
        super(tag);
        this.node = node;
        this.endpoints = endpoints;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.fetchEndpoints(endpoints, result);
    }

    final GenericMultiChannel node;
    final List endpoints;
}
