/*
 * Runs a list of ChainTasks one at a time. runNext removes the head and executes it with a
 * ChainCallback, and that callback's verdict decides whether runNext is called again. The startup
 * chain in HafManager, for example, goes through 17 steps this way.
 */
package com.dorlelia.haf.protocol;

import java.util.HashMap;
import java.util.LinkedList;

public final class TaskChain implements Cancelable {
	/**
	 * Lets steps of one chain share objects by key.
	 */
	private HashMap values;
	boolean cancelled;
	ApiCallback callback;
	private LinkedList tasks;
	private TaskChainTracker observer;
	String name;

	public TaskChain(String name, ApiCallback callback) {
		this.name = name;
		this.values = new HashMap();
		this.tasks = new LinkedList();
		this.callback = callback;
		this.cancelled = false;
		this.observer = null;
	}

	public TaskChain(String text, ApiCallback callback, TaskChainTracker observer) {
		this(text, callback);
		this.observer = observer;
		// Registering with the tracker lets HafManager.stop cancel this chain.
		this.observer.register(this);
	}

	public final void put(String key, Object o) {
		this.values.put(key, o);
	}

	public final Object get(String key) {
		Object result = null;
		// Missing keys give null, the same as a key stored with null.
		if (this.values.containsKey(key)) {
			result = this.values.get(key);
		}
		return result;
	}

	public final TaskChain addTask(ChainTask chainTask) {
		tasks.add(chainTask);
		return this;
	}

	public final void start() {
		runNext();
	}

	@Override
	public final void cancel() {
		this.cancelled = true;
		// Clearing the list means a later runNext reports complete, while the step in flight sees
		// cancelled in ChainCallback and fails with 106.
		this.tasks.clear();
	}

	final void notifyObserver() {
		if (this.observer != null) {
			this.observer.onChainFinished(this);
		}
	}

	final void runNext() {
		if (this.tasks.isEmpty()) {
			// An empty chain, or one whose last step succeeded, completes and then notifies the
			// tracker.
			this.callback.complete();
			notifyObserver();
		} else {
			ChainTask task = (ChainTask) this.tasks.remove();
            new StringBuilder().append(this.name).append(" - Task(").append(task.getName()).append(") : start");
			// Results are delivered on the outer callback's handler.
			task.execute(this, new ChainCallback(this, this.callback.getHandler(), task.getName(), new Object[] {task}));
		}
	}
}
