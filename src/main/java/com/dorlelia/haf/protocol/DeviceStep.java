/*
 * A startup step that builds a fresh DeviceManager and stores it on the HafManager. It wires every
 * device handler and the HafManager to that registry, adds the coordinator device, and then loads
 * the stored devices from the network config. It completes synchronously once loading returns.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.device.CoordinatorDevice;
import com.dorlelia.haf.devices.CoordinatorComponent;
import com.dorlelia.haf.device.DeviceManager;

final class DeviceStep extends ChainTask {
	final HafManager manager;

	DeviceStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		// NetNodeStep and NestStep create netManager and nestManager, so both must run before this
		// step.
		HafManager m = this.manager;
		DeviceManager registry = new DeviceManager();
		m.deviceManager = registry;
		// Each stored device goes to the first handler that takes its type.
		registry.addHandler(m.zwaveManager);
		registry.addHandler(m.netManager);
		registry.addHandler(m.nestManager);
		registry.addHandler(m.hueManager);
		registry.addHandler(m.cameraManager);
		m.zwaveManager.setIdentityRegistry(registry);
		m.zwaveManager.setNetworkUpdater(m);
		m.netManager.setRegistry(registry);
		m.nestManager.setRegistry(registry);
		m.hueManager.setRegistry(registry);
		m.cameraManager.setRegistry(registry);
		registry.setListener(m);
		// The coordinator is device 0, with its mode component that runs inclusion and exclusion.
		CoordinatorDevice coordinatorDevice = new CoordinatorDevice();
		coordinatorDevice.setController(m);
		m.coordinator = new CoordinatorComponent(coordinatorDevice, m.zwaveManager);
		registry.addDevice(coordinatorDevice);
		// Loading comes last because handlers add devices to the registry as profiles load, so
		// each handler needs its registry first.
		registry.load(m.network.getConfig(), m.network.getEventDispatcher());
		callback.complete();
	}
}
