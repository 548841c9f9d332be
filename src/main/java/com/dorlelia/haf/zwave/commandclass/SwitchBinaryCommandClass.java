/*
 * Gets and sets one node's binary switch (0x25) and passes each report (command 0x03) to
 * SwitchListener and to BinaryListener; both are called when the listener implements both. A
 * nonzero state byte means on.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.commands.listeners.BinaryListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Binary Switch (command class 0x25): Get and Set; reports go to a SwitchListener
 * (onSwitchChanged) or a BinaryListener.
 */
public class SwitchBinaryCommandClass extends CommandHandler {
	public SwitchBinaryCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		request(new byte[] {0x25, 0x02}, 0x03, callback);
	}

	public final void setState(boolean on, ApiCallback callback) {
		// Set is 0x25 0x01 with 0xFF for on and 0x00 for off; it passes -1 where get passes its
		// report command 0x03.
		request(new byte[] {0x25, 0x01, (byte) (on ? 0xFF : 0x00)}, -1, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		// A frame of another class or command, or one without a value byte, goes to the base
		// handler.
		if (b[0] != 0x25 || b.length < 3 || b[1] != 0x03)
			return super.handleReport(frame);
		if (listener instanceof SwitchListener)
			((SwitchListener) listener).onSwitchChanged(b[2] != 0);
		if (listener instanceof BinaryListener)
			((BinaryListener) listener).onBinary(b[2] != 0);
		return new HandleResult(null);
	}
}
