/*
 * Sends Multilevel Sensor Get requests and turns sensor reports into SensorListener calls. Every
 * class 0x31 frame of 3 or more bytes is consumed, whatever its command.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Multilevel Sensor (command class 0x31): Get (of one type and scale, or the default one); reports
 * go to a SensorListener. Types this code does not know are dropped.
 */
public final class SensorCommandClass extends CommandHandler {
	public SensorCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		request(new byte[] {0x31, 0x04}, 0x05, callback);
	}

	public final void get(SensorType type, int scale, ApiCallback callback) {
		// The scale sits in bits 3 and 4 of byte 3, so scale 1 is sent as 0x08.
		request(new byte[] {0x31, 0x04, type.toByte(), (byte) (scale << 3)}, 0x05, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x31 || b.length < 3)
			return super.handleReport(frame);
		SensorListener sensorListener = listener instanceof SensorListener ? (SensorListener) listener : null;
		try {
			// Byte 3 packs the precision in bits 5 to 7, the scale in bits 3 and 4 and the value
			// size in bits 0 to 2: 0x22 means precision 1, scale 0 and two value bytes starting at
			// byte 4.
			if (b[1] == 0x05 && b.length >= 4 + (b[3] & 7) && sensorListener != null)
				sensorListener.onSensorValue(SensorType.fromByte(b[2]), b[3] >> 3 & 3, value(b, 4, b[3] & 7, b[3] >> 5 & 7));
		} catch (IllegalArgumentException e) {
			// a type this code does not know
		}
		return new HandleResult(null);
	}
}
