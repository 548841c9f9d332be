package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to configure the blind turn off time.
 */
final class BlindTurnOffTimeHandler extends ChainTask {
    final FGRM222 device;

    BlindTurnOffTimeHandler(FGRM222 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        device.configuration.set(
                ConfigParameter.BLIND_TURN_OFF_TIME.number,new byte[]{16}, apiCallback);
    }
}
