/*
 * Receives the module startup result. Success sets STARTED, then CONNECTED, and installs a fresh
 * event handler. Code 108 only sets VERSION_DOWNGRADED with no retry. Any other failure schedules
 * ModuleRetryTask after two minutes, shutting the service down first unless the code is 106.
 */
package com.dorlelia.haf;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Receives the result of backend.startUp, which is called after a successful probe and on each
 * retry.
 */
final class ModuleStartupCallback extends ApiCallback
{
	
	final ModuleProbeCallback probeCallback;
	
	ModuleStartupCallback(final ModuleProbeCallback moduleProbeCallback, final Handler handler, final String name) {
		super(handler, name, null);
	    // Kept because it holds the service reference and because ModuleEventHandler is built from
	    // it.
	    this.probeCallback = moduleProbeCallback;
	}
	
	@Override
	public final void onSuccess() {
	    
		if (this.probeCallback.service.isBackendReady()) {
	        // STARTED is sent before CONNECTED, so a listener reacting to STARTED still reads the
	        // earlier connection state.
	        this.probeCallback.service.setState(HafStatus.STARTED);
	        this.probeCallback.service.setConnectionState(ConnectionState.CONNECTED);
	        this.probeCallback.service.backend.setListener(new ModuleEventHandler(this.probeCallback));
	    }
	}
	
	@Override
	public final void onFailure(final int reason) {
		Log.e("haf", "failed to startup module (code=" + reason + ")");
	    if (reason == 108) {
	        this.probeCallback.service.setConnectionState(ConnectionState.VERSION_DOWNGRADED);
	    }
	    else {
	        // With 106 the backend, wake lock and foreground stay up for the retry; other codes
	        // tear everything down first.
	        if (reason != 106) {
	            this.probeCallback.service.shutdown();
	        }
	        // 2분 뒤 다시 시도
	        this.probeCallback.service.handler.postDelayed(new ModuleRetryTask(this), 120000L);
	    }
	}
	
}
