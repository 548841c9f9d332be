/*
 * Declares the four-component multi-switch model matched by product type 0x7333: three switch
 * channels plus the temperature sensor channel, with all wiring inherited from MultiSwitchNode.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;

public class FDN2300 extends MultiSwitchNode {
    public FDN2300(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
    	super(nodeId, controller, transport, scheduler);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        return manufacturerId == 0x110 && productType == 0x7333 && productId == 0x31;
	}

    @Override
	protected final String getModelName() {
		return "FDN2300";
	}

    @Override
    public final int getComponentCount() {
        // It is read during the MultiSwitchNode constructor, so it must not depend on FDN2300
        // fields.
        return 4;
    }

}
