/*
 * Sends an operation Get that awaits Report 0x03, or a Set that awaits nothing, and decodes the
 * report's mode byte and fifth byte for a DoorLockListener.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.SecurityLevel;
import com.dorlelia.haf.zwave.commandclass.listener.DoorLockListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Door Lock (command class 0x62): operation Get and Set; operation reports go to a DoorLockListener. */
public final class DoorLockCommandClass extends CommandHandler {
	public DoorLockCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		request(new byte[] {0x62, 0x02}, 0x03, callback);
	}

	public final void set(SecurityLevel level, ApiCallback callback) {
		// Only SECURED maps to 0xFF; every other level, and null, sends 0x00.
		request(new byte[] {0x62, 0x01, (byte) (level == SecurityLevel.SECURED ? 0xFF : 0x00)}, -1, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		// A wrong class, a command other than 0x03 or a frame under three bytes goes to the base
		// class unhandled.
		if (b[0] != 0x62 || b.length < 3 || b[1] != 0x03)
			return super.handleReport(frame);
		if (listener instanceof DoorLockListener)
			((DoorLockListener) listener).onValue(b[2] & 0xff, b.length > 4 ? b[4] & 0xff : 0);
		return new HandleResult(null);
	}
}
