package com.dorlelia.haf.protocol;

/**
 * Thread subclass that keeps a callback, a name and a payload for subclasses to read.
 */
public class TaskThread extends Thread {
	private ApiCallback callback;
	/**
	 * Separate from Thread's own name: the constructor never passes it to Thread.
	 */
	private String name;
	private Object payload;

	public TaskThread(ApiCallback callback, String name, Object payload) {
		this.callback = callback;
		this.name = name;
		this.payload = payload;
	}

	protected final Object getPayload() {
		return this.payload;
	}

	protected final ApiCallback getCallback() {
		return this.callback;
	}
}
