/*
 * Anything that can be stopped before it finishes; TaskChainTracker cancels its chains through it.
 */
package com.dorlelia.haf.protocol;

public interface Cancelable {
	void cancel();
}
