/*
 * Wake-up step for the SRZ2100 that builds and starts a two-step chain, sensor first and battery
 * second. It gives that chain the outer callback, so the outer chain resumes only after both
 * finish.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Wake-up step that runs a nested chain. The outer step ends when the nested chain reports to
 * callback.
 */
final class FetchDeviceValuesTask extends ChainTask {
    final SRZ2100 node;
    
    FetchDeviceValuesTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // Sensor state is fetched before battery.
        new TaskChain("AMC SRZ2100 DoorWindow fetch", callback)
            .addTask(new FetchDoorWindowSensorTask(this.node, "doorwindow sensor"))
            .addTask(new FetchBatteryTask(node, "battery")).start();
    }

}
