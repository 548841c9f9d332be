/*
 * Returned to clients that bind to the service, so they can call the HafService instance directly
 * through getService.
 */
package com.dorlelia.haf;

import android.os.Binder;

/** Binder that hands bound clients the service itself. */
public final class HafBinder extends Binder {
	private final HafService service;

	public HafBinder(HafService hafService) {
		this.service = hafService;
	}

	public final HafService getService() {
		return this.service;
	}
}
