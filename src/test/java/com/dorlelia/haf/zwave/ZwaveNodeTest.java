/*
 * Tests nodes as the manager builds them from stored devices: which driver each gets, how a get
 * waits for its report, and how S0 frames are decrypted and checked. JUnit runs this class's
 * @Before after StickNetwork's, so the stick already exists. It registers the product driver
 * Sensor and the generic driver Generic, adds nodes 7 to 11 to the stick, then loads five stored
 * devices through start. encapsulate builds S0 frames the way a node would, using the nonce the
 * gateway sent, which nonce finds, and keys from derive. Both drivers are removed after each test.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.node.UnknownNode;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;
import com.dorlelia.host.UsbStickConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Nodes through the stand-in stick, the controller link, the node manager and the device registry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class ZwaveNodeTest extends StickNetwork {
	/** A product driver, 0x7F00/0x0001/0x0001: a battery sensor, secure as node 7. */
	static final class Sensor extends ZwaveNode implements BatteryListener {
		final BatteryCommandClass battery;
		/**
		 * Every level received, in order, so tests can count repeats.
		 */
		final List<Integer> levels = new ArrayList<>();
		/**
		 * -1 until a report comes; tests reset it to -1 to wait for a fresh value.
		 */
		int level = -1;

		Sensor(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
			super(nodeId, controller, transport, scheduler);
			battery = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
			battery.setListener(this);
			addCommandClass(battery);
			// Node 7 gets the second option on and node 11 gets it off. The S0 tests use node 7,
			// and the plain-report test uses node 11.
			setOptions(false, nodeId == 7);
		}

		@Override
		public void onBatteryReport(byte level) {
			// Masks to 0..255, so a level byte of 0x80 reads as 128, not -128.
			this.level = level & 0xff;
			levels.add(this.level);
		}
	}

	/** A generic driver of generic class 0x40 that needs command class 0x31. */
	static final class Generic extends ZwaveNode {
		Generic(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler, JSONObject info) {
			super(nodeId, controller, transport, scheduler);
			// Throws unless the first listed command class is 0x31 (49). It needs a ccs array, and
			// optInt gives 0 when that array is empty.
			if (info.optJSONArray("ccs").optInt(0) != 0x31)
				throw new UnsupportedOperationException();
		}
	}

	@Before
	public void start() throws Exception {
		// Inserted at index 0 and removed by that index after each test. It matches manufacturer
		// 0x7F00 (32512), product type 1, product id 1.
		ProductFactory.PRODUCTS.add(0, new Object[] {(ProductFactory.Match) (m, t, p) -> m == 0x7F00 && t == 1 && p == 1, (ProductFactory.Driver) Sensor::new});
		NodeFactory.GENERIC.put(0x40, (NodeFactory.Driver) Generic::new);
		// All of nodes 7 to 11 carry the same ids and command classes 0x98 and 0x80 on the stick;
		// only their stored records differ.
		for (int id = 7; id <= 11; id++)
			stick.addNode(id, 0x7F00, 1, 1, new byte[] {4, 0x40, 1}, new byte[] {(byte) 0x98, (byte) 0x80}, false);
		// Nodes 7 and 11 match the product. Node 8 is gtype 64 (0x40) with ccs 49 (0x31), so
		// Generic accepts it. Node 9 is gtype 64 with ccs 38, so Generic throws. Node 10 is gtype
		// 16, which has no driver registered here.
		start(new JSONObject("{\"devices\":["
				+ "{\"type\":\"zwave\",\"id\":2,\"nodeid\":7,\"manufacturer\":32512,\"producttype\":1,\"productid\":1},"
				+ "{\"type\":\"zwave\",\"id\":3,\"nodeid\":8,\"manufacturer\":1,\"gtype\":64,\"ccs\":[49]},"
				+ "{\"type\":\"zwave\",\"id\":4,\"nodeid\":9,\"manufacturer\":1,\"gtype\":64,\"ccs\":[38]},"
				+ "{\"type\":\"zwave\",\"id\":5,\"nodeid\":10,\"manufacturer\":1,\"gtype\":16},"
				+ "{\"type\":\"zwave\",\"id\":6,\"nodeid\":11,\"manufacturer\":32512,\"producttype\":1,\"productid\":1}]}"));
	}

	@After
	public void forgetDrivers() {
		ProductFactory.PRODUCTS.remove(0);
		NodeFactory.GENERIC.remove(0x40);
	}

	@Test
	public void knownIdsGetTheProductDriverOthersGenericOrUnknown() {
		assertTrue(manager.findNode((byte) 7) instanceof Sensor);
		assertTrue(manager.findNode((byte) 11) instanceof Sensor);
		assertTrue(manager.findNode((byte) 8) instanceof Generic);
		// Generic's refusal of node 9 must end in an UnknownNode, not a failed load.
		assertTrue(manager.findNode((byte) 9) instanceof UnknownNode);
		assertTrue(manager.findNode((byte) 10) instanceof UnknownNode);
	}

	@Test
	public void getIsAnsweredAndItsReportParsedBeforeTheCallback() throws Exception {
		final Sensor sensor = (Sensor) manager.findNode((byte) 11);
		// A first report sets the level to 0x55. Level is then cleared, so only the get can make
		// the callback see 0x55 again.
		report(11, 0x80, 0x03, 0x55);
		ZwaveControllerTest.waitFor(() -> sensor.level == 0x55);
		sensor.level = -1;
		final int[] seen = {-1};
		sensor.battery.get(new ApiCallback(null, "battery", null) {
			@Override
			public void onSuccess() {
				// Records the level at callback time; 0x55 shows that the report was parsed before
				// onSuccess.
				seen[0] = sensor.level;
			}
		});
		ZwaveControllerTest.waitFor(() -> seen[0] == 0x55);
	}

	@Test
	public void secureFrameIsDecryptedWithTheNetworkKeyKeptInTheConfig() throws Exception {
		String stored = manager.toJson().getString("networkKey");
		// A second manager on an unstarted controller is started from the first manager's config.
		// It must keep the same networkKey, not make a new one.
		ZwaveNodeManager restarted = new ZwaveNodeManager(new ZwaveController(), null);
		restarted.startNetwork(manager.toJson(), new ApiCallback(null, "start", null));
		assertEquals(stored, restarted.toJson().getString("networkKey"));

		final Sensor sensor = (Sensor) manager.findNode((byte) 7);
		// nonce ignores requests before this index, so an older nonce cannot be picked.
		int sent = stick.requests.size();
		// The node asks for a nonce with 98 40. The gateway's answer is a ZW_SEND_DATA with 98 80,
		// which nonce finds.
		report(7, 0x98, 0x40);
		ZwaveControllerTest.waitFor(() -> nonce(sent) != null);
		byte[] key = networkKey();
		// Source 7, destination 1; the battery report inside carries the level 0x37.
		byte[] frame = encapsulate(key, nonce(sent), (byte) 7, (byte) 1, new byte[] {(byte) 0x80, 0x03, 0x37});
		stick.report(7, frame);
		ZwaveControllerTest.waitFor(() -> sensor.level == 0x37);

		// Built with the same gateway nonce as the first frame, then the last MAC byte is flipped.
		// Whichever check stops it, 0x38 must never reach the listener.
		frame = encapsulate(key, nonce(sent), (byte) 7, (byte) 1, new byte[] {(byte) 0x80, 0x03, 0x38});
		frame[frame.length - 1] ^= 1;
		stick.report(7, frame);
		// A plain report after the bad frame acts as a marker: once 0x20 arrives, the bad frame
		// has been dealt with.
		report(7, 0x80, 0x03, 0x20);
		ZwaveControllerTest.waitFor(() -> sensor.level == 0x20);
		assertFalse(sensor.levels.contains(0x38));
	}

	/** The nonce the gateway sent to node 7 (ZW_SEND_DATA of 98 80) after request index from. */
	private byte[] nonce(int from) {
		synchronized (stick.requests) {
			for (byte[] request : stick.requests.subList(from, stick.requests.size()))
				if (request[0] == 0x13 && request[1] == 7 && request[3] == (byte) 0x98 && request[4] == (byte) 0x80)
					return Arrays.copyOfRange(request, 5, 13);
		}
		return null;
	}

	/** S0 message encapsulation as the node makes it: AES-OFB payload and CBC-MAC. */
	private static byte[] encapsulate(byte[] key, byte[] receiverNonce, byte source, byte destination, byte[] payload) throws Exception {
		byte[] senderNonce = {1, 2, 3, 4, 5, 6, 7, 8};
		// The IV is the sender nonce followed by the receiver nonce, 8 + 8 = 16 bytes.
		byte[] iv = concat(senderNonce, receiverNonce);
		Cipher ofb = Cipher.getInstance("AES/OFB/NoPadding");
		ofb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derive(key, 0xAA), "AES"), new IvParameterSpec(iv));
		// A zero byte is put before the payload. OFB keeps the length, so a 3-byte payload
		// encrypts to 4 bytes.
		byte[] encrypted = ofb.doFinal(concat(new byte[] {0}, payload));
		// MAC input: the IV, the command byte 0x81, source, destination, the encrypted length,
		// then the encrypted data.
		byte[] authenticated = concat(concat(iv, new byte[] {(byte) 0x81, source, destination, (byte) encrypted.length}), encrypted);
		// Zero-padded up to a multiple of 16, so 16 + 4 + 4 = 24 bytes becomes 32.
		authenticated = Arrays.copyOf(authenticated, (authenticated.length + 15) / 16 * 16);
		Cipher cbc = Cipher.getInstance("AES/CBC/NoPadding");
		cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derive(key, 0x55), "AES"), new IvParameterSpec(new byte[16]));
		// CBC with a zero IV. The first 8 bytes of the last 16-byte block are taken as the MAC.
		byte[] mac = cbc.doFinal(authenticated);
		// Frame: 98 81, sender nonce, encrypted data, the receiver nonce's first byte, MAC. That
		// is 2 + 8 + 4 + 1 + 8 = 23 bytes for a 3-byte payload.
		return concat(concat(concat(new byte[] {(byte) 0x98, (byte) 0x81}, senderNonce), encrypted),
				concat(new byte[] {receiverNonce[0]}, Arrays.copyOfRange(mac, mac.length - 16, mac.length - 8)));
	}

	private static byte[] concat(byte[] a, byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(a, 0, a.length);
		out.write(b, 0, b.length);
		return out.toByteArray();
	}

	@Test
	public void secureFrameDeliveredTwiceIsTakenOnce() throws Exception {
		final Sensor sensor = (Sensor) manager.findNode((byte) 7);
		int sent = stick.requests.size();
		report(7, 0x98, 0x40);
		ZwaveControllerTest.waitFor(() -> nonce(sent) != null);
		byte[] frame = encapsulate(networkKey(), nonce(sent), (byte) 7, (byte) 1, new byte[] {(byte) 0x80, 0x03, 0x37});
		stick.report(7, frame);
		ZwaveControllerTest.waitFor(() -> sensor.level == 0x37);
		// The very same bytes again, nonce included; they must not be taken a second time.
		stick.report(7, frame);
		report(7, 0x80, 0x03, 0x20);
		ZwaveControllerTest.waitFor(() -> sensor.level == 0x20);
		// 0x37 must appear once in the history. The marker 0x20 arriving first shows the repeated
		// frame was already handled.
		assertEquals(1, Collections.frequency(sensor.levels, 0x37));
	}
}
