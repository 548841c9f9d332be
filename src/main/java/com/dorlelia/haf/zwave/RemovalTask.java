/*
 * Keeps exclusion running node after node: each done callback ends the current round with
 * MODE_STOP, then either ends the task when stop was asked or starts a new MODE_ANY round with a
 * callback.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.Command;

import java.util.LinkedList;

/**
 * Exclusion (ZW_REMOVE_NODE_FROM_NETWORK 0x4B): each node removed is unregistered and counted on
 * the listener; the mode starts again for the next node until it is stopped.
 */
final class RemovalTask extends ControllerTask {

	final NodeEventListener listener;
	private int count;

	RemovalTask(Scheduler scheduler, ZwaveNodeManager manager, ZwaveController devices, ApiCallback started, NodeEventListener listener, ApiCallback finished) {
		super(scheduler, manager, devices, started, finished);
		this.listener = listener;
	}

	@Override
	final byte function() {
		return 0x4b;
	}

	@Override
	final Command newCommand() {
		return new RemoveNodeCallback(this);
	}

	/** The done callback: node id 0 when no node was removed. */
	@Override
	final void onNode(ZwaveResponse node) {
		busy = false;
		if (node.getNodeId() != 0) {
			LinkedList removed = new LinkedList();
			removed.add(node);
			// Pre-increment, so the first node removed reports 1 and the listener always sees the
			// running total.
			listener.progress(++count);
			// A one-element list, since unregisterExcludedNodes takes a list.
			manager.unregisterExcludedNodes(removed);
		}
		send(MODE_STOP, false);
		if (stopping)
			end(true);
		else
			send(MODE_ANY, true);
	}

	@Override
	final void onEnd() {
		manager.onRemovalFinished(this);
	}
}
