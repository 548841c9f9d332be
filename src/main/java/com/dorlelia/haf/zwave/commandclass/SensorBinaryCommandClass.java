/*
 * Reads one node's binary sensor (0x30 Get, report command 0x03) and fans each report out to every
 * listener interface that the single listener implements, so one object can be called several
 * times for one report. A nonzero state byte b[2] means triggered or on. When the report has a
 * fourth byte, that byte names the sensor type for BinarySensorReportListener.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.command2.BinarySensorType;
import com.dorlelia.haf.zwave.commandclass.listener.BinarySensorReportListener;
import com.dorlelia.haf.zwave.commandclass.listener.SensorBinaryListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Binary Sensor (command class 0x30): Get; a report goes to a SensorBinaryListener, a
 * SwitchListener (onSwitchChanged) or, with its sensor type, a BinarySensorReportListener.
 */
public class SensorBinaryCommandClass extends CommandHandler {
	public SensorBinaryCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(ApiCallback callback) {
		request(new byte[] {0x30, 0x02}, 0x03, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x30 || b.length < 3 || b[1] != 0x03)
			return super.handleReport(frame);
		if (listener instanceof SensorBinaryListener)
			((SensorBinaryListener) listener).onSensorReport(b[2] != 0);
		if (listener instanceof SwitchListener)
			((SwitchListener) listener).onSwitchChanged(b[2] != 0);
		// The typed callback needs the type byte at b[3]; a type that fromByte rejects is dropped,
		// and by then the untyped callbacks above have already run.
		if (listener instanceof BinarySensorReportListener && b.length > 3) {
			try {
				((BinarySensorReportListener) listener).onBinarySensorValue(BinarySensorType.fromByte(b[3]), b[2] & 0xff);
			} catch (IllegalArgumentException e) {
				// a type this code does not know
			}
		}
		return new HandleResult(null);
	}
}
