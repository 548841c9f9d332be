/*
 * Base for one outgoing command: a subclass supplies buildFrame and the owning CommandHandler
 * queues and transmits it. The owner then moves it to its end through onSent, retryOrFail and
 * finish.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

import java.util.HashMap;

/**
 * One request of a command handler. enqueue() sends it after the handler's earlier requests are
 * done, sendImmediately() at once. Its callback completes once the frame is sent; a failed send is
 * repeated setRetries times, then fails the callback with the transmit error.
 */
public abstract class QueuedRequest {
	final CommandHandler owner;
	final ApiCallback callback;
	int timeout;
	int retries;
	boolean queued;
	final HashMap options = new HashMap();

	public QueuedRequest(CommandHandler owner, ApiCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public abstract Frame buildFrame();

	public final QueuedRequest setTimeout(int ms) {
		timeout = ms;
		return this;
	}

	public final QueuedRequest setRetries(int count) {
		retries = count;
		return this;
	}

	public final void setOption(String name, Object value) {
		options.put(name, value);
	}

	public final void enqueue() {
		owner.enqueue(this);
	}

	public final void sendImmediately() {
		owner.transmit(this);
	}

	void onSent() {
		finish(true, 0);
	}

	final void retryOrFail(int code) {
		// This is a post-decrement, so with retries set to 1 a failure transmits once more and a
		// second failure ends the request; retries counts extra attempts.
		if (retries-- > 0)
			owner.transmit(this);
		else
			finish(false, code);
	}

	final void finish(boolean success, int code) {
		// The owner is told first, so its bookkeeping is done before the callback runs; a null
		// callback just skips the notification.
		owner.done(this);
		if (callback == null)
			return;
		if (success)
			callback.complete();
		else
			callback.fail(code);
	}
}
