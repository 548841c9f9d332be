package com.dorlelia.haf.zwave.io;

import com.dorlelia.haf.zwave.command.Command;

/**
 * Requests to the stick, with the one that sets what the stick tells of itself.
 */
public interface ResponseChannel extends CommandSet {
	/**
	 * Sets the command classes the stick announces in its node information
	 * (SERIAL_API_APPL_NODE_INFORMATION); command starts once the stick took it.
	 */
	public abstract void send(byte[] commandClasses, Command command);
}
