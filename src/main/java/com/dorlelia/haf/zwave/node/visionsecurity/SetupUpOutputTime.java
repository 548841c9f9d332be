/*
 * A setup chain step that writes the value 1 to the curtain relay's up output time parameter,
 * taking the parameter number from ConfigParam and passing on the chain's result callback.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Sets the up output time to one second.
 */
final class SetupUpOutputTime extends ChainTask {
    SetupUpOutputTime(VisionCurtainRelayModule relay, String tag) {
        super(tag);
        this.relay = relay;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        relay.relayCommand.setParameter(ConfigParam.UP_OUTPUT_TIME.number, new byte[]{1}, result);
    }

    final VisionCurtainRelayModule relay;
}
