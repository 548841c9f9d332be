package com.dorlelia.haf.zwave.io;

import com.dorlelia.haf.zwave.command.Command;

/**
 * Requests to the stick.
 */
public interface CommandSet {
	/**
	 * Queues the function with its parameters; command parses what comes back. With callback, a
	 * callback id is appended to the parameters and set as the command's callback id.
	 */
	public abstract void send(byte function, byte[] params, boolean callback, Command command);
}
