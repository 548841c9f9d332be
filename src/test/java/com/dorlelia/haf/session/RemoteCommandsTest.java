/*
 * Runs HafService against a CloudStandIn and a USB stick carrying node 5, and pushes command
 * messages through the cloud. It checks what each command does: the ZW_SEND_DATA frames the stick
 * records, the states and configuration the cloud holds, the devices the service keeps and the
 * broadcasts sent. push stores the request count in mark before each push, and sent searches the
 * stick's requests only from mark on, so each check sees only frames caused by the latest push.
 * Every test calls start, which answers the node's first level get and waits for a connected
 * session. @After destroys the service and stops the cloud.
 */
package com.dorlelia.haf.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorlelia.haf.HafService;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.haf.device.NestDevice;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.NestStandIn;
import com.dorlelia.host.UsbStick;
import com.dorlelia.host.UsbStickConnection;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Commands a remote manager pushes through the cloud's message server into the running service,
 * on the stand-in stick. Node 5 is a diffuser stored as device 2 (timer component 3, dimmer 4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class RemoteCommandsTest {
	private final CloudStandIn cloud;
	private UsbStick stick;
	private ServiceController<HafService> controller;
	/**
	 * Index into stick.requests where the latest push began; it is 0 until the first push, so the
	 * level get of start is searched from the beginning.
	 */
	private int mark;

	public RemoteCommandsTest() throws Exception {
		cloud = new CloudStandIn();
		cloud.useForApp();
	}

	@Before
	public void setUp() throws Exception {
		stick = UsbStick.attach();
		stick.writeMemory(0, "{\"serial\":\"SN1\",\"token\":\"t\",\"client_id\":\"c\",\"client_secret\":\"s\"}".getBytes());
		// Manufacturer 0x014D, product type 0x0201 and product id 0x0001 are 333, 513 and 1 in
		// decimal, the same values as stored device 2 below, so the node and its stored record
		// describe one product.
		stick.addNode(5, 0x014D, 0x0201, 0x0001, new byte[] {4, 0x11, 1}, new byte[0], false);
		// deviceIdNext 3 is the id the next new device gets, which the Nest test relies on when it
		// looks up device 3.
		cloud.setConfig(new JSONObject("{\"deviceIdNext\":3,\"componentIdNext\":5,\"devices\":[{\"type\":\"zwave\",\"id\":2,"
				+ "\"nodeid\":5,\"manufacturer\":333,\"producttype\":513,\"productid\":1,\"cids\":[3,4]}]}"));
	}

	@After
	public void stop() {
		controller.destroy();
		cloud.stop();
	}

	/** Waits for the check to hold; a check that throws (e.g. on a missing key) does not yet. */
	private static void waitFor(Callable<Boolean> done) throws InterruptedException {
		// Up to 1000 polls; each advances the main looper by 10 ms of virtual time and sleeps 10
		// ms of real time, so both delayed posts and work on other threads can progress.
		for (int i = 0; i < 1000 && !holds(done); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(holds(done));
	}

	private static boolean holds(Callable<Boolean> check) {
		try {
			// Any exception, such as a JSONException on a missing key or a NullPointerException on
			// an absent object, counts as not yet true.
			return check.call();
		} catch (Exception e) {
			return false;
		}
	}

	private HafService start() throws Exception {
		controller = Robolectric.buildService(HafService.class).create().startCommand(0, 1);
		// The node answers the level get of the start; the stick keeps the level for later gets.
		sent(0x26, 0x02);
		// Node 5 reports level 0, answering the get of start.
		stick.report(5, new byte[] {0x26, 0x03, 0x00});
		waitFor(() -> controller.get().getConnectionState() == ConnectionState.CONNECTED);
		return controller.get();
	}

	private void push(String name, String params) throws Exception {
		mark = stick.requests.size();
		cloud.push(new JSONObject("{\"category\":\"command\",\"name\":\"" + name + "\",\"params\":" + params + "}"));
	}

	/** The payload of the first ZW_SEND_DATA to node 5 since the last push that starts with these bytes. */
	private byte[] sent(int... start) throws InterruptedException {
		byte[] prefix = new byte[start.length];
		for (int i = 0; i < start.length; i++)
			prefix[i] = (byte) start[i];
		// A one-element array lets the lambda hand the match back to the method.
		byte[][] found = {null};
		waitFor(() -> {
			for (int i = mark; found[0] == null && i < stick.requests.size(); i++) {
				byte[] r = stick.requests.get(i);
				// A request counts only when byte 0 is 0x13 and byte 1 is node 5; byte 2 is the
				// payload length, so {0x13, 5, 3, 0x70, 0x05, 3} gives the payload {0x70, 0x05,
				// 3}. Every other request gets an empty payload.
				byte[] payload = r[0] == 0x13 && r[1] == 5 ? Arrays.copyOfRange(r, 3, 3 + r[2]) : new byte[0];
				// copyOf pads a shorter payload with zeros, so a short or empty payload never
				// matches the nonzero prefixes used here.
				if (Arrays.equals(prefix, Arrays.copyOf(payload, prefix.length)))
					found[0] = payload;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private String cloudState(int component, String name) throws Exception {
		JSONObject device = cloud.show().getJSONObject("devices").optJSONObject("2");
		// Returns "" when device 2 is not in the cloud or has no component with this id; optString
		// also gives "" for a missing state.
		for (int i = 0; device != null && i < device.optJSONArray("components").length(); i++) {
			JSONObject c = device.getJSONArray("components").getJSONObject(i);
			if (c.optInt("id") == component)
				return c.getJSONObject("states").optString(name);
		}
		return "";
	}

	@Test
	public void deviceCommandsReachTheNodeAndTheCloud() throws Exception {
		HafService service = start();
		push("set_cfgparam", "{\"device_id\":\"2\",\"cfgparam\":{\"flavor\":2}}");
		// The flavor value goes out as a configuration set of parameter 1, 4 bytes wide, value 2.
		assertArrayEquals(new byte[] {0x70, 0x04, 1, 4, 0, 0, 0, 2}, sent(0x70, 0x04));
		push("update_assoc", "{\"device\":{\"id\":\"2\",\"assoc\":{\"1\":[1]}}}");
		// Association group 1 is given node 1.
		assertArrayEquals(new byte[] {(byte) 0x85, 0x01, 1, 1}, sent(0x85, 0x01));

		// The refreshes ask the node; its answer reaches the cloud.
		push("refresh_device", "{\"device\":{\"id\":\"2\"}}");
		sent(0x26, 0x02);
		push("refresh_states", "{\"component\":{\"id\":\"3\",\"states\":{}}}");
		// Refreshing timer component 3 asks for parameter 3; the report's value 0x012C is 300,
		// which the cloud must then show.
		assertArrayEquals(new byte[] {0x70, 0x05, 3}, sent(0x70, 0x05));
		stick.report(5, new byte[] {0x70, 0x06, 3, 4, 0, 0, 0x01, 0x2C});
		waitFor(() -> cloudState(3, "value").equals("300"));

		push("destroy_device", "{\"device\":{\"id\":\"2\"}}");
		// Destroying removes the device in three places, each checked: the cloud's device list,
		// the service and the saved config.
		waitFor(() -> !cloud.show().getJSONObject("devices").has("2"));
		assertNull(service.getDevice(2));
		waitFor(() -> cloud.config().getJSONArray("devices").length() == 0);
	}

	@Test
	public void sessionCommandsReconnectAndBroadcastASceneNotice() throws Exception {
		start();
		push("reconnect", "{}");
		// reconnect makes the service open a second session.
		waitFor(() -> cloud.sessions() == 2);
		push("scene_notification", "{\"cname\":\"Home\",\"sname\":\"Night\",\"msg\":\"lights off\"}");
		Intent[] notice = {null};
		// The assignment inside the lambda keeps the matching broadcast for the checks below; its
		// cname, sname and msg extras carry the pushed fields.
		waitFor(() -> (notice[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.dorlelia.ha.noti".equals(i.getAction())).findFirst().orElse(null)) != null);
		assertEquals("Home/Night/lights off", notice[0].getStringExtra("cname") + "/" + notice[0].getStringExtra("sname")
				+ "/" + notice[0].getStringExtra("msg"));
	}

	@Test
	public void nestCommandsStoreTheTokenAndAddAThermostat() throws Exception {
		NestStandIn nest = new NestStandIn("c.token", new JSONObject("{\"devices\":{\"thermostats\":{\"t1\":{"
				+ "\"hvac_mode\":\"heat\",\"fan_timer_active\":false,\"ambient_temperature_c\":21.5,"
				+ "\"target_temperature_c\":20.5,\"humidity\":40.0,\"software_version\":\"5.6\",\"is_online\":true}}}}"));
		try {
			nest.useForApp();
			HafService service = start();
			push("set_nest_auth", "{\"access_token\":\"c.token\"}");
			// The token is saved under nest.access_token in the config; until then optJSONObject
			// gives null and holds counts the exception as false.
			waitFor(() -> "c.token".equals(cloud.config().optJSONObject("nest").optString("access_token")));

			push("register_nest", "{\"nest\":{\"type\":\"thermostat\",\"nest_device_id\":\"t1\",\"structure_id\":\"s1\",\"name\":\"Hall\"}}");
			// deviceIdNext 3 from setUp makes the registered thermostat device 3.
			waitFor(() -> service.getDevice(3) instanceof NestDevice);
			waitFor(() -> "Hall".equals(cloud.show().getJSONObject("devices").optJSONObject("3").optString("name")));
			// Signed in with the stored token, the thermostat reads the Nest server.
			waitFor(() -> "heat".equals(service.getDevice(3).getFirstComponent().getDetails().getJSONObject("states").optString("mode")));
		} finally {
			// Only the Nest server is stopped here; the service is destroyed in @After.
			nest.stop();
		}
	}
}
