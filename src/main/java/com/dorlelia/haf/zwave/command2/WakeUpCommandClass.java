/*
 * Sends Wake Up commands and turns the node's wake-up notification, interval report and
 * capabilities report into listener calls. Every class 0x84 frame that reaches handleReport is
 * consumed.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.listener.IntervalListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Wake Up (command class 0x84): interval get/set, capabilities get, "no more information" (the
 * node may sleep); wake-up notifications and reports go to a WakeUpListener.
 */
public final class WakeUpCommandClass extends CommandHandler {
	public WakeUpCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void getWakeInterval(ApiCallback callback) {
		request(new byte[] {(byte) 0x84, 0x05}, 0x06, callback);
	}

	/** Sets the interval in seconds, with the gateway as the node to notify. */
	public final void setWakeInterval(int seconds, ApiCallback callback) {
		// The interval goes out as three big-endian bytes, so 3600 seconds becomes 00 0E 10 and
		// anything above 24 bits is cut off. The last byte is the controller's node id.
		request(new byte[] {(byte) 0x84, 0x04, (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds, node.getControllerId()}, -1, callback);
	}

	public final void getCapabilities(ApiCallback callback) {
		request(new byte[] {(byte) 0x84, 0x09}, 0x0A, callback);
	}

	/** Tells the node it may sleep; onSleep follows once that is sent. */
	public final void letSleep(final ApiCallback callback) {
		// The wrapper lets the listener hear onSleep before the caller's callback completes; a
		// failure goes straight to the caller.
		request(new byte[] {(byte) 0x84, 0x08}, -1, new ApiCallback(null, "let sleep", null) {
			@Override
			public void onSuccess() {
				if (listener instanceof WakeUpListener)
					((WakeUpListener) listener).onSleep();
				if (callback != null)
					callback.complete();
			}

			@Override
			public void onFailure(int code) {
				if (callback != null)
					callback.fail(code);
			}
		});
	}

	private static int seconds(byte[] b, int offset) {
		// Reads three bytes as one unsigned big-endian number: 00 0E 10 gives 3600.
		return (b[offset] & 0xff) << 16 | (b[offset + 1] & 0xff) << 8 | b[offset + 2] & 0xff;
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != (byte) 0x84)
			return super.handleReport(frame);
		if (b[1] == 0x07 && listener instanceof WakeUpListener)
			((WakeUpListener) listener).onWakeUp();
		else if (b[1] == 0x06 && b.length >= 5 && listener instanceof WakeUpListener)
			((WakeUpListener) listener).onWakeUpInterval(seconds(b, 2));
		else if (b[1] == 0x0A && b.length >= 14 && listener instanceof IntervalListener)
			((IntervalListener) listener).onIntervalCapabilities(seconds(b, 2), seconds(b, 5), seconds(b, 8), seconds(b, 11));
		return new HandleResult(null);
	}
}
