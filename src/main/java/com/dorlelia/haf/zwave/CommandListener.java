/*
 * ControllerTask.release calls onFinished to free a command that is still waiting.
 */
package com.dorlelia.haf.zwave;

/**
 * Told when a command is over (rejected, completed or given up), so its sender can let it go.
 */
public interface CommandListener {
	public abstract void onFinished();
}
