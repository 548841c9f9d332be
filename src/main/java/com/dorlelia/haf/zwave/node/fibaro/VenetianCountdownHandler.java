package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to set the venetian blind mode countdown time parameter.
 */
final class VenetianCountdownHandler extends ChainTask {
    final FGRM222 device;

    VenetianCountdownHandler(FGRM222 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        device.configuration.setParameterWithFlag(ConfigParameter.VENETIAN_BLIND_MODE_COUNTDOWN_TIME.number,new byte[2], true, apiCallback);
	}
}
