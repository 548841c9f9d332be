/*
 * Writes 0 into the FGRM222 switch type parameter as one step of a TaskChain.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to configure the switch type.
 */
final class SwitchTypeHandler extends ChainTask {
    final FGRM222 device;

    SwitchTypeHandler(FGRM222 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // The result of the set reaches the chain through apiCallback; taskChain is unused.
        device.configuration.set(ConfigParameter.SWITCH_TYPE.number,new byte[]{0}, apiCallback);
	}
}
