/*
 * Chain step that writes the meter's battery/USB parameter as a single zero byte through the
 * configuration handler, with the result delivered through the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetUsingBatteryUsbStep extends ChainTask {

    final HomeEnergyMeter meter;
    
    SetUsingBatteryUsbStep(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // The payload is a fixed one-byte zero array, and the chain argument is unused.
        meter.configHandler.set(HomeEnergyMeterParameter.USING_BATTERY_USB.number,
                new byte[]{0}, callback);
        
    }
}
