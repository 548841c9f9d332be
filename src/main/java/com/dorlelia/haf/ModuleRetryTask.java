/*
 * Runnable whose run checks isBackendReady and then restarts either the whole backend or only its
 * startUp. Each retry gives the startup a new callback on the service's handler while keeping the
 * original probe callback.
 */
package com.dorlelia.haf;

/**
 * Tries the startup again after a failure: the whole backend when it was shut down, else only
 * its start.
 */
final class ModuleRetryTask implements Runnable
{
	final ModuleStartupCallback startupCallback;

	ModuleRetryTask(final ModuleStartupCallback startupCallback) {
	    this.startupCallback = startupCallback;
	}

	@Override
	public final void run() {
	    final HafService service = this.startupCallback.probeCallback.service;
	    if (!service.isBackendReady()) {
	        service.startBackend();
	    }
	    else {
	        service.backend.startUp(new ModuleStartupCallback(this.startupCallback.probeCallback, service.handler, "module startup"));
	    }
	}
}
