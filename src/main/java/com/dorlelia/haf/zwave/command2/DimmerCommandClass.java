/*
 * Builds raw frames for CommandHandler.request. A Get completes when the node's 26 03 report
 * arrives, while a Set registers no awaited report.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Multilevel Switch (command class 0x26): Get and Set; reports go to a DimmerListener. */
public final class DimmerCommandClass extends CommandHandler {
	public DimmerCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		request(new byte[] {0x26, 0x02}, 0x03, callback);
	}

	public final void set(byte level, ApiCallback callback) {
		// The level is sent as given, with no range check here.
		request(new byte[] {0x26, 0x01, level}, -1, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		// Unlike Basic, a Set from the node is not treated as a report and goes to the base class.
		if (b[0] != 0x26 || b.length < 3 || b[1] != 0x03)
			return super.handleReport(frame);
		if (listener instanceof DimmerListener)
			((DimmerListener) listener).onLevelReport(b[2]);
		return new HandleResult(null);
	}
}
