/*
 * Receives each TaskChain step's outcome, with the step as its payload, and lets the step's own
 * onSuccess or onFailure decide whether the chain goes on or ends.
 */
package com.dorlelia.haf.protocol;

import android.os.Handler;
import android.util.Log;

final class ChainCallback extends ApiCallback {
	final TaskChain chain;

	public ChainCallback(TaskChain taskChain, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		this.chain = taskChain;
	}

	@Override
	public final void onSuccess() {
		ChainTask task = (ChainTask) getPayload();
		if (this.chain.cancelled) {
			// A cancelled chain turns a late success into failure 106. cancel has already emptied
			// the task list, so if the step's onFailure still returns true, runNext finds nothing
			// and reports complete.
			onFailure(106);
		} else {
            new StringBuilder().append(this.chain.name).append(" - Task(").append(task.getName()).append(") : success");
			if (task.onSuccess(this.chain)) {
				this.chain.runNext();
			} else {
				// The step ended the chain early, and the outer callback sees this as a successful
				// completion.
				this.chain.callback.complete();
				this.chain.notifyObserver();
			}
		}
	}

	@Override
	public final void onFailure(int code) {
		ChainTask task = (ChainTask) getPayload();
        new StringBuilder().append(this.chain.name).append(" - Task(").append(task.getName()).append(") : failure");
		if (task.onFailure(this.chain, code)) {
			this.chain.runNext();
		} else {
			// The step's failure ends the chain, and its code reaches the outer callback
			// unchanged.
			this.chain.callback.onFailure(code);
			this.chain.notifyObserver();
		}
	}

	@Override
	public final void onError(int code) {
		ChainTask task = (ChainTask) getPayload();
		try {
			// thrown only to log the current stack trace
			throw new Exception();
		} catch (Exception exception) {
			// Logs the chain name, the step name and the current stack, then leaves error handling
			// to the base callback.
			Log.e("haf", String.format("%s - Task(%s) report error", this.chain.name, task.getName()), exception);
			super.onError(code);
		}
	}
}
