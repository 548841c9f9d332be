package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to configure the response to a general alarm.
 */
final class GeneralAlarmResponseHandler extends ChainTask {
    final FGRM222 device;

    GeneralAlarmResponseHandler(FGRM222 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        device.configuration.set(ConfigParameter.RESPONSE_TO_GENERAL_ALARM.number,new byte[]{2}, apiCallback);
	}
}
