/*
 * Chain step that reads all endpoints of a GenericMultiChannel with the chain's callback. The copy
 * is taken when the step executes, so it holds the endpoints present then and leaves
 * node.endpoints unchanged.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

import java.util.ArrayList;

/**
 * Reads the values of every endpoint in turn; fetchEndpoints consumes the list it gets, so it
 * gets a copy.
 */
final class FetchEndpointsTask extends ChainTask {
    FetchEndpointsTask(GenericMultiChannel node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.fetchEndpoints(new ArrayList(node.endpoints), result);
    }

    final GenericMultiChannel node;
}
