/*
 * Wraps outgoing frames in a Multi Channel encapsulation addressed to one endpoint and strips that
 * wrapper from incoming ones. The inner frame is returned so that later handlers see it.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;

import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Multi Channel (command class 0x60): carries the frames of the classes linked to an endpoint
 * (60 0D, encapsulation) and unwraps the node's encapsulated frames, marking them with their
 * source endpoint ("endpoint") so the linked class takes them.
 */
public final class MultiChannelCommandClass extends CommandHandler {
	public MultiChannelCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	final void sendTo(byte endpoint, Frame frame, ApiCallback callback) {
		Frame encapsulated = new Frame(frame.length() + 4);
		// Byte 2 is the source endpoint, always 0 here, and byte 3 is the target endpoint,
		// followed by the whole inner payload.
		encapsulated.appendByte((byte) 0x60).appendByte((byte) 0x0D).appendByte((byte) 0).appendByte(endpoint).appendBytes(frame.getBytes());
		// Attributes such as "encapsulation" carry over, so the outer frame is sent the same way.
		encapsulated.copyMetadataFrom(frame);
		handleOutgoing(encapsulated, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x60 || b[1] != 0x0D || b.length < 5)
			return super.handleReport(frame);
		Frame inner = new Frame(b, 4, b.length - 4);
		inner.copyMetadataFrom(frame);
		// Masking with 0x7f drops the top bit, so a byte of 0x83 becomes endpoint 3.
		inner.setAttribute("endpoint", Integer.valueOf(b[2] & 0x7f));
		return new HandleResult(inner);
	}
}
