/*
 * Refreshes devices when the cloud client reports a channel update, but only while the manager's
 * started flag is set. A successful refresh clears the flag through StatusReportCallback, and
 * onConnected sets it again.
 */
package com.dorlelia.haf.protocol;

import android.os.Handler;

import com.dorlelia.haf.session.ChannelInfo;
import com.dorlelia.haf.session.NetworkListener;

import java.net.InetSocketAddress;

final class CameraStatusListener extends NetworkListener {
	final CameraStep step;

	CameraStatusListener(CameraStep cameraStep) {
		this.step = cameraStep;
	}

	@Override
	public final void onChannelUpdated(InetSocketAddress inetSocketAddress, ChannelInfo channelInfo) {
		if (this.step.manager.deviceManager != null && this.step.manager.started) {
			// The new Handler binds to the thread delivering the update, so the refresh result is
			// posted back to that thread's looper.
			this.step.manager.deviceManager.refreshDevices(true, new StatusReportCallback(this, new Handler(), "report updated device status"));
		}
	}

	@Override
	public final void onConnected() {
		this.step.manager.started = true;
	}
}
