/*
 * Chain step that sends function 0x20 with no parameters over the given command set. NodeIdCommand
 * stores the id in the manager and finishes the step through done.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.io.CommandSet;

/** Reads the gateway's own node id into the manager. */
final class GetSystemNodeIdTask extends ChainTask {

	final ZwaveNodeManager manager;
	final CommandSet commands;

	GetSystemNodeIdTask(ZwaveNodeManager manager, String message, CommandSet commands) {
		super(message);
		this.manager = manager;
		this.commands = commands;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		commands.send((byte) 0x20, new byte[0], false, new NodeIdCommand(manager, done));
	}
}
