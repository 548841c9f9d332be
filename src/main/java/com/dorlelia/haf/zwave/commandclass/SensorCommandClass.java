package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** A binary sensor (command class 0x30) under the name its drivers use. */
public final class SensorCommandClass extends SensorBinaryCommandClass {
	public SensorCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}
}
