/*
 * Base class keyed by function byte. The controller calls post from its own thread, and post moves
 * handleFrame onto the given Handler's looper, so subclasses run there.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;

/**
 * Listener for the unsolicited request frames of one function id; the controller posts each such
 * frame to handleFrame on the given handler.
 */
public abstract class FrameHandler {

	final Handler handler;
	final byte func;

	public FrameHandler(Handler handler, byte func) {
		this.handler = handler;
		this.func = func;
	}

	public abstract void handleFrame(ZwaveFrame frame);

	final void post(final ZwaveFrame frame) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handleFrame(frame);
			}
		});
	}
}
