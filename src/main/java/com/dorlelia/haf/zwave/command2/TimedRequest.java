/*
 * Extends QueuedRequest so that, when "waitReport" is set, a sent request is handed to the owner
 * to await instead of finishing. expiry reports a timeout back through expired, and complete ends
 * the request as a success.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

/**
 * A request answered by a report: with the option "waitReport" (a reportKey) it stays open after
 * sending until that report comes (complete()) or the timeout passes (retry, then failure 104).
 */
public abstract class TimedRequest extends QueuedRequest {
	final Runnable expiry = new Runnable() {
		@Override
		public void run() {
			owner.expired(TimedRequest.this);
		}
	};

	public TimedRequest(CommandHandler owner, ApiCallback callback) {
		super(owner, callback);
	}

	@Override
	void onSent() {
		if (options.containsKey("waitReport"))
			owner.await(this);
		else
			super.onSent();
	}

	final int waitKey() {
		// Valid only when "waitReport" was set; otherwise the value is null and unboxing it throws
		// NullPointerException.
		return ((Integer) options.get("waitReport")).intValue();
	}

	public final void complete() {
		finish(true, 0);
	}
}
