/*
 * After the reset completes it first releases the queued request through its listener, then
 * records the defaults in the manager, controllerId 1 and lifeLine 0, before completing done; an
 * abort fails done with 104.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.node.SetDefaultCommand;

/** ZW_SET_DEFAULT 0x42: the stick starts a new network as node 1, with no lifeline. */
final class SetDefaultCallback extends SetDefaultCommand {

	final ZwaveNodeManager manager;
	final ApiCallback done;

	SetDefaultCallback(ZwaveNodeManager manager, ApiCallback done) {
		super(null);
		this.manager = manager;
		this.done = done;
	}

	@Override
	public final void onComplete() {
		getListener().onFinished();
		manager.controllerId = 1;
		manager.lifeLine = 0;
		done.complete();
	}

	@Override
	public final void onAbort() {
		done.fail(104);
	}
}
