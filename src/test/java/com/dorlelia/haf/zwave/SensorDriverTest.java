/*
 * Builds a stick network from two kinds of row: PRODUCTS rows, which the product factory turns
 * into drivers, and GENERIC rows, which the node factory resolves from a stored generic class and
 * command class list. It checks readings and commands the same way as the product driver tests.
 * Setup tests queue the node's answers with report first, then run setup and check the frames it
 * sent: the wake interval get and set, the state or sensor gets, the battery get and the
 * no-more-information frame that lets the node sleep. Where a wake interval step of 0 is reported,
 * logs tagged haf are checked for ArithmeticException.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertFalse;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.host.UsbStickConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The drivers of visionsecurity, aeonlab, firstalert (chosen by the product factory) and the
 * generic drivers (chosen by the node factory from the stored generic class and command classes),
 * for stored devices on the stand-in stick: reports end as readings on the device's components,
 * commands as frames to the node, and the setup of a sleeping node ends with letting it sleep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class SensorDriverTest extends StickNetwork {
	/** node id, manufacturer, product type, product id */
	static final int[][] PRODUCTS = {{40, 0x0109, 0x2001, 0x0102}, {41, 0x0109, 0x2001, 0x0106}, {42, 0x0109, 0x2002, 0x0205},
			{43, 0x0109, 0x2021, 0x2101}, {44, 0x0109, 0x200F, 0x0F04}, {45, 0x0109, 0x1002, 0x0202}, {46, 0x0109, 0x200D, 0x0D03},
			{47, 0x0138, 0x0001, 0x0002}, {48, 0x0138, 0x0001, 0x0001}, {50, 0x86, 0x0102, 0x64}, {51, 0x86, 0x03, 0x08},
			{52, 0x86, 0x03, 0x06}, {53, 0x86, 0x03, 0x18}, {54, 0x86, 0x02, 0x09}, {55, 0x86, 0x02, 0x04}, {56, 0x86, 0x02, 0x1D}};

	/** node id, generic class, extra stored info (command classes "ccs" and what the driver reads) */
	static final Object[][] GENERIC = {{60, 0x11, "{ccs:[38,32]}"}, {61, 0x12, "{ccs:[32]}"},
			{62, 0x21, "{ccs:[49,128,132],sensors:[1]}"}, {63, 0x07, "{ccs:[113],notifications:[1]}"},
			{64, 0x10, "{ccs:[96],multi:[{gtype:8}]}"}, {65, 0x10, "{ccs:[96,132],multi:[{gtype:8}]}"}};

	@Before
	public void start() throws Exception {
		JSONArray devices = products(PRODUCTS);
		for (Object[] g : GENERIC) {
			int id = (Integer) g[0];
			// Generic nodes are added with manufacturer, product type and product 0 and their
			// generic class in the middle byte of the node info.
			stick.addNode(id, 0, 0, 0, new byte[] {4, (byte) (int) (Integer) g[1], 1}, new byte[0], false);
			// The ccs values are decimal command classes: 38 is 0x26, 32 is 0x20, 49 is 0x31, 113
			// is 0x71, 96 is 0x60 and 132 is 0x84. The strings use unquoted keys, which org.json
			// accepts. Device ids are the node id plus 100, so node 60 is device 160.
			devices.put(new JSONObject((String) g[2]).put("type", "zwave").put("id", id + 100).put("nodeid", id).put("gtype", g[1]));
		}
		start(new JSONObject().put("devices", devices));
	}

	/** Runs the node's setup and waits until it completed. */
	private void setup(int node) throws InterruptedException {
		boolean[] done = {false};
		// Only onSuccess is overridden; a failed setup leaves done false and the wait fails.
		manager.findNode((byte) node).setup(new ApiCallback(null, "setup", null) {
			@Override
			public void onSuccess() {
				done[0] = true;
			}
		});
		ZwaveControllerTest.waitFor(() -> done[0]);
	}

	@Test
	public void visionSecurityAndFirstAlertReportsBecomeReadings() throws Exception {
		// ZD2102 door (binary sensor), ZD2102vNoti door (access control event 22)
		report(40, 0x30, 0x03, 0xFF);
		reads(40, 0, "oper", "on");
		report(41, 0x71, 0x05, 0, 0, 0, 0xFF, 0x06, 22, 0);
		reads(41, 0, "oper", "on");
		// ZP3102 motion (home security event 8), ZP3111 77 °F is 25 °C and tamper (event 3)
		report(42, 0x71, 0x05, 0, 0, 0, 0xFF, 0x07, 0x08, 0);
		reads(42, 0, "oper", "on");
		// 0x0A means Fahrenheit without decimals; 0x004D is 77 °F, read as 25.0 °C.
		report(43, 0x31, 0x05, 0x01, 0x0A, 0x00, 0x4D);
		reads(43, 2, "value", 25.0);
		report(43, 0x71, 0x05, 0, 0, 0, 0xFF, 0x07, 0x03, 0);
		reads(43, 4, "oper", "on");
		// ZS6301 CO (event 2), ZT1101 key 2 pressed once (central scene)
		report(44, 0x71, 0x05, 0, 0, 0, 0xFF, 0x02, 0x02, 0);
		reads(44, 0, "oper", "on");
		// Key 2 pressed once reads as one press on component 1.
		report(45, 0x5B, 0x03, 1, 0x00, 2);
		reads(45, 1, "press", 1);
		// ZCOMBO and ZSMOKE alarm (version 1 alarm: type, level)
		report(47, 0x71, 0x05, 0x02, 0xFF);
		reads(47, 0, "oper", "on");
		report(48, 0x71, 0x05, 0x01, 0xFF);
		reads(48, 0, "oper", "on");
		// curtain relay: basic report, then switched off by the app
		report(46, 0x20, 0x03, 0xFF);
		reads(46, 0, "oper", "on");
		component(46, 0).applyState(new JSONObject("{\"admin\":\"off\"}"));
		// Switching the curtain relay off sends a basic set of 0.
		sent(46, 0x20, 0x01, 0x00);
	}

	@Test
	public void aeonLabReportsBecomeReadingsAndSwitchesObey() throws Exception {
		// ZW100A: motion (basic set), 100 lux
		report(50, 0x20, 0x01, 0xFF);
		reads(50, 0, "oper", "on");
		// 0x0064 is 100 with no decimals.
		report(50, 0x31, 0x05, 0x03, 0x0A, 0x00, 0x64);
		reads(50, 1, "value", 100.0);
		// HomeEnergyMeter 12.3 W; door/window sensors (basic set, binary sensor)
		report(54, 0x32, 0x02, 0x21, 0x32, 0x00, 0x7B);
		reads(54, 0, "w", 12.3);
		report(55, 0x20, 0x01, 0xFF);
		reads(55, 0, "oper", "on");
		report(56, 0x30, 0x03, 0xFF);
		reads(56, 0, "oper", "on");
		// Smart Illuminator: 12.3 W, switched on; Smart Energy Switch (and G2): on, switched off
		report(51, 0x32, 0x02, 0x21, 0x32, 0x00, 0x7B);
		reads(51, 0, "w", 12.3);
		component(51, 0).applyState(new JSONObject("{\"admin\":\"on\"}"));
		// The Smart Illuminator is switched on with a multilevel set of 0xFF.
		sent(51, 0x26, 0x01, 0xFF);
		report(53, 0x25, 0x03, 0xFF);
		reads(53, 0, "oper", "on");
		report(52, 0x25, 0x03, 0xFF);
		reads(52, 0, "oper", "on");
		component(52, 0).applyState(new JSONObject("{\"admin\":\"off\"}"));
		// The Smart Energy Switch is switched with a binary switch set instead.
		sent(52, 0x25, 0x01, 0x00);
	}

	@Test
	public void genericDriversReportAndObey() throws Exception {
		// multilevel switch: level 50, then dimmed to 30 by the app
		report(60, 0x26, 0x03, 50);
		reads(60, 0, "level", 50);
		component(60, 0).applyState(new JSONObject("{\"admin\":\"on\",\"level\":30}"));
		// Unlike FDN1000, the generic multilevel driver sends level 30 unchanged.
		sent(60, 0x26, 0x01, 30);
		// remote switch: a basic set is a press of the first button
		report(61, 0x20, 0x01, 0xFF);
		// On a remote switch, the basic set becomes a press count on component 0.
		reads(61, 0, "press", 1);
		// multilevel sensor 25.0 °C, smoke notification (version 1)
		report(62, 0x31, 0x05, 0x01, 0x22, 0x00, 0xFA);
		reads(62, 0, "value", 25.0);
		report(63, 0x71, 0x05, 0x01, 0xFF);
		reads(63, 0, "oper", "on");
		// multi channel: endpoint 1 is a binary switch
		report(64, 0x60, 0x0D, 0x01, 0x00, 0x25, 0x03, 0xFF);
		// Endpoint 1 maps to component 0 here, and the off command goes back to endpoint 1.
		reads(64, 0, "oper", "on");
		component(64, 0).applyState(new JSONObject("{\"admin\":\"off\"}"));
		sent(64, 0x60, 0x0D, 0x00, 0x01, 0x25, 0x01, 0x00);
	}

	@Test
	public void visionSecuritySetupEndsWithSleep() throws Exception {
		// ZD2102: the node's stored wake interval, door state and battery answer the gets
		report(40, 0x84, 0x06, 0x00, 0x0E, 0x10, 0x01);
		report(40, 0x30, 0x03, 0x00);
		report(40, 0x80, 0x03, 80);
		setup(40);
		sent(40, 0x84, 0x05);
		// The interval set repeats the reported 3600 s and node 1.
		sent(40, 0x84, 0x04, 0x00, 0x0E, 0x10, 0x01);
		sent(40, 0x30, 0x02);
		sent(40, 0x80, 0x02);
		sent(40, 0x84, 0x08);
	}

	@Test
	public void genericSetupEndsWithSleep() throws Exception {
		// multilevel sensor with only a temperature sensor
		report(62, 0x84, 0x06, 0x00, 0x0E, 0x10, 0x01);
		report(62, 0x31, 0x05, 0x01, 0x22, 0x00, 0xFA);
		report(62, 0x80, 0x03, 80);
		setup(62);
		sent(62, 0x84, 0x05);
		sent(62, 0x84, 0x04, 0x00, 0x0E, 0x10, 0x01);
		// A sensor get of type 1, the one sensor in the stored sensors list [1].
		sent(62, 0x31, 0x04, 0x01, 0x00);
		sent(62, 0x80, 0x02);
		sent(62, 0x84, 0x08);
	}

	@Test
	public void aeonLabSetupEndsWithSleep() throws Exception {
		// ZW100A: report configuration, wake interval, every sensor and the battery, then sleep
		report(50, 0x84, 0x06, 0x00, 0x0E, 0x10, 0x01);
		report(50, 0x20, 0x03, 0x00);
		report(50, 0x31, 0x05, 0x01, 0x22, 0x00, 0xFA);
		report(50, 0x80, 0x03, 80);
		setup(50);
		// Parameter 3 as 2 bytes of 30, parameter 101 as 0x000000E1 (225), parameter 111 as
		// 0x000002D0 (720).
		sent(50, 0x70, 0x04, 3, 2, 0, 30);
		sent(50, 0x70, 0x04, 101, 4, 0, 0, 0, 0xE1);
		sent(50, 0x70, 0x04, 111, 4, 0, 0, 0x02, 0xD0);
		sent(50, 0x84, 0x04, 0x00, 0x0E, 0x10, 0x01);
		// Among the sensor gets, this one is for type 0x1B.
		sent(50, 0x31, 0x04, 0x1B, 0x00);
		sent(50, 0x80, 0x02);
		sent(50, 0x84, 0x08);
	}

	@Test
	public void genericSensorSetupIgnoresAReportOfASensorItLacks() throws Exception {
		// the temperature get of node 62 (temperature only) is answered with a lux report
		report(62, 0x84, 0x06, 0x00, 0x0E, 0x10, 0x01);
		report(62, 0x80, 0x03, 80);
		// A lux report (type 3) answers the temperature get, and setup must still succeed.
		report(62, 0x31, 0x05, 0x03, 0x0A, 0x00, 0x64);
		setup(62);
	}

	@Test
	public void genericMultiChannelWakeIntervalKeepsToTheNodeRange() throws Exception {
		// capabilities 60 s .. 1800 s, step 60: the hour asked for is set as 1800 s
		report(65, 0x84, 0x0A, 0, 0, 60, 0, 0x07, 0x08, 0, 0x0E, 0x10, 0, 0, 60);
		report(65, 0x84, 0x06, 0x00, 0x0E, 0x10, 0x01);
		// The setup result is not awaited; only the interval set below is checked.
		manager.findNode((byte) 65).setup(new ApiCallback(null, "setup", null));
		sent(65, 0x84, 0x04, 0x00, 0x07, 0x08, 0x01);
	}

	@Test
	public void wakeIntervalStepOfZeroIsTaken() throws Exception {
		// capabilities 60 to 86400 s, default 3600, step 0 (ZD2102, ZD2102vNoti, ZP3102, ZP3111, ZS6301, ZW100A)
		for (int node : new int[] {40, 41, 42, 43, 44, 50})
			report(node, 0x84, 0x0A, 0, 0, 60, 0x01, 0x51, 0x80, 0, 0x0E, 0x10, 0, 0, 0);
		report(40, 0x30, 0x03, 0xFF);
		reads(40, 0, "oper", "on");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("haf"))
			assertFalse(item.throwable instanceof ArithmeticException);
	}

	@Test
	public void motionAndCarbonMonoxideDetectedAreOn() throws Exception {
		// ZW100A home security event 8 (motion), ZS6301 CO event 1 (detected, location given)
		report(50, 0x71, 0x05, 0, 0, 0, 0xFF, 0x07, 0x08, 0);
		// On ZW100A, home security event 8 lands on component 4.
		reads(50, 4, "oper", "on");
		report(44, 0x71, 0x05, 0, 0, 0, 0xFF, 0x02, 0x01, 0);
		// CO event 1 counts as on, like event 2.
		reads(44, 0, "oper", "on");
	}

	@Test
	public void refreshAndParameterCallbacksAreAnswered() throws Exception {
		// remote switches (generic, ZT1101) refresh; the curtain relay writes its up output time
		for (int node : new int[] {61, 45}) {
			boolean[] done = {false};
			manager.findNode((byte) node).refresh(new ApiCallback(null, "refresh", null) {
				@Override
				public void onSuccess() {
					done[0] = true;
				}
			});
			// Both remote switches must answer refresh with onSuccess.
			ZwaveControllerTest.waitFor(() -> done[0]);
		}
		boolean[] set = {false};
		manager.findNode((byte) 46).setParameter("up_output_time", 5, new ApiCallback(null, "set", null) {
			@Override
			public void onSuccess() {
				set[0] = true;
			}
		});
		// up_output_time goes out as parameter 1, size 1, value 5, and the callback must then
		// report success.
		sent(46, 0x70, 0x04, 1, 1, 5);
		ZwaveControllerTest.waitFor(() -> set[0]);
	}
}
