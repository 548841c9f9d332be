/*
 * Reacts to three module events. A stop tears the service down and ends it, a system-info event
 * forwards the backend's current info to every listener, and an upgrade-check event starts a
 * version check. All the state involved lives on the service, reached through
 * probeCallback.service.
 */
package com.dorlelia.haf;

import com.dorlelia.haf.protocol.ModuleEventListener;

/**
 * Module events for one backend. Each handler reaches the service through the probe callback.
 */
final class ModuleEventHandler extends ModuleEventListener
{

	final ModuleProbeCallback probeCallback;
	
	ModuleEventHandler(final ModuleProbeCallback moduleProbeCallback) {
	    this.probeCallback = moduleProbeCallback;
	}
	
	@Override
	public final void onStopped() {
	    // Same order as a USB detach: STOPPING and NOT_PROBED, then shutdown, then stop.
	    this.probeCallback.service.setState(HafStatus.STOPPING);
	    // The field is set before the listeners are notified, so any listener that reads
	    // probeState already sees NOT_PROBED.
	    this.probeCallback.service.probeState = ProbeState.NOT_PROBED;
	    for (final HafServiceListener listener : probeCallback.service.listeners) {
	        listener.onProbeStateChanged(ProbeState.NOT_PROBED);
	    }
	    this.probeCallback.service.shutdown();
	    this.probeCallback.service.stopSelf();
	}
	
	@Override
	public final void onSystemInfo() {
	    // Ignored once the backend has been closed.
	    if (this.probeCallback.service.backend != null) {
	        // The info is read once, so every listener receives the same object.
	        final SystemInfo info = this.probeCallback.service.backend.getSystemInfo();
	        for (final HafServiceListener listener : this.probeCallback.service.listeners) {
	            listener.onSystemInfoChanged(info);
	        }
	    }
	}
	
	@Override
	public final void onUpgradeCheck() {
	    // Each upgrade-check event starts a new VersionCheckTask thread.
	    this.probeCallback.service.checkVersion(new UpgradeCheckCallback(this, this.probeCallback.service.handler, "software upgrade check"));
	}
}
