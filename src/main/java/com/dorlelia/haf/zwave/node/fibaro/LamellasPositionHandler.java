package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to configure setting the lamellas back to their previous position.
 */
final class LamellasPositionHandler extends ChainTask {
    final FGRM222 device;

    LamellasPositionHandler(FGRM222 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        device.configuration.set(ConfigParameter.SET_LAMELLAS_BACK_TO_PREVIOUS_POSITION.number,new byte[]{1}, apiCallback);
	}
}
