/*
 * Builds Configuration Set and Get frames and passes parameter reports to a ConfigurationListener.
 * AssociationCommandClass shares setFrame.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener;

import java.util.Arrays;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Configuration (command class 0x70): parameter Set and Get; reports go to a ConfigurationListener. */
public final class ConfigurationCommandClass extends CommandHandler {
	public ConfigurationCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	/** Writes a parameter with as many bytes as value has. */
	public final void set(byte parameter, byte[] value, ApiCallback callback) {
		request(setFrame(parameter, value), -1, callback);
	}

	/** Writes a parameter; with useDefault the node takes its default value instead. */
	public final void setParameterWithFlag(byte parameter, byte[] value, boolean useDefault, ApiCallback callback) {
		byte[] b = setFrame(parameter, value);
		if (useDefault)
			b[3] |= 0x80;
		request(b, -1, callback);
	}

	public final void get(byte parameter, ApiCallback callback) {
		request(new byte[] {0x70, 0x05, parameter}, 0x06, callback);
	}

	static byte[] setFrame(byte parameter, byte[] value) {
		// The layout is 70 04, parameter, size, value: value {0x01, 0x2C} for parameter 5 gives 70
		// 04 05 02 01 2C.
		byte[] b = new byte[value.length + 4];
		b[0] = 0x70;
		b[1] = 0x04;
		b[2] = parameter;
		b[3] = (byte) value.length;
		System.arraycopy(value, 0, b, 4, value.length);
		return b;
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x70 || b.length < 4 || b[1] != 0x06)
			return super.handleReport(frame);
		if (listener instanceof ConfigurationListener)
			((ConfigurationListener) listener).onReport(b[2], Arrays.copyOfRange(b, 4, Math.min(b.length, 4 + (b[3] & 7))));
		return new HandleResult(null);
	}
}
