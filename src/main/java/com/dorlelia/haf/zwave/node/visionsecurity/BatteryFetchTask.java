/*
 * A public chain step shared by node drivers that reads the battery level through the given
 * battery class, passing the chain's result callback on.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;

/**
 * Asks for the battery level; a node without the battery class (a generic driver's) completes at once.
 */
public final class BatteryFetchTask extends ChainTask {
    public BatteryFetchTask(BatteryCommandClass battery, String tag) {
        super(tag);
        this.battery = battery;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // The null check lets drivers without the class still include this step in their chains.
        if (battery != null) {
            battery.get(result);
        } else {
            result.complete();
        }
    }

    final BatteryCommandClass battery;
}
