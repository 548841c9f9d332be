/*
 * Base Runnable that carries its owning queue and the arguments a subclass needs; EnqueueRunnable
 * reads its task from args[0].
 */
package com.dorlelia.haf.protocol;

abstract class QueuedRunnable implements Runnable {
	final TaskQueue owner;
	protected Object[] args;

	public QueuedRunnable(TaskQueue taskQueue, Object... args) {
		this.owner = taskQueue;
		this.args = args;
	}
}
