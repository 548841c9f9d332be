/*
 * Adds nothing to SwitchBinaryCommandClass: a valve is opened and closed through the same 0x25
 * Get, Set and report handling.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** A valve driven as a binary switch (command class 0x25). */
public final class ValveCommandClass extends SwitchBinaryCommandClass {
	public ValveCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}
}
