package com.dorlelia.haf.zwave;

/** Reads the controller capabilities again. */
final class ControllerInitHandler extends GetCapabilitiesTask {

	ControllerInitHandler(ZwaveNodeManager manager, String message) {
		super(manager, message);
	}
}
