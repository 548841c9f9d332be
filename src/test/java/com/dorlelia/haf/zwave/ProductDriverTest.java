/*
 * Loads the PRODUCTS rows as stored Z-Wave devices through StickNetwork's start. Each test then
 * feeds frames into the stick as if a node sent them and checks what reaches the components, or
 * applies states to components and waits for the frame the node is sent. StickNetwork's report
 * injects a node frame, reads checks a component state, and sent and next match an outgoing frame
 * by its leading bytes, with next also returning it. For secure nodes, sentSecure plays the node's
 * side of S0 instead: it answers the nonce get and decrypts the encapsulated command.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlelia.haf.device.Lifecycle;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.node.timevalve.HY1505A;
import com.dorlelia.host.UsbStickConnection;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The product drivers of dorlelia, timevalve, amc, everspring, frostdale, allegion, electronic,
 * tronico and fibaro, chosen by the product factory for stored devices on the stand-in stick:
 * each report ends as a reading on the device's component, each command as a frame to the node.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class ProductDriverTest extends StickNetwork {
	/** node id, manufacturer, product type, product id */
	static final int[][] PRODUCTS = {{20, 0x014D, 0x0001, 0x0001}, {21, 0x014D, 0x0100, 0x0005}, {22, 0x022A, 0x0100, 0x0100},
			{23, 0x014D, 0x0201, 0x0001}, {24, 0x014D, 0x0101, 0x0100}, {25, 0x0111, 0x2000, 0x0002}, {26, 0x0111, 0x2000, 0x0001},
			{27, 0x0060, 0x0002, 0x0001}, {28, 0x0110, 0x6469, 0x0031}, {29, 0x0110, 0x7332, 0x0031}, {30, 0x003B, 0x6341, 0x5044},
			{31, 0x0033, 0x5250, 0x3031}, {32, 0x0111, 0x3000, 0x0050}, {33, 0x010F, 0x0800, 0x1001}};

	@Before
	public void start() throws Exception {
		start(new JSONObject().put("devices", products(PRODUCTS)));
	}

	/** Answers the gateway's S0 nonce get and returns the command it then sends, decrypted. */
	private byte[] sentSecure(int node) throws Exception {
		// The gateway first asks the node for a nonce; the eight bytes reported next become the
		// second half of the IV.
		next(node, 0x98, 0x40);
		byte[] nonce = {11, 12, 13, 14, 15, 16, 17, 18};
		report(node, 0x98, 0x80, 11, 12, 13, 14, 15, 16, 17, 18);
		byte[] frame = next(node, 0x98, 0x81);
		// The IV is the 8-byte sender nonce at frame bytes 2 to 9, followed by the nonce reported
		// above.
		byte[] iv = Arrays.copyOf(Arrays.copyOfRange(frame, 2, 10), 16);
		System.arraycopy(nonce, 0, iv, 8, 8);
		Cipher ofb = Cipher.getInstance("AES/OFB/NoPadding");
		// The AES key is derived from the network key with 0xAA; OFB needs no padding, so the
		// plaintext is as long as the ciphertext.
		ofb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derive(networkKey(), 0xAA), "AES"), new IvParameterSpec(iv));
		// The ciphertext runs from byte 10 to nine bytes before the end, leaving out the trailing
		// nonce id and 8-byte MAC; for a 22-byte frame that is bytes 10 to 12. The first decrypted
		// byte is dropped and the rest is the command.
		byte[] plain = ofb.doFinal(Arrays.copyOfRange(frame, 10, frame.length - 9));
		return Arrays.copyOfRange(plain, 1, plain.length);
	}

	@Test
	public void sensorReportsBecomeReadings() throws Exception {
		// DKN1000: smoke event 2 is on, 77 °F is 25 °C
		report(20, 0x71, 0x05, 0, 0, 0, 0xFF, 0x01, 0x02, 0);
		reads(20, 0, "oper", "on");
		// 0x0A means no decimals, scale 1 (Fahrenheit) and two value bytes; 0x004D is 77 °F, read
		// as 25.0 °C.
		report(20, 0x31, 0x05, 0x01, 0x0A, 0x00, 0x4D);
		reads(20, 6, "value", 25.0);
		// SRZ6100: motion (binary sensor) and luminance
		report(25, 0x30, 0x03, 0xFF);
		reads(25, 0, "oper", "on");
		// 0x2A is 42.
		report(25, 0x31, 0x05, 0x03, 0x01, 0x2A);
		reads(25, 1, "value", 42.0);
		// SRZ2100: door (basic) and the second contact (binary sensor)
		report(26, 0x20, 0x01, 0xFF);
		reads(26, 0, "oper", "on");
		report(26, 0x30, 0x03, 0xFF);
		reads(26, 1, "oper", "on");
		// SM103: door (basic set)
		report(27, 0x20, 0x01, 0xFF);
		reads(27, 0, "oper", "on");
		// FGMS001: motion (typed binary sensor) and temperature
		report(33, 0x30, 0x03, 0xFF, 0x0C);
		reads(33, 0, "oper", "on");
		// 0x22 means one decimal place and two value bytes; 0x00D2 is 210, read as 21.0.
		report(33, 0x31, 0x05, 0x01, 0x22, 0x00, 0xD2);
		reads(33, 2, "value", 21.0);
	}

	@Test
	public void switchesAndDimmersReportAndObey() throws Exception {
		// Diffuser: remaining time (parameter 3); light level 50 is sent as 49
		report(23, 0x70, 0x06, 0x03, 0x04, 0, 0, 0x01, 0x2C);
		reads(23, 0, "value", 300);
		component(23, 1).applyState(new JSONObject("{\"admin\":\"on\",\"level\":50}"));
		// The app's level goes out one lower, 50 as 49.
		sent(23, 0x26, 0x01, 49);
		// FDN1000: level 50 reads 51; temperature on endpoint 1; level 60 is sent as 59
		report(28, 0x26, 0x03, 50);
		// FDN1000 also reads a reported level one higher, 50 as 51.
		reads(28, 0, "level", 51);
		// The report is encapsulated from endpoint 1 to endpoint 0; 0x00FA is 250 with one decimal
		// place, read as 25.0 on component 1.
		report(28, 0x60, 0x0D, 0x01, 0x00, 0x31, 0x05, 0x01, 0x22, 0x00, 0xFA);
		reads(28, 1, "value", 25.0);
		component(28, 0).applyState(new JSONObject("{\"admin\":\"on\",\"level\":60}"));
		sent(28, 0x26, 0x01, 59);
		// FDN2200: the second switch is endpoint 1
		report(29, 0x60, 0x0D, 0x01, 0x00, 0x25, 0x03, 0xFF);
		reads(29, 1, "oper", "on");
		component(29, 1).applyState(new JSONObject("{\"admin\":\"off\"}"));
		// Component 1 is addressed as destination endpoint 1 in the multi channel frame.
		sent(29, 0x60, 0x0D, 0x00, 0x01, 0x25, 0x01, 0x00);
		// ABMHZv2 blind motor
		report(31, 0x26, 0x03, 0);
		reads(31, 0, "oper", "off");
		component(31, 0).applyState(new JSONObject("{\"admin\":\"on\",\"level\":80}"));
		sent(31, 0x26, 0x01, 79);
		// Tronico curtain: current position (proprietary), target position
		report(32, 0x91, 0x02, 0x00, 30);
		reads(32, 0, "level", 30);
		component(32, 0).applyState(new JSONObject("{\"admin\":\"on\",\"level\":70}"));
		// Target 70 goes out as 69 in the proprietary frame.
		sent(32, 0x91, 0x01, 0x00, 69);
	}

	@Test
	public void secureValvePlugAndLock() throws Exception {
		// Node 22's manufacturer and product pick the HY1505A driver class.
		assertTrue(manager.findNode((byte) 22) instanceof HY1505A);
		// GasLock: valve state, overheat, timer; close the valve, set the timer
		report(21, 0x25, 0x03, 0xFF);
		reads(21, 0, "oper", "on");
		report(21, 0x71, 0x05, 0, 0, 0, 0xFF, 0x04, 0x02, 0);
		reads(21, 1, "oper", "on");
		// 0x0960 is 2400 seconds.
		report(21, 0x70, 0x06, 0x03, 0x04, 0, 0, 0x09, 0x60);
		reads(21, 0, "value", 2400);
		component(21, 0).applyState(new JSONObject("{\"admin\":\"off\"}"));
		assertArrayEquals(bytes(0x25, 0x01, 0x00), sentSecure(21));
		component(21, 0).applyState(new JSONObject("{\"value\":600}"));
		// 600 seconds goes out as 0x0258 in 4-byte parameter 3.
		assertArrayEquals(bytes(0x70, 0x04, 0x03, 0x04, 0, 0, 0x02, 0x58), sentSecure(21));
		// PowerStrip: power of outlet 2, switch outlet 1 on
		report(24, 0x60, 0x0D, 0x02, 0x00, 0x32, 0x02, 0x21, 0x32, 0x00, 0x7B);
		reads(24, 1, "w", 12.3);
		component(24, 0).applyState(new JSONObject("{\"admin\":\"on\"}"));
		assertArrayEquals(bytes(0x60, 0x0D, 0x00, 0x01, 0x25, 0x01, 0xFF), sentSecure(24));
		// BE469NX: manual lock (access control event 1), unlock and a user code from the cloud
		report(30, 0x71, 0x05, 0, 0, 0, 0xFF, 0x06, 0x01, 0);
		reads(30, 0, "lock_mode", "secured");
		component(30, 0).applyState(new JSONObject("{\"lock_mode\":\"unsecured\"}"));
		assertArrayEquals(bytes(0x62, 0x01, 0x00), sentSecure(30));
		component(30, 0).applyState(new JSONObject("{\"user_codes\":{\"3\":{\"code\":\"1234\",\"mode\":\"anytime\"}}}"));
		// User 3 with status 1 and the code as its ASCII digits.
		assertArrayEquals(bytes(0x63, 0x01, 3, 1, '1', '2', '3', '4'), sentSecure(30));
	}

	@Test
	public void includedRollerShutterIsSetUp() throws Exception {
		// The node is added with id 0, and the included node is then found as node 2.
		stick.addNode(0, 0x010F, 0x0301, 0x1001, new byte[] {4, 0x11, 6}, new byte[] {0x26, 0x70, 0x72}, true);
		// The network updater is replaced with one that does nothing on start and stop.
		manager.setNetworkUpdater(new Lifecycle() {
			@Override
			public void start() {
			}

			@Override
			public void stop() {
			}
		});
		manager.startInclusion(new ApiCallback(null, "added", null), new NodeProgressCallback(null, "included", null),
				new ApiCallback(null, "started", null));
		ZwaveControllerTest.waitFor(() -> manager.findNode((byte) 2) != null);
		// Each sent waits for one configuration set to the new node, given as parameter, size byte
		// and value.
		sent(2, 0x70, 0x04, 14, 1, 0);
		sent(2, 0x70, 0x04, 18, 1, 16);
		sent(2, 0x70, 0x04, 22, 0x82, 0, 0);
		sent(2, 0x70, 0x04, 17, 1, 16);
		sent(2, 0x70, 0x04, 12, 0x82, 0, 0);
		sent(2, 0x70, 0x04, 13, 1, 1);
		sent(2, 0x70, 0x04, 30, 1, 2);
		sent(2, 0x70, 0x04, 50, 1, 0);
		sent(2, 0x70, 0x04, 29, 1, 0);
		manager.stopInclusion();
	}

	@Test
	public void curtainSetupFailsWhenItsPositionIsNotAnswered() throws Exception {
		// Node 32 is failed on the stick before setup; only onFailure is overridden, so the wait
		// ends only if setup fails.
		stick.fail(32);
		boolean[] failed = {false};
		manager.findNode((byte) 32).setup(new ApiCallback(null, "setup", null) {
			@Override
			public void onFailure(int code) {
				failed[0] = true;
			}
		});
		ZwaveControllerTest.waitFor(() -> failed[0]);
	}

	@Test
	public void diffuserLightColourIsSent() throws Exception {
		manager.findNode((byte) 23).getDevice().updateInfo(new JSONObject("{\"lightcolor\":\"red\"}"));
		// Red goes out as value 4 of 1-byte parameter 2.
		sent(23, 0x70, 0x04, 0x02, 0x01, 0x04);
	}

	@Test
	public void gasLockTimeoutLeavesRemainingTimeAndStepOfZeroIsTaken() throws Exception {
		// GasLock: 2400 s remaining (parameter 3), then its timeout of 600 s (parameter 1)
		report(21, 0x70, 0x06, 0x03, 0x04, 0, 0, 0x09, 0x60);
		reads(21, 0, "value", 2400);
		// A report of parameter 1 (0x0258, 600 s) follows; the check after the off report shows it
		// did not replace the remaining time.
		report(21, 0x70, 0x06, 0x01, 0x04, 0, 0, 0x02, 0x58);
		// SRZ6100, SM103: wake interval capabilities 60 to 86400 s, step 0
		for (int node : new int[] {25, 27})
			report(node, 0x84, 0x0A, 0, 0, 60, 0x01, 0x51, 0x80, 0, 0x0E, 0x10, 0, 0, 0);
		report(21, 0x25, 0x03, 0x00);
		reads(21, 0, "oper", "off");
		// 2400 is still the value after the valve reported off.
		assertEquals(2400, component(21, 0).getDetails().getJSONObject("states").get("value"));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("haf"))
			assertFalse(item.throwable instanceof ArithmeticException);
	}
}
