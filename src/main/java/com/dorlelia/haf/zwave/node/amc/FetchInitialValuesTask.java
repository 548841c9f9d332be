/*
 * Setup step for the SRZ2100 that builds the same sensor-then-battery chain as
 * FetchDeviceValuesTask, under the same chain name, and starts it with the outer callback. A
 * change to the fetch order must be made in both classes, since they share no code.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Setup step with the same nested fetch as the wake-up path. The outer step ends when this chain
 * reports to callback.
 */
final class FetchInitialValuesTask extends ChainTask {
    final SRZ2100 node;
    
    FetchInitialValuesTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // Sensor state is fetched before battery.
        new TaskChain("AMC SRZ2100 DoorWindow fetch", callback)
            .addTask(new FetchDoorWindowSensorTask(node, "doorwindow sensor"))
            .addTask(new FetchBatteryTask(node, "battery")).start();
    }

}
