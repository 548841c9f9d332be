package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to set the scenes associations activation parameter.
 */
final class ScenesActivationHandler extends ChainTask {
    final FGRM222 device;

    ScenesActivationHandler(FGRM222 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        device.configuration.set(ConfigParameter.SCENES_ASSOCIATIONS_ACTIVATION.number,new byte[]{0}, apiCallback);
	}
}
