package com.dorlelia.haf.net;

import static org.junit.Assert.assertEquals;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceRegistry2;
import com.dorlelia.haf.session.handler.DeviceRegistrar;
import com.dorlelia.host.VoicePlayerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

	@Test
	public void playerStateReachesItsComponentAndAStateRequestReachesThePlayer() throws Exception {
		final VoicePlayerStandIn player = new VoicePlayerStandIn();
		final CloudServer server = new CloudServer();
		final DeviceRegistry2 registry = new DeviceRegistry2();
		server.setRegistry(registry);
		registry.addHandler(server);
		registry.load(new JSONObject("{\"devices\":[{\"type\":\"net\",\"id\":3,\"nid\":\"p1\",\"net\":{\"ip\":\"127.0.0.1\","
				+ "\"port\":" + player.port() + "},\"cids\":[4]}]}"), new DeviceRegistrar());
		final Device device = registry.getDevice(3);
		final Component session = device.getFirstComponent();
		try {
			for (int i = 0; i < 200 && !player.connected(); i++)
				Thread.sleep(50);
			player.report("on", 7);
			for (int i = 0; i < 200 && !session.getDetails().getJSONObject("states").has("track"); i++)
				Thread.sleep(50);
			assertEquals("{\"oper\":\"on\",\"track\":7}", session.getDetails().getJSONObject("states").toString());

			session.applyState(new JSONObject("{\"admin\":\"off\"}"));
			for (int i = 0; i < 200 && player.received().isEmpty(); i++)
				Thread.sleep(50);
			assertEquals("[{\"state\":\"off\",\"track\":7}]", player.received().toString());
		} finally {
			server.onDeviceRemoved(device);
			player.stop();
		}
	}
}
