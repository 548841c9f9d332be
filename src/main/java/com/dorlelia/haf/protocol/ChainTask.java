/*
 * A named chain step. execute gets the running chain and the callback it must report through. By
 * default the chain goes on after success and stops at the first failure, so a step is made
 * optional by overriding onFailure.
 */
package com.dorlelia.haf.protocol;

/**
 * One step of a TaskChain (or a TaskQueue). execute reports through the callback; onSuccess and
 * onFailure then decide whether the chain goes on.
 */
public abstract class ChainTask {
	private final String name;

	public ChainTask(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public abstract void execute(TaskChain chain, ApiCallback callback);

	/** true runs the next step, false ends the chain as completed. */
	public boolean onSuccess(TaskChain chain) {
		return true;
	}

	/** true runs the next step anyway, false ends the chain with the code. */
	public boolean onFailure(TaskChain chain, int code) {
		return false;
	}
}
