/*
 * Drives ZwaveNodeManager through a started link to a UsbStick. It covers network start, inclusion
 * and exclusion, S0 setup of a known product, reporting of unknown products to a CloudStandIn that
 * ServiceClient is pointed at, reload from saved config, factory reset and overlapping network
 * updates. Every callback made here appends its name to results, followed by "failed" or a
 * progress count, so tests can wait on events and compare their exact order. The manager's network
 * updater is replaced by a Lifecycle that does nothing.
 */
package com.dorlelia.haf.zwave;

import static com.dorlelia.haf.zwave.ZwaveControllerTest.startLink;
import static com.dorlelia.haf.zwave.ZwaveControllerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dorlelia.haf.Constants;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.Lifecycle;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.UsbStick;
import com.dorlelia.host.UsbStickConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class ZwaveNodeManagerTest {
	/**
	 * Names appended by the callbacks in the order they fire; read and compared by the tests.
	 */
	private final List<String> results = new ArrayList<>();
	private final DeviceManager registry = new DeviceManager();
	private CloudStandIn cloud;
	private UsbStick stick;

	/**
	 * onFailure ignores the code and records only the name followed by "failed".
	 */
	private ApiCallback callback(final String name) {
		return new ApiCallback(null, name, null) {
			@Override
			public void onSuccess() {
				results.add(name);
			}

			@Override
			public void onFailure(int code) {
				results.add(name + " failed");
			}
		};
	}

	private NodeProgressCallback progress(final String name) {
		return new NodeProgressCallback(null, name, null) {
			@Override
			public void onProgress() {
				// Appends the name and the progress count, so the first included node shows as
				// "included 1".
				results.add(name + " " + getProgress());
			}
		};
	}

	private ZwaveNodeManager manager() throws InterruptedException {
		ZwaveNodeManager manager = new ZwaveNodeManager(startLink(), null);
		manager.setIdentityRegistry(registry);
		// A Lifecycle whose start and stop do nothing, so an update started here does no updater
		// work of its own.
		manager.setNetworkUpdater(new Lifecycle() {
			@Override
			public void start() {
			}

			@Override
			public void stop() {
			}
		});
		return manager;
	}

	/** A node of no known product joins at the inclusion the manager starts. */
	private ZwaveNodeManager include() throws InterruptedException {
		stick = UsbStick.attach();
		// Node id 0 with the last flag set. The inclusion test expects the stick to give it id 2,
		// and the header says no product matches 0x7fff.
		stick.addNode(0, 0x7fff, 1, 1, new byte[] {4, 0x10, 1}, new byte[] {0x25, 0x72}, true);
		ZwaveNodeManager manager = manager();
		manager.startInclusion(callback("inclusion started"), progress("included"), callback("inclusion done"));
		return manager;
	}

	@Test
	public void startNetworkReadsTheSticksIdentityAndNodeList() throws Exception {
		UsbStick stick = UsbStick.attach();
		stick.addNode(5, 0x7fff, 1, 1, new byte[] {4, 0x10, 1}, new byte[] {0x25, 0x72}, false);
		final ZwaveNodeManager manager = manager();
		manager.startNetwork(new JSONObject(), callback("started"));
		waitFor(() -> results.contains("started"));
		// The list holds 1 as well as the added node 5.
		assertEquals(Arrays.asList(1, 5), manager.nodeIds);
		assertEquals(Constants.ROLE_PRIMARY, manager.getRole());
	}

	@Test
	public void inclusionAddsTheOfferedNodeAndExclusionRemovesIt() throws Exception {
		final ZwaveNodeManager manager = include();
		waitFor(() -> manager.nodes.size() == 1);
		ZwaveNode node = (ZwaveNode) manager.nodes.getFirst();
		assertEquals(2, node.getNodeId());
		assertEquals(0x7fff, node.getDetails().optInt("manufacturer"));	// the probe's report came through
		assertNotNull(stick.node(2));
		manager.stopInclusion();
		waitFor(() -> results.contains("inclusion done"));
		// The exact order is: start, one progress step, then done, which comes only after
		// stopInclusion.
		assertEquals("[inclusion started, included 1, inclusion done]", results.toString());

		// stick.leave runs before startRemoval. The removal must then empty nodes, drop node 2
		// from the stick and report one excluded node as the last event.
		stick.leave(2);
		manager.startRemoval(callback("exclusion started"), progress("excluded"), callback("exclusion done"));
		waitFor(() -> manager.nodes.isEmpty());
		assertNull(stick.node(2));
		assertEquals("excluded 1", results.get(results.size() - 1));
	}

	/** The cloud the service calls reach. */
	private void cloud() throws Exception {
		cloud = new CloudStandIn();
		ServiceClient.init("token", "client", "secret");
		// Service calls from here on go to the CloudStandIn's url.
		ServiceClient.setBaseUrl(cloud.url());
	}

	@After
	public void stopCloud() {
		// Only tests that called cloud() set it, so the others skip this teardown.
		if (cloud != null) {
			ServiceClient.clear();
			cloud.stop();
		}
	}

	/** The only device the cloud holds, once it holds one. */
	private JSONObject cloudDevice() throws Exception {
		// Waits until the cloud holds exactly one device, then returns the value under its only
		// key.
		waitFor(() -> cloud.show().optJSONObject("devices").length() == 1);
		JSONObject devices = cloud.show().getJSONObject("devices");
		return devices.getJSONObject(devices.keys().next());
	}

	@Test
	public void includedNodeBecomesACloudDeviceWithItsStatesAfterTheS0KeyExchange() throws Exception {
		cloud();
		UsbStick stick = UsbStick.attach();
		// a door lock of a product driver: S0 (0x98) and the classes the driver reads
		stick.addNode(0, 0x003B, 0x6341, 0x5044, new byte[] {4, 0x40, 3}, new byte[] {0x62, 0x63, 0x70, 0x71, 0x72, 0x75,
				(byte) 0x80, (byte) 0x85, (byte) 0x86, (byte) 0x98}, true);
		final ZwaveNodeManager manager = manager();
		// Unlike include, this test starts the network before inclusion.
		manager.startNetwork(new JSONObject(), callback("started"));
		waitFor(() -> results.contains("started"));
		manager.startInclusion(callback("inclusion started"), progress("included"), callback("inclusion done"));
		JSONObject device = cloudDevice();
		// security_failed must be false, and the first component's lock_mode state must read
		// "unsecured".
		assertFalse(device.getJSONObject("info").getBoolean("security_failed"));
		assertEquals("unsecured", device.getJSONArray("components").getJSONObject(0).getJSONObject("states").get("lock_mode"));
	}

	@Test
	public void nodeOfNoKnownProductIsReportedUnknownOnce() throws Exception {
		cloud();
		include();
		cloudDevice();	// its setup is over
		// Exactly one entry under held.unknown after setup, so the unknown product was reported
		// once.
		assertEquals(1, cloud.show().getJSONObject("held").getJSONArray("unknown").length());
	}

	@Test
	public void includedNodeIsLoadedAgainFromTheSavedConfig() throws Exception {
		final ZwaveNodeManager manager = include();
		waitFor(() -> manager.nodes.size() == 1);
		// A fresh ZwaveController that is never started, so loading the saved devices must work
		// without a running link.
		ZwaveNodeManager restarted = new ZwaveNodeManager(new ZwaveController(), null);
		DeviceManager loaded = new DeviceManager();
		restarted.setIdentityRegistry(loaded);
		loaded.addHandler(restarted);
		// registry.toJson is the first manager's saved config, loaded into a new registry that is
		// wired to the new manager.
		loaded.load(registry.toJson(new JSONObject()), new EventDispatcher());
		assertNotNull(restarted.findNode((byte) 2));
	}

	@Test
	public void factoryResetReportsTheResetThenSetsDefault() throws Exception {
		UsbStick stick = UsbStick.attach();
		final ZwaveNodeManager manager = manager();
		manager.resetController(callback("reset"));
		waitFor(() -> results.contains("reset"));
		// subList skips the probe's request. What follows must be a ZW_SEND_DATA to node 0xFF with
		// payload 5A 01, then function 0x42, and nothing else.
		assertEquals("[13 FF 02 5A 01, 42]", functions(stick.requests.subList(1, stick.requests.size())));
	}

	/** Each request as its function id and, for ZW_SEND_DATA, node, length and payload. */
	private static String functions(List<byte[]> requests) {
		List<String> out = new ArrayList<>();
		for (byte[] r : requests)
			out.add(r[0] == 0x13 ? String.format("13 %02X %02X %02X %02X", r[1], r[2], r[3], r[4]) : String.format("%02X", r[0]));
		return out.toString();
	}

	@Test
	public void networkUpdateAskedWhileOneRunsFailsAtOnce() throws Exception {
		final ZwaveNodeManager manager = include();
		waitFor(() -> manager.nodes.size() == 1);
		manager.startNetworkUpdate(callback("update started"), callback("update done"));
		// Asked while the first update still runs. This request must fail through onFailure, while
		// the first update still completes.
		manager.updateNetwork(true, callback("second update"));
		waitFor(() -> results.contains("update done") && results.contains("second update failed"));
	}
}
