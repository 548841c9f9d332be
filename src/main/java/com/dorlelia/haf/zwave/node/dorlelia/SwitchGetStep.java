/*
 * Chain step that asks one power strip endpoint's binary switch for its state, passing the chain's
 * callback through. Endpoints are 1-based, so endpoint 2 reads switches index 1.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.SwitchBinaryCommandClass;

final class SwitchGetStep extends ChainTask {
    final PowerStrip strip;
    final int endpoint;

    SwitchGetStep(PowerStrip powerStrip, String label, int endpoint) {
        super(label);
        this.strip = powerStrip;
        this.endpoint = endpoint;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        ((SwitchBinaryCommandClass) this.strip.switches.get(this.endpoint - 1)).get(apiCallback);
    }
}
