package com.dorlelia.haf.protocol;

/**
 * Thread carrying a callback and a payload for subclasses to read.
 */
public class TaskThread extends Thread {
	private ApiCallback callback;
	private String name;
	private Object o;

	public TaskThread(ApiCallback callback, String text, Object o) {
		this.callback = callback;
		this.name = text;
		this.o = o;
	}

	protected final Object getPayload() {
		return this.o;
	}

	protected final ApiCallback getCallback() {
		return this.callback;
	}
}
