/*
 * Sends Manufacturer Proprietary frames (class 0x91) to one node and hands that node's 0x91 frames
 * to the listener. requestCommand passes the code as the expected report command, so the answer
 * must carry the same code; sendCommand and setParameter pass -1. handleReport splits a matched
 * frame into its code byte and the remaining payload, and frames of other classes fall through to
 * the base handler.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.listener.ProprietaryListener;

import java.util.Arrays;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Manufacturer Proprietary (command class 0x91): a command code with its payload, answered by a
 * report with the same code, which goes to a ProprietaryListener. setParameter writes a
 * configuration parameter (0x70) of the same node.
 */
public final class ProprietaryCommandClass extends CommandHandler {
	public ProprietaryCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void requestCommand(byte code, ApiCallback callback) {
		request(new byte[] {(byte) 0x91, code}, code, callback);
	}

	public final void sendCommand(byte code, byte[] payload, ApiCallback callback) {
		// The frame is 0x91, then the code, then the payload: copyOf pads the two-byte header with
		// zeros to full length, and the payload is then copied in from offset 2, so an empty
		// payload sends only the header.
		byte[] b = Arrays.copyOf(new byte[] {(byte) 0x91, code}, payload.length + 2);
		System.arraycopy(payload, 0, b, 2, payload.length);
		request(b, -1, callback);
	}

	public final void setParameter(byte parameter, byte[] value, ApiCallback callback) {
		request(ConfigurationCommandClass.setFrame(parameter, value), -1, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != (byte) 0x91 || b.length < 2)
			return super.handleReport(frame);
		if (listener instanceof ProprietaryListener)
			((ProprietaryListener) listener).onProprietaryReport(b[1], Arrays.copyOfRange(b, 2, b.length));
		return new HandleResult(null);
	}
}
