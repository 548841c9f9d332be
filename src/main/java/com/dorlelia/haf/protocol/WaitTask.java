/*
 * Delays the chain by posting the completion to the callback's handler after the given
 * milliseconds, so the callback must carry a handler.
 */
package com.dorlelia.haf.protocol;

/**
 * Chain step that only waits: it completes after the given delay.
 */
public final class WaitTask extends ChainTask {
	private final int delay;

	public WaitTask(String text, int ms) {
		super(text);
		this.delay = ms;
	}

	@Override
	public final void execute(TaskChain chain, final ApiCallback callback) {
		callback.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.complete();
			}
		}, this.delay);
	}
}
