/*
 * on is true when the switch report's state byte is nonzero.
 */
package com.dorlelia.haf.zwave.commands.listeners;

/** Binary switch reports of a channel (0x25, commands.ChannelSwitch). */
public interface BinaryListener {
	void onBinary(boolean on);
}
