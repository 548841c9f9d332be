/*
 * Chain step that requests a luminance reading through the ZP3111's sensor command class, passing
 * the chain's callback so the step finishes with that request.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

/**
 * Requests luminance with scale 1; onSensorValue stores luminance in any scale without
 * conversion.
 */
final class LuminanceFetchTask extends ChainTask {
    LuminanceFetchTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.sensorCommands.get(SensorType.Luminance, 1, result);
    }

    final ZP3111 zp;
}
