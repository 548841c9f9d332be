/*
 * Adds a per-run count to ControllerTask. onNode keeps the latest node info. onDone hands it to
 * the manager as a one-element list and reports the running total, then restarts add mode unless a
 * stop was requested.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;

import java.util.LinkedList;

/**
 * Inclusion (ZW_ADD_NODE_TO_NETWORK 0x4A): each node added is registered and counted on the
 * listener; the mode starts again for the next node until it is stopped.
 */
final class InclusionTask extends ControllerTask {

	final NodeEventListener listener;
	private ZwaveResponse node;
	private int count;

	InclusionTask(Scheduler scheduler, ZwaveNodeManager manager, ZwaveController devices, ApiCallback started, NodeEventListener listener, ApiCallback finished) {
		super(scheduler, manager, devices, started, finished);
		this.listener = listener;
	}

	@Override
	final byte function() {
		return 0x4a;
	}

	@Override
	final void onNode(ZwaveResponse node) {
		this.node = node;
	}

	@Override
	final void onDone() {
		busy = false;
		if (node != null) {
			LinkedList added = new LinkedList();
			added.add(node);
			// Clearing it keeps a later onDone with no new node from registering the same node
			// twice.
			node = null;
			listener.progress(++count);
			manager.registerIncludedNodes(added, false);
		}
		// requestStop during an add only sets stopping; this is where that stop takes effect.
		if (stopping)
			end(true);
		else
			send(MODE_ANY, true);
	}

	@Override
	final void onEnd() {
		manager.onInclusionFinished(this);
	}
}
