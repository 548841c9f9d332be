/*
 * Fallback driver for a node that no driver matches: it keeps the info it was given, makes no
 * components and reports the model name Unknown.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;

import org.json.JSONObject;

/** A node no driver supports: it keeps its info, has no components and is reported as unknown. */
public class UnknownNode extends ZwaveNode {
	public UnknownNode(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler, JSONObject info) {
		super(nodeId, controller, transport, scheduler);
		// Replaces the empty info object that the base class starts with.
		this.info = info;
	}

	@Override
	protected String getModelName() {
		return "Unknown";
	}
}
