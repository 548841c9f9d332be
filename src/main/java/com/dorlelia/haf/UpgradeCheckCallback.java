/*
 * Ends an upgrade check that ModuleEventHandler started. Success and failure do the same work:
 * mark the service UPGRADE_REQUIRED, reset the probe state to NOT_PROBED, tell listeners, then
 * close the backend. The wake lock is kept and the service is not stopped.
 */
package com.dorlelia.haf;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class UpgradeCheckCallback extends ApiCallback
{
	/**
	 * The service is reached through eventHandler.probeCallback.service.
	 */
	final ModuleEventHandler eventHandler;

	UpgradeCheckCallback(final ModuleEventHandler eventHandler, final Handler handler, final String name) {
		super(handler, name, null);
	    this.eventHandler = eventHandler;
	}
	
	@Override
	public final void onSuccess() {
		
	    this.eventHandler.probeCallback.service.setState(HafStatus.UPGRADE_REQUIRED);
	    
	    this.eventHandler.probeCallback.service.probeState = ProbeState.NOT_PROBED;
	    for (final HafServiceListener listener : eventHandler.probeCallback.service.listeners) {
	        listener.onProbeStateChanged(ProbeState.NOT_PROBED);
	    }
	    // Unlike shutdown, closeBackend leaves the state at UPGRADE_REQUIRED instead of resetting
	    // it to STOPPED.
	    this.eventHandler.probeCallback.service.closeBackend();
	}
	
	@Override
	public final void onFailure(final int reason) {
		
	    this.eventHandler.probeCallback.service.setState(HafStatus.UPGRADE_REQUIRED);
	    this.eventHandler.probeCallback.service.probeState = ProbeState.NOT_PROBED;
	    for (final HafServiceListener listener : eventHandler.probeCallback.service.listeners) {
	        listener.onProbeStateChanged(ProbeState.NOT_PROBED);
	    }
	    this.eventHandler.probeCallback.service.closeBackend();
	}
}
