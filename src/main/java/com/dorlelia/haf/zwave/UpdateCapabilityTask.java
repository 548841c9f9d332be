package com.dorlelia.haf.zwave;

/** Reads the controller capabilities again. */
final class UpdateCapabilityTask extends GetCapabilitiesTask {

	UpdateCapabilityTask(ZwaveNodeManager manager, String message) {
		super(manager, message);
	}
}
