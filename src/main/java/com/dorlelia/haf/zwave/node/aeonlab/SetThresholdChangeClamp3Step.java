/*
 * Chain step that writes the meter's clamp-3 threshold-change parameter as the two-byte value 0,
 * 10 through the configuration handler, reporting through the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetThresholdChangeClamp3Step extends ChainTask {

    final HomeEnergyMeter meter;
    
    SetThresholdChangeClamp3Step(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // Two bytes are sent, matching the width used for the other threshold-change parameters;
        // the chain argument is unused.
        meter.configHandler.set(HomeEnergyMeterParameter.THRESHOLD_CHANGE_CLAMP_3.number,
                new byte[]{0, 10}, callback);
        
    }
}
