/*
 * Switch node that reuses all SmartEnergySwitch behaviour and only changes how it is matched, the
 * model name it reports, and that it reports itself as secure.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.transport.Transport;

public class SmartEnergySwitchG2 extends SmartEnergySwitch {

    public SmartEnergySwitchG2(byte nodeId, NetworkController controller,
            Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
    }

    /**
     * Returns true only for the exact triple 0x86, 0x03, 0x18, and false for any other
     * combination.
     */
    public static boolean isSupported(int manufacturerId, int productTypeId,
            int productId) {
        return manufacturerId == 0x86 && productTypeId == 0x03 && productId == 0x18;
    }

    @Override
    protected final String getModelName() {
        return "AeonLab SmartEnergySwitch G2";
    }

    @Override
    protected final boolean isSecure() {
        // Fixed to true for every instance; the superclass decides what a secure node changes.
        return true;
    }
}
