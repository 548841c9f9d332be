/*
 * Turns a frame send's outcome into ApiCallback results: a start completes done, an abort fails it
 * with 104, and parse ignores every reply.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.Command;

final class FrameSendCallback extends Command {

	final ApiCallback done;
	final ZwaveNodeManager manager;

	FrameSendCallback(ZwaveNodeManager manager, ApiCallback done) {
		this.manager = manager;
		this.done = done;
	}

	@Override
	public final void onStart() {
		this.done.complete();
	}

	@Override
	public final void onAbort() {
		this.done.fail(104);
	}

	@Override
	public final void parse(final byte[] frame, final PayloadType type) {
	}
	
}
