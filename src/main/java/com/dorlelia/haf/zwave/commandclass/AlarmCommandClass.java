/*
 * Sends version 1 Alarm Get requests for one type byte and passes each report's type and level to
 * an AlarmListener. Only command 5 frames of at least 4 bytes are consumed; anything else goes to
 * the base handler.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.listener.AlarmListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Alarm version 1 (command class 0x71): Get of a type; reports go to an AlarmListener as type and level. */
public final class AlarmCommandClass extends CommandHandler {
	public AlarmCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(byte type, ApiCallback callback) {
		// The reply awaited is command 5.
		request(new byte[] {0x71, 0x04, type}, 0x05, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x71 || b.length < 4 || b[1] != 0x05)
			return super.handleReport(frame);
		if (listener instanceof AlarmListener)
			((AlarmListener) listener).onAlarm(b[2], b[3]);
		return new HandleResult(null);
	}
}
