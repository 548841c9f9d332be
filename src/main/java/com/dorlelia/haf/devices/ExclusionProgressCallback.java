/*
 * Forwards each progress notification from a node removal to the coordinator, which reports it
 * under EXCLUSION_PROGRESS with the value that getProgress returns.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.zwave.NodeProgressCallback;

final class ExclusionProgressCallback extends NodeProgressCallback {

	final CoordinatorComponent coordinator;

	ExclusionProgressCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onProgress() {
		this.coordinator.reportProgress(Command.EXCLUSION_PROGRESS, this.getProgress());
	}
}
