/*
 * Holds one device at an index for its owner; its node id reads as 0 whenever no device or no node
 * is attached.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.device.ZwaveDevice;

/**
 * Slot holding a device
 */
public final class NodeSlot {
	
	final SlotOwner owner;
	public int index;
	public ZwaveDevice component;
	
	public NodeSlot(SlotOwner owner) {
		this.owner = owner;
	}
	
	public final int getNodeId() {
		return (this.component == null || this.component.getNode() == null) ? 0 : this.component.getNode().getNodeId();
	}
}
