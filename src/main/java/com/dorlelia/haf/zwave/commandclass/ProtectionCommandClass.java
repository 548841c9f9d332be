/*
 * Queries one node's Protection state (0x75 Get, report command 0x03) and keeps the last reported
 * state byte; getState returns 0 until a report has arrived.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;

import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Protection (command class 0x75): Get; the reported local protection state is kept. */
public final class ProtectionCommandClass extends CommandHandler {
	private int state;

	public ProtectionCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		request(new byte[] {0x75, 0x02}, 0x03, callback);
	}

	public final int getState() {
		return state;
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x75 || b.length < 3 || b[1] != 0x03)
			return super.handleReport(frame);
		// Masking keeps the byte unsigned, so 0x80 is stored as 128 rather than -128.
		state = b[2] & 0xff;
		return new HandleResult(null);
	}
}
