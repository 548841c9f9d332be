package com.dorlelia.haf.protocol;

final class EnqueueRunnable extends QueuedRunnable {
	final TaskQueue queue;

	EnqueueRunnable(TaskQueue taskQueue, Object... o) {
		super(taskQueue, o);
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
				ChainTask task2 = (ChainTask) this.queue.queue.remove();
                new StringBuilder().append(this.queue.name).append(" - Task(").append(task2.getName()).append(") : start");
				this.queue.running = true;
				// The callback carries the task as its payload so completion can report to it and
				// start the next one.
				task2.execute(null, new QueueCallback(this.queue, this.queue.handler, task2.getName(), new Object[] {task2}));
			}
		}
	}
}
