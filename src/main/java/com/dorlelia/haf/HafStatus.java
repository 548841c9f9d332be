/*
 * The five lifecycle values passed to onStateChanged.
 */
package com.dorlelia.haf;

/** State of the backend that HafService reports. */
public enum HafStatus {
	STOPPED, STARTING, STARTED, STOPPING, UPGRADE_REQUIRED
}
