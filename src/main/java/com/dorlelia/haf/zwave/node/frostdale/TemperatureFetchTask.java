/*
 * Chain step that asks the FDN1000 temperature sensor for a reading, passing the step's callback
 * to temperatureSensor.get; the reported value itself arrives through TemperatureListener.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class TemperatureFetchTask extends ChainTask {
	final FDN1000 node;

	TemperatureFetchTask(FDN1000 node, String name) {
		super(name);
		this.node = node;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.node.temperatureSensor.get(callback);
	}
}
