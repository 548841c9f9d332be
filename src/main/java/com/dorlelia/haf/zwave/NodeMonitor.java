package com.dorlelia.haf.zwave;

/**
 * Listener for node events given to controller nodes.
 */
public interface NodeMonitor {
}
