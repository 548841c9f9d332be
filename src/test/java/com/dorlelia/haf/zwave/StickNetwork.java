/*
 * Shared base for the Z-Wave node tests. Before each test a new UsbStick is attached, and a
 * subclass then calls start, which builds a ZwaveNodeManager on the controller link from
 * ZwaveControllerTest.startLink, waits for the network to start and only then loads stored devices
 * into the registry. Tests push node frames in with report and check what the gateway sent with
 * next and sent. next and sent share the seen cursor, so each recorded request is looked at once
 * per test. The @After stop relies on start having set manager.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertArrayEquals;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.dorlelia.host.UsbStick;

import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/**
 * Test helper: the stand-in stick, and stored devices loaded through the controller link, the node
 * manager and the device registry; reports from nodes and the frames sent to them.
 */
abstract class StickNetwork {
	UsbStick stick;
	ZwaveNodeManager manager;
	/**
	 * Registry the manager resolves identities through; the manager is also added to it as a
	 * handler, so loaded zwave devices reach the manager.
	 */
	final DeviceManager registry = new DeviceManager();
	/**
	 * Index of the first request in stick.requests that next has not yet examined. It only grows,
	 * so a request passed over by one call is never matched by a later one.
	 */
	int seen;

	@Before
	public void attach() {
		stick = UsbStick.attach();
	}

	@After
	public void stop() {
		// Needs start to have run, since manager is set only there.
		manager.stop();
	}

	/** Puts each {node id, manufacturer, product type, product id} on the stick and returns their stored devices. */
	JSONArray products(int[][] products) throws Exception {
		JSONArray devices = new JSONArray();
		for (int[] p : products) {
			// Every node gets the same fixed arguments after its four ids; only the given numbers
			// vary.
			stick.addNode(p[0], p[1], p[2], p[3], new byte[] {4, 0x10, 1}, new byte[0], false);
			// The stored device id is the node id plus 100, so node 7 is stored as device 107.
			devices.put(new JSONObject().put("type", "zwave").put("id", p[0] + 100).put("nodeid", p[0])
					.put("manufacturer", p[1]).put("producttype", p[2]).put("productid", p[3]));
		}
		return devices;
	}

	/** Starts the network on the stick, then loads the stored devices. */
	void start(JSONObject stored) throws Exception {
		manager = new ZwaveNodeManager(ZwaveControllerTest.startLink(), null);
		manager.setIdentityRegistry(registry);
		registry.addHandler(manager);
		// A one-element array, so the anonymous callback can set a flag that the lambda below
		// reads.
		final boolean[] started = {false};
		manager.startNetwork(new JSONObject(), new ApiCallback(null, "start", null) {
			@Override
			public void onSuccess() {
				started[0] = true;
			}
		});
		ZwaveControllerTest.waitFor(() -> started[0]);
		// Devices are loaded only after onSuccess has fired for the network start.
		registry.load(stored, new EventDispatcher());
	}

	/** The S0 network key the manager keeps in its config. */
	byte[] networkKey() throws Exception {
		// The config holds the key as hex text with two characters per byte, so "0a" becomes 10.
		// Fewer than 32 characters make substring throw.
		String hex = manager.toJson().getString("networkKey");
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++)
			key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return key;
	}

	/** An S0 key derived from the network key: the pattern block encrypted with it. */
	static byte[] derive(byte[] key, int pattern) throws Exception {
		// Sixteen copies of the pattern byte, encrypted as one AES block in ECB mode without
		// padding, give a 16-byte key. encapsulate uses pattern 0xAA for its encryption key and
		// 0x55 for its MAC key.
		byte[] block = new byte[16];
		Arrays.fill(block, (byte) pattern);
		Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
		ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return ecb.doFinal(block);
	}

	Component component(int node, int index) {
		// Copies the components into a list so that one can be picked by its position in the
		// collection's iteration order.
		return new ArrayList<>(manager.findNode((byte) node).getDevice().getComponents()).get(index);
	}

	/** Waits until the component's state has this value. */
	void reads(int node, int index, String name, Object value) throws InterruptedException {
		// Compares with equals against the stored value, so an Integer 5 does not match a Long 5.
		// The wait fails the test if its rounds run out.
		ZwaveControllerTest.waitFor(() -> value.equals(component(node, index).getDetails().optJSONObject("states").opt(name)));
	}

	void report(int node, int... command) {
		stick.report(node, bytes(command));
	}

	/**
	 * Keeps only the low byte of each int, so 0x98 becomes -104 as a byte and 0x1FF becomes -1.
	 */
	static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	/** The payload of the next ZW_SEND_DATA to the node that starts with these bytes (waits for it). */
	byte[] next(int node, int... start) throws InterruptedException {
		byte[] prefix = bytes(start);
		byte[][] found = {null};
		ZwaveControllerTest.waitFor(() -> {
			// Scans under the list's own lock, the same way nonce in ZwaveNodeTest does.
			synchronized (stick.requests) {
				// seen also moves past the matching request, so the next call starts after it.
				for (; found[0] == null && seen < stick.requests.size(); seen++) {
					byte[] r = stick.requests.get(seen);
					// A ZW_SEND_DATA request is laid out as function 0x13, node, payload length,
					// payload. Other requests, or ones to another node, count as empty and are
					// skipped. For {0x13, 7, 2, 0x80, 0x02, ...} the payload is {0x80, 0x02}.
					byte[] payload = r[0] == 0x13 && r[1] == node ? Arrays.copyOfRange(r, 3, 3 + (r[2] & 0xff)) : new byte[0];
					if (payload.length >= prefix.length && Arrays.equals(prefix, Arrays.copyOf(payload, prefix.length)))
						found[0] = payload;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the next ZW_SEND_DATA to the node whose payload starts with these bytes and checks it is all of them. */
	void sent(int node, int... payload) throws InterruptedException {
		// next matches only on the prefix, so this assert is what catches extra bytes after it.
		assertArrayEquals(bytes(payload), next(node, payload));
	}
}
