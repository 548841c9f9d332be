/*
 * Sends Meter Get for one scale and decodes Meter reports into MeterListener calls. Every command
 * 2 frame of class 0x32 with 4 or more bytes is consumed, even one that is too short for its value
 * or has no listener.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.listener.MeterListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Meter (command class 0x32): Get of a scale; reports go to a MeterListener, with the delta time
 * and the previous value when the report carries them. Types and scales this code does not know
 * are dropped.
 */
public final class MeterCommandClass extends CommandHandler {
	public MeterCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(MeterScale scale, ApiCallback callback) {
		request(new byte[] {0x32, 0x01, (byte) (scale.toByte() << 3)}, 0x02, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x32 || b.length < 4 || b[1] != 0x02)
			return super.handleReport(frame);
		// Byte 3 packs the precision in bits 5 to 7, the scale in bits 3 and 4 and the value size
		// in bits 0 to 2.
		int size = b[3] & 7;
		int precision = b[3] >> 5 & 7;
		if (!(listener instanceof MeterListener) || b.length < 4 + size)
			return new HandleResult(null);
		MeterListener meter = (MeterListener) listener;
		try {
			// Byte 2 holds the meter type in bits 0 to 4 and the rate type in bits 5 and 6.
			MeterType type = MeterType.fromByte((byte) (b[2] & 0x1f));
			MeterRateType rate = MeterRateType.fromByte((byte) (b[2] >> 5 & 3));
			MeterScale scale = MeterScale.fromByte((byte) (b[3] >> 3 & 3));
			double current = value(b, 4, size, precision);
			// With size 4, the current value is bytes 4 to 7, a two-byte delta time is bytes 8 and
			// 9 and the previous value is bytes 10 to 13, so 14 bytes are needed.
			if (b.length >= 6 + 2 * size)
				meter.onMeterReport(type, rate, scale, current, (b[4 + size] & 0xff) << 8 | b[5 + size] & 0xff, value(b, 6 + size, size, precision));
			else
				meter.onMeterReport(type, rate, scale, current);
		} catch (IllegalArgumentException e) {
			// a type or scale this code does not know
		}
		return new HandleResult(null);
	}
}
