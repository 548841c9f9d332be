/*
 * Carries a request's outcome back to its receiver. The reporting side calls complete, fail or
 * progress, and each wraps the matching on-method in a Runnable that goes through post. Subclasses
 * override the on-methods, which do nothing by default.
 */
package com.dorlelia.haf.protocol;

import android.os.Handler;

/**
 * Result callback handed to every request and task. The reporting side calls one of the report
 * methods; the receiver (onSuccess, onFailure, onProgress) then runs on the callback's handler,
 * or at once when it has none.
 */
public class ApiCallback {
	private final Handler handler;
	private final Object[] args;

	public ApiCallback(Handler handler, String name, Object[] args) {
		this.handler = handler;
		this.args = args;
	}

	public final Handler getHandler() {
		return this.handler;
	}

	/** The i-th construction argument, or null when there is none. */
	public final Object getArg(int i) {
		// With two arguments, i = 1 gives args[1] and i = 2 gives null; a null args array gives
		// null for every i.
		return (this.args != null && i < this.args.length) ? this.args[i] : null;
	}

	public final Object getPayload() {
		return getArg(0);
	}

	/**
	 * With a handler, the receiver runs later on the handler's thread. Without one, it runs on the
	 * reporting thread before the report method returns.
	 */
	private void post(Runnable runnable) {
		if (this.handler == null) {
			runnable.run();
		} else {
			this.handler.post(runnable);
		}
	}

	/** Reports success. */
	public final void complete() {
		post(new Runnable() {
			@Override
			public void run() {
				onSuccess();
			}
		});
	}

	/** Reports failure with an error code. */
	public final void fail(final int code) {
		post(new Runnable() {
			@Override
			public void run() {
				onFailure(code);
			}
		});
	}

	/**
	 * An overridable entry point that by default turns the code into a failure report, so
	 * onFailure runs through post.
	 */
	public void onError(int code) {
		fail(code);
	}

	/** Reports progress. */
	public final void progress(final int value) {
		post(new Runnable() {
			@Override
			public void run() {
				onProgress(value);
			}
		});
	}

	public void onSuccess() {
	}

	public void onFailure(int code) {
	}

	public void onProgress(int value) {
	}
}
