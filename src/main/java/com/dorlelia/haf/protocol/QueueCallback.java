/*
 * Receives a TaskQueue task's outcome. Unlike ChainCallback, it ignores what the task's handlers
 * return and always moves the queue on.
 */
package com.dorlelia.haf.protocol;

import android.os.Handler;
import android.util.Log;

final class QueueCallback extends ApiCallback {
	final TaskQueue queue;

	public QueueCallback(TaskQueue taskQueue, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		this.queue = taskQueue;
	}

	@Override
	public final void onSuccess() {
		ChainTask task = (ChainTask) getPayload();
        new StringBuilder().append(this.queue.name).append(" - Task(").append(task.getName()).append(") : success");
		// The task gets a null chain, and its return value can't stop the queue.
		task.onSuccess(null);
		// Clearing running first lets the code below start the next task; without this the queue
		// would stall after its first task.
		this.queue.running = false;
		if (!this.queue.running) {
			if (this.queue.queue.isEmpty()) {
				// With nothing left, the handler is dropped, so the next enqueue creates a new
				// Handler on whichever thread calls it.
				this.queue.handler = null;
			} else {
				ChainTask next = (ChainTask) this.queue.queue.remove();
                new StringBuilder().append(this.queue.name).append(" - Task(").append(next.getName()).append(") : start");
				this.queue.running = true;
				// The next task inherits the queue's handler and gets its own QueueCallback, so
				// tasks run one at a time in queue order.
				next.execute(null, new QueueCallback(this.queue, this.queue.handler, next.getName(), new Object[] {next}));
			}
		}
	}

	@Override
	public final void onFailure(int code) {
		ChainTask task = (ChainTask) getPayload();
        new StringBuilder().append(this.queue.name).append(" - Task(").append(task.getName()).append(") : failure");
		// Failure is handled like success: the task is told, running is cleared, and the next task
		// starts.
		task.onFailure(null, code);
		this.queue.running = false;
		if (!this.queue.running) {
			if (this.queue.queue.isEmpty()) {
				this.queue.handler = null;
			} else {
				ChainTask next = (ChainTask) this.queue.queue.remove();
                new StringBuilder().append(this.queue.name).append(" - Task(").append(next.getName()).append(") : start");
				this.queue.running = true;
				next.execute(null, new QueueCallback(this.queue, this.queue.handler, next.getName(), new Object[] {next}));
			}
		}
	}

	@Override
	public final void onError(int code) {
		ChainTask task = (ChainTask) getPayload();
		try {
			// thrown only to log the current stack trace
			throw new Exception();
		} catch (Exception exception) {
			// Logs the queue name, the task name and the current stack, then defers to the base
			// callback. It doesn't clear running or start the next task itself.
			Log.e("haf", String.format("%s - Task(%s) report error", this.queue.name, task.getName()), exception);
			super.onError(code);
		}
	}
}
