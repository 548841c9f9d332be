/*
 * The three connection states HafService passes to onConnectionStateChanged.
 */
package com.dorlelia.haf;

/** Connection state that HafService reports. */
public enum ConnectionState {
	DISCONNECTED, CONNECTED, VERSION_DOWNGRADED
}
