/*
 * Passes inclusion progress to the coordinator as INCLUSION_PROGRESS and then calls
 * stopCurrentMode. Every progress notification therefore also ends the current coordinator mode,
 * after the progress has been reported.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.zwave.NodeProgressCallback;

final class InclusionProgressCallback extends NodeProgressCallback {

	final CoordinatorComponent coordinator;

	InclusionProgressCallback(final CoordinatorComponent coordinator, final Handler handler, final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onProgress() {
		this.coordinator.reportProgress(Command.INCLUSION_PROGRESS, this.getProgress());
		this.coordinator.stopCurrentMode();
	}
}
