/*
 * A startup step that creates the handler of "net" devices, gives it the HafManager as its
 * lifecycle and completes at once.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.net.NetNodeManager;

final class NetNodeStep extends ChainTask {
	final HafManager manager;

	NetNodeStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		// The handler of "net" devices; DeviceStep gives it the registry they are loaded into.
		this.manager.netManager = new NetNodeManager();
		this.manager.netManager.setManager(this.manager);
		callback.complete();
	}
}
