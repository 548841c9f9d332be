/*
 * The same as SwitchBinaryCommandClass with no added behaviour; its reports reach a
 * BinaryListener, a SwitchListener or both through the inherited handleReport.
 */
package com.dorlelia.haf.zwave.commands;

import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.SwitchBinaryCommandClass;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** One channel of a multi-switch node: a binary switch (0x25) reporting to a BinaryListener. */
public final class ChannelSwitch extends SwitchBinaryCommandClass {
	public ChannelSwitch(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}
}
