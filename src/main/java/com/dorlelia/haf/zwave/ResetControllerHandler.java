package com.dorlelia.haf.zwave;

/** Reads the controller capabilities again. */
final class ResetControllerHandler extends GetCapabilitiesTask {

	ResetControllerHandler(ZwaveNodeManager manager, String message) {
		super(manager, message);
	}
}
