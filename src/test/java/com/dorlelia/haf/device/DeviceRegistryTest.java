/*
 * Checks three DeviceManager behaviours. Loading hands each stored device to the handler that
 * claims its type and restores the id counters. An update_component command sent through the
 * EventDispatcher given to load reaches the matching component's value. Refreshing with no devices
 * leaves an empty devices object in the cloud. The handlers and the switch value share the loaded
 * list as a record of calls.
 */
package com.dorlelia.haf.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlelia.haf.devices.BinarySwitchDevice;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.dorlelia.host.CloudStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistryTest {
	private final List<String> loaded = new ArrayList<>();

	/**
	 * Builds a handler that claims only the given type and records "type id" for each device it is
	 * asked to load.
	 */
	private DeviceHandler handler(final String type) {
		return new DeviceHandler() {
			@Override
			public void onDeviceRemoved(Device device) {
			}

			@Override
			public void onDeviceLoaded(JSONObject jdevice) {
				loaded.add(type + " " + jdevice.optInt("id"));
			}

			@Override
			public boolean handlesType(String t) {
				return type.equals(t);
			}
		};
	}

	@Test
	public void loadHandsEachDeviceToItsHandlerAndRestoresTheIdCounters() throws Exception {
		final DeviceManager registry = new DeviceManager();
		registry.addHandler(handler("zwave"));
		registry.addHandler(handler("net"));
		registry.load(new JSONObject("{\"deviceIdNext\":9,\"componentIdNext\":20,\"devices\":["
				+ "{\"type\":\"net\",\"id\":3},{\"type\":\"hue\",\"id\":4},{\"type\":\"zwave\",\"id\":5}]}"),
				new EventDispatcher());

		// The hue entry has no handler and is skipped without error; the other two keep their
		// stored order.
		assertEquals("[net 3, zwave 5]", loaded.toString());
		assertTrue(registry.isLoaded());
		// Each counter returns its stored value and then advances by one, so 9 then 10, and 20
		// then 21.
		assertEquals(9, registry.nextDeviceId());
		assertEquals(10, registry.nextDeviceId());
		assertEquals(20, registry.nextComponentId());
		assertEquals(21, registry.nextComponentId());
	}

	@Test
	public void updateComponentCommandReachesTheComponentsSource() throws Exception {
		final DeviceManager registry = new DeviceManager();
		final EventDispatcher dispatcher = new EventDispatcher();
		registry.load(new JSONObject(), dispatcher);
		final Device device = new Device(2);
		new BinarySwitchDevice(device, 12, 1, new OnOffValue() {
			@Override
			public void setState(OnOffState state) {
				loaded.add("switch " + state);
			}
		});
		registry.addDevice(device);

		// Component ids arrive as strings. "12" matches the switch built with id 12, while "13"
		// matches no component and that command is dropped.
		dispatcher.dispatch(new JSONObject("{\"category\":\"command\",\"name\":\"update_component\","
				+ "\"params\":{\"component\":{\"id\":\"12\",\"states\":{\"admin\":\"on\"}}}}"));
		dispatcher.dispatch(new JSONObject("{\"category\":\"command\",\"name\":\"update_component\","
				+ "\"params\":{\"component\":{\"id\":\"13\",\"states\":{\"admin\":\"off\"}}}}"));

		assertEquals("[switch on]", loaded.toString());
	}

	@Test
	public void refreshWithNoDevicesReportsNoneToTheCloud() throws Exception {
		final CloudStandIn cloud = new CloudStandIn();
		// ServiceClient is set up statically, so the finally block clears it and stops the cloud,
		// leaving no state for other tests.
		ServiceClient.init("token", "client", "secret");
		ServiceClient.setBaseUrl(cloud.url());
		try {
			final DeviceManager registry = new DeviceManager();
			registry.load(new JSONObject(), new EventDispatcher());
			final CompletableFuture<String> reported = new CompletableFuture<>();
			registry.refreshDevices(false, new ApiCallback(null, "report no devices", null) {
				@Override
				public void onSuccess() {
					reported.complete(cloud.show().optJSONObject("devices").toString());
				}
			});
			assertEquals("{}", reported.get(10, TimeUnit.SECONDS));
		} finally {
			ServiceClient.clear();
			cloud.stop();
		}
	}
}
