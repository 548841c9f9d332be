/*
 * Empty NodeMonitor that only keeps a reference to its manager.
 */
package com.dorlelia.haf.zwave;

final class NodeMonitorImpl implements NodeMonitor {

	final ZwaveNodeManager manager;

	NodeMonitorImpl(ZwaveNodeManager manager) {
		this.manager = manager;
	}
}
