/*
 * Builds raw Basic frames and leaves queuing, sending and timing to CommandHandler.request;
 * handleReport claims only Set and Report frames of this class.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Basic (command class 0x20): Get and Set; reports and sets from the node go to a SwitchListener. */
public final class BasicCommandClass extends CommandHandler {
	public BasicCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		// Waits for command 0x03, so the node's Report completes this request.
		request(new byte[] {0x20, 0x02}, 0x03, callback);
	}

	public final void set(byte value, ApiCallback callback) {
		// -1 sets no waitReport option, so no report key is registered for this request.
		request(new byte[] {0x20, 0x01, value}, -1, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		// A Set (0x01) from the node is handled like a Report (0x03); a wrong class, a wrong
		// command or fewer than three bytes go to the base class.
		if (b[0] != 0x20 || b.length < 3 || (b[1] != 0x03 && b[1] != 0x01))
			return super.handleReport(frame);
		if (listener instanceof SwitchListener)
			((SwitchListener) listener).onSwitchReport(b[2], b.length > 4 ? b[4] : 0);
		// Unlike the base class, the result carries no frame once the report has been handled.
		return new HandleResult(null);
	}
}
