/*
 * Declares the five-component multi-switch model matched by product type 0x7334: four switch
 * channels plus the temperature sensor channel, with all wiring inherited from MultiSwitchNode.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;

public class FDN2400 extends MultiSwitchNode {
    public FDN2400(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
    	super(nodeId, controller, transport, scheduler);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        return manufacturerId == 0x110 && productType == 0x7334 && productId == 0x31;
	}

    @Override
	protected final String getModelName() {
		return "FDN2400";
	}

    @Override
    public final int getComponentCount() {
        // It is read during the MultiSwitchNode constructor, so it must not depend on FDN2400
        // fields.
        return 5;
    }

}
