/*
 * Chain step that reads the door/window sensor's current state through its state handler instead
 * of writing configuration, with the result delivered through the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DoorWindowStep extends ChainTask {

    // door window sensor
    final DoorWindow window;
    
    DoorWindowStep(DoorWindow dw, String description){
        super(description);
        this.window = dw;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // A plain read: no parameter or payload, and the chain argument is unused.
        window.stateHandler.get(callback);
    }
}
