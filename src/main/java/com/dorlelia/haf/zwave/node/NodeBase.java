/*
 * Gives generic drivers lookups into the probed JSON info and a flag for S0. flags scans the array
 * stored under a key for a class byte and returns 1 or 0; getFlags reads "ccs" and getSecureFlags
 * reads "sccs". isSecure stays false until setupSecurity is called.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the generic drivers, which pick their command classes from the probed node info: "ccs"
 * (command classes of the node information) and "sccs" (those the node supports under S0).
 */
public class NodeBase extends ZwaveNode {
	private boolean secured;

	public NodeBase(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler, JSONObject info) {
		super(nodeId, controller, transport, scheduler);
		// Replaces the inherited info with the probed record, so the lookups below read that
		// record.
		this.info = info;
	}

	private int flags(String key, byte commandClass) {
		JSONArray classes = info.optJSONArray(key);
		for (int i = 0; classes != null && i < classes.length(); i++)
			if ((byte) classes.optInt(i) == commandClass)
				return 1;
		return 0;
	}

	/** Nonzero when the node lists the command class. */
	protected final int getFlags(byte commandClass) {
		return flags("ccs", commandClass);
	}

	/** Nonzero when the node supports the command class under S0. */
	protected final int getSecureFlags(byte commandClass) {
		return flags("sccs", commandClass);
	}

	/** The node talks S0: it gets the network key. */
	protected final void setupSecurity() {
		secured = true;
	}

	@Override
	protected boolean isSecure() {
		return secured;
	}

	/** Completion handler of classes whose unsolicited requests nobody waits for. */
	protected final ApiCallback aDummyAssocCompletionHandler() {
		return new ApiCallback(null, "assoc completion", null);
	}
}
