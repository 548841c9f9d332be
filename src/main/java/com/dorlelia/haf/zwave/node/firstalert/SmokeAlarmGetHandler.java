/*
 * Requests the smoke alarm report from a ZCOMBO node as one step of a TaskChain.
 */
package com.dorlelia.haf.zwave.node.firstalert;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

/**
 * A Task in a TaskChain used to get smoke alarm information.
 */
final class SmokeAlarmGetHandler extends ChainTask {
    final ZCOMBO device;

    SmokeAlarmGetHandler(ZCOMBO device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // AlarmType.Smoke is converted to its byte form for the request, and apiCallback tells the
        // chain when the step ends.
        device.alarmCommand.get(AlarmType.Smoke.toByte(), apiCallback);
    }
}
