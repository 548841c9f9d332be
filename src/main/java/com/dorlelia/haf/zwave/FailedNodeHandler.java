/*
 * Sends the replace request with a callback and keeps the command in manager.activeRequest while
 * it runs. The callbacks either complete add when the stick is ready for the new node, or clear
 * the manager's state and end the chain step.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command.node.ReplaceFailedNodeCommand;

/**
 * Replaces a failed node (ZW_REPLACE_FAILED_NODE 0x63): add completes while the stick waits for the
 * new node, the chain's callback when it was added (status 4) or failed.
 */
final class FailedNodeHandler extends ChainTask {

	final ZwaveNodeManager manager;
	final byte nodeId;
	final ApiCallback add;

	FailedNodeHandler(ZwaveNodeManager manager, String message, byte nodeId, ApiCallback add) {
		super(message);
		this.manager = manager;
		this.nodeId = nodeId;
		this.add = add;
	}

	@Override
	public final void execute(TaskChain chain, final ApiCallback done) {
		manager.activeRequest = new ReplaceFailedNodeCommand() {
			@Override
			public void onReplace() {
				add.complete();
			}

			@Override
			public void onReplaced() {
				clear();
				done.complete();
			}

			@Override
			public void onError(int error) {
				clear();
				// An error code of 0 is reported as 104, so the step never fails with 0.
				done.fail(error != 0 ? error : 104);
			}

			// Clears both the active request and the replacing flag before done runs, so the next
			// step sees an idle manager.
			private void clear() {
				manager.activeRequest = null;
				manager.replacingNode = false;
			}
		};
		manager.transport.getDevices().send((byte) 0x63, new byte[] {nodeId}, true, manager.activeRequest);
	}
}
