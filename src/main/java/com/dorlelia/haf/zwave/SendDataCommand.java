/*
 * Keeps the transmit status from the callback request and, in onComplete(), turns it into success
 * or failure of done before releasing the queued request through its listener.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.Command;

/**
 * ZW_SEND_DATA: the response tells the frame was queued, the callback gives the transmit status
 * (0 = the node acknowledged it).
 */
final class SendDataCommand extends Command {

	final ApiCallback done;
	private byte status;

	SendDataCommand(ApiCallback done) {
		setExpectsResponse();
		setFunction((byte) 0x13);
		this.done = done;
	}

	@Override
	public final void parse(byte[] data, PayloadType payloadType) {
		// Ends early when the response's byte 2 is 0, meaning the frame was not queued, or when a
		// callback request lacks its status byte at index 3.
		if (data.length < 3 || (payloadType == PayloadType.RES ? data[2] == 0 : data.length < 4)) {
			finish();
			return;
		}
		if (payloadType == PayloadType.REQ)
			status = data[3];
		dispatch(payloadType);
	}

	@Override
	public final void onComplete() {
		if (status == 0)
			done.complete();
		else
			done.fail(104);
		getListener().onFinished();
	}

	@Override
	public final void onAbort() {
		done.fail(104);
	}

	@Override
	public final int getTimeout() {
		// ZwaveController uses this as the PENDING timer while it waits for the callback.
		return 65000;
	}
}
