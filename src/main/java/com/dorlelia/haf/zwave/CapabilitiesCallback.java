/*
 * When the capabilities response arrives, onStart copies the role bits into the manager's fields
 * and only then notifies the sink and completes done. The sink therefore already sees the new
 * roles.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.node.ControllerCapabilitiesCommand;

/**
 * Takes the roles from the controller capabilities (ZW_GET_CONTROLLER_CAPABILITIES 0x05: bit 0
 * secondary, 1 on another network, 3 real primary, 4 SUC) and tells the event sink.
 */
final class CapabilitiesCallback extends ControllerCapabilitiesCommand {

	final ZwaveNodeManager manager;
	final ApiCallback done;

	CapabilitiesCallback(ZwaveNodeManager manager, ApiCallback done) {
		this.manager = manager;
		this.done = done;
	}

	@Override
	public final void onStart() {
		manager.secondary = isSecondary();
		manager.busy = isOnOtherNetwork();
		manager.primary = isRealPrimary() || isSuc();
		// The sink is optional; with none set, the roles are still stored.
		if (manager.eventSink != null)
			manager.eventSink.onCapabilityChanged(manager.isController());
		done.complete();
	}

	@Override
	public final void onAbort() {
		// An aborted read fails the chain step with 104.
		done.fail(104);
	}
}
