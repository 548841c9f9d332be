/*
 * Builds Get frames for CommandHandler.request, registering Report 0x03 as the awaited answer, and
 * decodes only that report.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Battery (command class 0x80): Get, and reports to a BatteryListener. */
public final class BatteryCommandClass extends CommandHandler {
	public BatteryCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		request(new byte[] {(byte) 0x80, 0x02}, 0x03, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		// The cast is needed because b[0] is signed: 0x80 arrives as -128, and an int literal 0x80
		// would never match.
		if (b[0] != (byte) 0x80 || b.length < 3 || b[1] != 0x03)
			return super.handleReport(frame);
		if (listener instanceof BatteryListener)
			((BatteryListener) listener).onBatteryReport(b[2]);
		return new HandleResult(null);
	}
}
