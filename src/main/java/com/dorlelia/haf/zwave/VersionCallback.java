/*
 * Completes done from onStart, once the version command has run, and fails done with 104 from
 * onAbort.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.controller.VersionInfoCommand;

/** Logs the stick's library version (ZW_GET_VERSION 0x15). */
final class VersionCallback extends VersionInfoCommand {

	final ApiCallback done;

	VersionCallback(ApiCallback done) {
		super(null);
		this.done = done;
	}

	@Override
	public final void onStart() {
		done.complete();
	}

	@Override
	public final void onAbort() {
		done.fail(104);
	}
}
