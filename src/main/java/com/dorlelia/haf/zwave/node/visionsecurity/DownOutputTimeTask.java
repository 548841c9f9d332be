/*
 * Chain step for a VisionCurtainRelayModule that writes the DOWN_OUTPUT_TIME configuration
 * parameter as the single byte 1 and hands the chain's callback to that set request.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DownOutputTimeTask extends ChainTask {
    DownOutputTimeTask(VisionCurtainRelayModule relay, String tag) {
        super(tag);
        this.relay = relay;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        relay.relayCommand.setParameter(ConfigParam.DOWN_OUTPUT_TIME.number, new byte[]{1}, result);
    }

    final VisionCurtainRelayModule relay;
}
