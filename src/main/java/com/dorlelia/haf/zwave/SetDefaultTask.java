/*
 * Chain step that sends ZW_SET_DEFAULT with no parameters; the true flag makes the controller
 * append the callback id as the only parameter byte, and SetDefaultCallback reports back to done.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/** Resets the stick to its factory default. */
final class SetDefaultTask extends ChainTask {

	final ZwaveNodeManager manager;

	SetDefaultTask(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		manager.transport.getDevices().send((byte) 0x42, new byte[0], true, new SetDefaultCallback(manager, done));
	}
}
