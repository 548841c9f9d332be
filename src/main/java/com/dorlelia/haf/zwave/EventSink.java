/*
 * Implemented by whatever shows the gateway's role; CapabilitiesCallback calls it after storing
 * the roles.
 */
package com.dorlelia.haf.zwave;

/**
 * Told when the controller capabilities were read again, with whether the gateway is a controller.
 */
public interface EventSink {
	public abstract void onCapabilityChanged(boolean isController);
}
