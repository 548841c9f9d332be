/*
 * Handles the result of probing the module. On success, while the backend still exists, it
 * installs a ModuleEventHandler, marks the module PROBED for listeners, and starts it with a
 * ModuleStartupCallback. On failure it logs the code, passes through STOPPING, shuts the service
 * down and stops it.
 */
package com.dorlelia.haf;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.protocol.ApiCallback;

final class ModuleProbeCallback extends ApiCallback
{
	final HafService service;

	ModuleProbeCallback(final HafService service, final Handler handler, final String name) {
		super(handler, name, null);	    
	    this.service = service;
	}
	
	@Override
	public final void onSuccess() {
	    // If the backend was closed while the probe was pending, success does nothing.
	    if (this.service.isBackendReady()) {
	        this.service.backend.setListener(new ModuleEventHandler(this));
			
			// 상태값을 변경해준다 PROBED 값으로!
			// 모듈을 확인했다면 상태값반환은 PROBED 반환하도록 처리!
			this.service.probeState = ProbeState.PROBED;
		     // HafService has no setter for probeState, so the field is written and every listener
		     // is told here.
		     for (final HafServiceListener listener : this.service.listeners) {
		         listener.onProbeStateChanged(ProbeState.PROBED);
		     }
			
	        this.service.backend.startUp(new ModuleStartupCallback(this, this.service.handler, "module startup"));
	    }
	}
	
	@Override
	public final void onFailure(final int reason) {
		Log.e("haf", "failed to prepare module (code=" + reason + ")");
	    this.service.setState(HafStatus.STOPPING);
	    this.service.shutdown();
	    service.stopSelf();
	}
}
