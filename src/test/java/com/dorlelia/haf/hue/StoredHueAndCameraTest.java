/*
 * Loads a stored bridge, a light and a camera through HueManager and CameraManager. It checks that
 * the registry builds the matching device classes and writes the same stored list back. It then
 * reports the devices to the cloud and checks that the light's info carries the bridge's details.
 * Both managers are linked to the registry and registered as its handlers before load, so the
 * stored entries find them.
 */
package com.dorlelia.haf.hue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlelia.haf.camera.CameraManager;
import com.dorlelia.haf.device.BridgeHueDevice;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.IpCamDevice;
import com.dorlelia.haf.device.LightHueDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.HueBridgeStandIn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredHueAndCameraTest {

	@Test
	public void storedBridgeLightAndCameraLoadIntoTheRegistryAndTheDeviceReport() throws Exception {
		final CloudStandIn cloud = new CloudStandIn();
		// The first, second and fourth arguments reappear in the light's reported info as
		// bridge_id, model and api_version.
		final HueBridgeStandIn bridge = new HueBridgeStandIn("001788fffe2a3b4c", "BSB002", "1941132080", "1.41.0");
		ServiceClient.init("token", "client", "secret");
		ServiceClient.setBaseUrl(cloud.url());
		try {
			final DeviceManager registry = new DeviceManager();
			final HueManager hue = new HueManager(new EventDispatcher());
			final CameraManager cameras = new CameraManager(new EventDispatcher(), null);
			hue.setRegistry(registry);
			cameras.setRegistry(registry);
			registry.addHandler(hue);
			registry.addHandler(cameras);
			// The bridge and its light each store the bridge's details.
			final String hueDetails = "{\"type\":\"hue\",\"ip\":\"" + bridge.address()
					+ "\",\"devices\":[{\"id\":2,\"is_bridge\":true},{\"id\":3,\"is_bridge\":false}]}";
			// The two hue entries are identical text. Devices 2 and 3 still both load, and toJson
			// writes both entries back unchanged.
			final String stored = "[" + hueDetails + "," + hueDetails + ",{\"type\":\"ipcam\",\"id\":4}]";
			registry.load(new JSONObject("{\"devices\":" + stored + "}"), new EventDispatcher());

			assertTrue(registry.getDevice(2) instanceof BridgeHueDevice);
			assertTrue(registry.getDevice(3) instanceof LightHueDevice);
			assertTrue(registry.getDevice(4) instanceof IpCamDevice);
			// The written list must equal the stored text exactly, so both entry order and field
			// order survive the round trip.
			assertEquals(stored, registry.toJson(new JSONObject()).getJSONArray("devices").toString());

			final CountDownLatch reported = new CountDownLatch(1);
			registry.refreshDevices(false, new ApiCallback(null, "report devices", null) {
				@Override
				public void onSuccess() {
					reported.countDown();
				}
			});
			assertTrue(reported.await(10, TimeUnit.SECONDS));
			final JSONObject devices = cloud.show().getJSONObject("devices");
			final JSONObject light = devices.getJSONObject("3").getJSONObject("info");
			// The light reports network 0 and is_bridge false alongside the bridge fields.
			assertEquals("001788fffe2a3b4c BSB002 1.41.0 0 false", light.getString("bridge_id") + " " + light.getString("model")
					+ " " + light.getString("api_version") + " " + light.getInt("network") + " " + light.getBoolean("is_bridge"));
			assertTrue(devices.getJSONObject("2").getJSONObject("info").getBoolean("is_bridge"));
			assertEquals("ipcam", devices.getJSONObject("4").getString("type"));
		} finally {
			// Cleanup runs even on failure: the static ServiceClient is cleared and both servers
			// are stopped.
			ServiceClient.clear();
			bridge.stop();
			cloud.stop();
		}
	}
}
