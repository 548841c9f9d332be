/*
 * Declares the two-component multi-switch model matched by product type 0x7331: one switch channel
 * plus the temperature sensor channel, with all wiring inherited from MultiSwitchNode.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;

public class FDN2100 extends MultiSwitchNode {
    public FDN2100(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
    	super(nodeId, controller, transport, scheduler);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        return manufacturerId == 0x110 && productType == 0x7331 && productId == 0x31;
	}
    @Override
	protected final String getModelName() {
		return "FDN2100";
	}
    @Override
    public final int getComponentCount() {
        // It is read during the MultiSwitchNode constructor, so it must not depend on FDN2100
        // fields.
        return 2;
    }
}
