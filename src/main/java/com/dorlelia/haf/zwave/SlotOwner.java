package com.dorlelia.haf.zwave;

/**
 * Owner of NodeSlots.
 */
public interface SlotOwner {
}
