/*
 * Runs on the queue's handler. It appends a task and, if no task is running, starts the head of
 * the queue.
 */
package com.dorlelia.haf.protocol;

final class EnqueueRunnable extends QueuedRunnable {
	final TaskQueue queue;

	EnqueueRunnable(TaskQueue taskQueue, Object... args) {
		super(taskQueue, args);
		this.queue = taskQueue;
	}

	@Override
	public final void run() {
		ChainTask task = (ChainTask) this.args[0];
		this.queue.queue.add(task);
		if (!this.queue.running) {
			if (this.queue.queue.isEmpty()) {
				this.queue.handler = null;
			} else {
				// The head may be a task queued earlier, not the one just added, so order stays
				// first-in, first-out.
				ChainTask next = (ChainTask) this.queue.queue.remove();
                new StringBuilder().append(this.queue.name).append(" - Task(").append(next.getName()).append(") : start");
				this.queue.running = true;
				// Queued tasks get a null chain, so they must not use the chain argument.
				// QueueCallback starts the next task when this one ends.
				next.execute(null, new QueueCallback(this.queue, this.queue.handler, next.getName(), new Object[] {next}));
			}
		}
	}
}
