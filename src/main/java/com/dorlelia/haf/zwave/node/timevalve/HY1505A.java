/*
 * Adds one more gas-lock node type: it keeps GasLock's behaviour as is and changes only which
 * device identity it accepts and the model name it reports.
 */
package com.dorlelia.haf.zwave.node.timevalve;

import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.node.dorlelia.GasLock;
import com.dorlelia.haf.zwave.transport.Transport;

public class HY1505A extends GasLock {

    public HY1505A(byte nodeId, NetworkController networkController, Transport transport, Scheduler scheduler) {
        super(nodeId, networkController, transport, scheduler);
    }

    /**
     * Accepts only manufacturer 0x022A with product type 0x0100 and product id 0x0100; any other
     * combination returns false.
     */
    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        if (manufacturerId == 0x022A && productType == 0x0100 && productId == 0x0100) {
            return true;
        }
        return false;
    }

    @Override protected final String getModelName() {
        return "TimeValve Smart";
    }
}
