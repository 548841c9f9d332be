package com.dorlelia.haf.protocol;

import android.os.Handler;

import java.util.LinkedList;

/**
 * Runs posted tasks one at a time on a Handler created on the thread of the first enqueue after
 * the queue was last empty.
 */
public final class TaskQueue {
	Handler handler;
	String name;
	LinkedList queue;
	boolean running;

	public TaskQueue(String text) {
		this.name = text;
		this.queue = new LinkedList<>();
		this.running = false;
	}

	public final void enqueue(ChainTask chainTask) {
		if (this.handler == null) {
			this.handler = new Handler();
		}
		// The task is added on the handler's thread by EnqueueRunnable, not here.
		this.handler.post(new EnqueueRunnable(this, chainTask));
	}
}
