/*
 * Drives a net node manager against a local voice player over a real loopback socket and checks
 * both directions of the link. Readings the player reports are handed through the main looper to
 * the device's first component and end in the cloud. A state applied to that component is written
 * to the player. Each test builds its own NetNodeManager and DeviceManager and registers the
 * manager as the registry's handler before load, so the net device of id 3 gets a
 * ConnectionThread. It removes that device at the end so the thread stops dialling.
 */
package com.dorlelia.haf.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.VoicePlayerStandIn;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

	/** The voice player component's states in the cloud, or "" before it has any. */
	private static String states(CloudStandIn cloud) throws Exception {
		// optJSONObject yields null while the cloud has not yet seen device 3; the device was
		// loaded with the single component id 4, so the first component's states object is the
		// whole reading.
		JSONObject device = cloud.show().getJSONObject("devices").optJSONObject("3");
		JSONArray components = device == null ? null : device.optJSONArray("components");
		return components == null ? "" : components.getJSONObject(0).getJSONObject("states").toString();
	}

	/** Runs the main looper, where the player's readings are handed on, until the cloud holds these states. */
	private static void waitForStates(CloudStandIn cloud, String expected) throws Exception {
		// Polls up to 200 times, 50 ms apart (about 10 s); idling the main looper each time lets
		// the posted readings run, since Robolectric does not drain that looper on its own.
		for (int i = 0; i < 200 && !expected.equals(states(cloud)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Comparing once more after the loop makes a timeout fail with the expected and the last
		// seen states side by side.
		assertEquals(expected, states(cloud));
	}

	@Test
	public void playerStatesReachTheCloudAndAStateRequestReachesThePlayer() throws Exception {
		final VoicePlayerStandIn player = new VoicePlayerStandIn();
		final CloudStandIn cloud = new CloudStandIn();
		ServiceClient.init("token", "client", "secret");
		ServiceClient.setBaseUrl(cloud.url());
		final NetNodeManager server = new NetNodeManager();
		final DeviceManager registry = new DeviceManager();
		server.setRegistry(registry);
		registry.addHandler(server);
		// The device's port is the player's listening port, so the connection thread dials the
		// player on loopback.
		registry.load(new JSONObject("{\"devices\":[{\"type\":\"net\",\"id\":3,\"nid\":\"p1\",\"net\":{\"ip\":\"127.0.0.1\","
				+ "\"port\":" + player.port() + "},\"cids\":[4]}]}"), new EventDispatcher());
		final Device device = registry.getDevice(3);
		final Component session = device.getFirstComponent();
		device.fetchDevice(new ApiCallback(null, "registered", null));
		device.reportInfo(new JSONObject());
		try {
			// The player can only report once the connection thread has reached it; this waits up
			// to 200 times 50 ms.
			for (int i = 0; i < 200 && !player.connected(); i++)
				Thread.sleep(50);
			player.report("on", 7);
			waitForStates(cloud, "{\"oper\":\"on\",\"track\":7}");

			// The player answers the request with its new state, read on the same connection.
			session.applyState(new JSONObject("{\"admin\":\"off\"}"));
			waitForStates(cloud, "{\"oper\":\"off\",\"track\":7}");
			// The admin value off reaches the player under its state key, and the cloud's oper
			// follows the player's answer while keeping track 7.
			assertEquals("[{\"state\":\"off\",\"track\":7}]", player.received().toString());
		} finally {
			// The device is removed first so its connection thread does not redial after the
			// player stops; ServiceClient.clear undoes the static init for later tests.
			server.onDeviceRemoved(device);
			player.stop();
			ServiceClient.clear();
			cloud.stop();
		}
	}

	@Test
	public void aConnectionThePlayerEndsIsClosedBeforeTheNextAttempt() throws Exception {
		// Port 0 takes a free port and only loopback is bound; try-with-resources closes the
		// listener at the end.
		try (ServerSocket player = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			final NetNodeManager server = new NetNodeManager();
			final DeviceManager registry = new DeviceManager();
			server.setRegistry(registry);
			registry.addHandler(server);
			registry.load(new JSONObject("{\"devices\":[{\"type\":\"net\",\"id\":3,\"nid\":\"p1\",\"net\":{\"ip\":\"127.0.0.1\","
					+ "\"port\":" + player.getLocalPort() + "},\"cids\":[4]}]}"), new EventDispatcher());
			// Accepting and closing at once makes the player's side end the first connection.
			player.accept().close();
			// Picks the live ConnectionThread whose owner points at this listener's port; get
			// throws if no such thread was started.
			final ConnectionThread connection = (ConnectionThread) Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t instanceof ConnectionThread && ((ConnectionThread) t).owner.getPort() == player.getLocalPort())
					.findFirst().get();
			// The socket field stays null until the thread has connected.
			for (int i = 0; i < 200 && connection.socket == null; i++)
				Thread.sleep(50);
			// The first socket is kept because the thread may put a new socket in the field on its
			// next attempt; only this one must be closed.
			final Socket ended = connection.socket;
			for (int i = 0; i < 200 && !ended.isClosed(); i++)
				Thread.sleep(50);
			assertTrue(ended.isClosed());
			server.onDeviceRemoved(registry.getDevice(3));
		}
	}
}
