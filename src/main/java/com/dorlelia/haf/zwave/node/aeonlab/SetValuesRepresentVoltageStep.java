/*
 * Chain step that writes the meter's voltage parameter as the two bytes 0x00, 120 through the
 * flagged setter with the flag true, with the result delivered through the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetValuesRepresentVoltageStep extends ChainTask {

    final HomeEnergyMeter meter;
    
    SetValuesRepresentVoltageStep(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // This is the only step here that sends a nonzero two-byte value through
        // setParameterWithFlag; the chain argument is unused.
        meter.configHandler.setParameterWithFlag(HomeEnergyMeterParameter.VALUES_REPRESENT_VOLTAGE.number, new byte[] {0x00, 120}, true, callback);
        
    }
}
