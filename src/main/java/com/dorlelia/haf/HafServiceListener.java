/*
 * Base class with empty callbacks, so a listener overrides only the state, connection, probe or
 * system-info changes it needs.
 */
package com.dorlelia.haf;

/**
 * Told of HafService's state changes. Each method does nothing unless overridden.
 */
public abstract class HafServiceListener {
	public void onStateChanged(HafStatus status) {
	}

	public void onConnectionStateChanged(ConnectionState state) {
	}

	public void onProbeStateChanged(ProbeState state) {
	}

	public void onSystemInfoChanged(SystemInfo info) {
	}
}
