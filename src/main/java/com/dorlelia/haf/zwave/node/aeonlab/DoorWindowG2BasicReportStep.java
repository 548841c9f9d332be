/*
 * Chain step that writes the door/window sensor's basic-report configuration parameter as a single
 * zero byte through that node's configuration handler, with the result delivered through the
 * chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DoorWindowG2BasicReportStep extends ChainTask {

    // device
    final DoorWindowG2 node;
    
    DoorWindowG2BasicReportStep(DoorWindowG2 node, String description){
        super(description);
        this.node = node;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // Only the node and the callback are used; the chain argument is ignored, and the value is
        // a fixed one-byte array.
        node.configHandler.set(DoorWindowG2Parameter.BASIC_REPORT_VAL.number,
                new byte[]{0x00}, callback);
        
    }
}
