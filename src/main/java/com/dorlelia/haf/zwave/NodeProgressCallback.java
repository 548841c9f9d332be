/*
 * Stores each progress value before calling the overridable onProgress(), so a subclass reading
 * getProgress() there sees the new count.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Progress listener run on its handler: onProgress() reads the value with getProgress().
 */
public class NodeProgressCallback extends ApiCallback implements NodeEventListener {

	private int progress;

	public NodeProgressCallback(Handler handler, String text, Object[] objects) {
		super(handler, text, objects);
	}

	public final int getProgress() {
		return progress;
	}

	@Override
	public final void onProgress(int value) {
		progress = value;
		onProgress();
	}

	/**
	 * Empty by default; subclasses override it to react to each new value.
	 */
	public void onProgress() {
	}
}
