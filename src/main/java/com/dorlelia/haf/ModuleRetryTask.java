package com.dorlelia.haf;

/**
 * Tries the startup again after a failure: the whole backend when it was shut down, else only
 * its start.
 */
final class ModuleRetryTask implements Runnable
{
	final ModuleRestartCallback restartCallback;

	ModuleRetryTask(final ModuleRestartCallback moduleRestartCallback) {
	    this.restartCallback = moduleRestartCallback;
	}

	@Override
	public final void run() {
	    final HafService service = this.restartCallback.probeCallback.service;
	    if (!service.isBackendReady()) {
	        service.startBackend();
	    }
	    else {
	        service.backend.startUp(new ModuleRestartCallback(this.restartCallback.probeCallback, service.handler, "module startup"));
	    }
	}
}
