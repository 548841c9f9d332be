package com.dorlelia.haf;

/** Connection state that HafService reports. */
public enum Observer {
	DISCONNECTED, CONNECTED, VERSION_DOWNGRADED
}
