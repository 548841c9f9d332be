/*
 * Chain step that asks one power strip endpoint's meter class for its W reading. Endpoints are
 * 1-based, so endpoint 1 reads meters index 0, and an endpoint above the list size throws
 * IndexOutOfBoundsException.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.MeterCommandClass;
import com.dorlelia.haf.zwave.commandclass.MeterScale;

final class WattGetStep extends ChainTask {
    final PowerStrip strip;
    final int endpoint;

    WattGetStep(PowerStrip powerStrip, String label, int endpoint) {
        super(label);
        this.strip = powerStrip;
        this.endpoint = endpoint;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        ((MeterCommandClass) this.strip.meters.get(this.endpoint - 1)).get(MeterScale.W, apiCallback);
    }
}
