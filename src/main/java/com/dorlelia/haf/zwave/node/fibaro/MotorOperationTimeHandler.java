package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to set the motor operation time parameter.
 */
final class MotorOperationTimeHandler extends ChainTask {
    final FGRM222 device;

    MotorOperationTimeHandler(FGRM222 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        device.configuration.setParameterWithFlag(ConfigParameter.MOTOR_OPERATION_TIME.number,new byte[2], true, apiCallback);
    }
}
