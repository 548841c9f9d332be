package com.dorlelia.haf.protocol;

/**
 * Told of module events, on the manager's handler. Each method does nothing unless overridden.
 */
public abstract class ModuleEventListener {
	/** The module stopped (fireStopped). */
	public void onStopped() {
	}

	/** The system info was replaced (set_location). */
	public void onSystemInfo() {
	}

	/** The module is not usable (109) and its software should be checked. */
	public void onUpgradeCheck() {
	}
}
