/*
 * All three methods lock the tracker, so chains may register and finish from any thread. A chain
 * registered twice keeps one entry after finishing once, because remove drops only the first
 * match.
 */
package com.dorlelia.haf.protocol;

import java.util.LinkedList;

/**
 * Keeps the chains that are still running, so that they can all be cancelled at once.
 */
public final class TaskChainTracker {
	private final LinkedList<Cancelable> chains = new LinkedList<>();

	public final synchronized void register(TaskChain chain) {
		this.chains.add(chain);
	}

	public final synchronized void onChainFinished(TaskChain chain) {
		this.chains.remove(chain);
	}

	public final synchronized void cancelAll() {
		for (Cancelable chain : this.chains) {
			chain.cancel();
		}
		this.chains.clear();
	}
}
