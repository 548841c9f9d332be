/*
 * Runs NestService against NestStandIn through Firebase. It checks that a stored thermostat shows
 * the server's readings as component states and writes state changes back. start() links the
 * service and registry, loads thermostat t1 as device 3 and starts the service. The tests then
 * poll, because readings arrive asynchronously and their callbacks run only when states() idles
 * the main looper.
 */
package com.dorlelia.haf.nest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.dorlelia.host.NestStandIn;
import com.firebase.client.Firebase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NestThermostatTest {

	/** The component's states, once Firebase's callbacks queued on the main looper have run. */
	private static JSONObject states(Component component) throws Exception {
		// Idling first runs any Firebase callbacks already queued, so each poll sees the latest
		// snapshot applied.
		shadowOf(Looper.getMainLooper()).idle();
		return component.getDetails().getJSONObject("states");
	}

	/** Starts the Nest service on the stand-in, with its thermostat t1 stored as device 3 (components 4 and 5). */
	private static NestService start(NestStandIn nest, DeviceManager registry) throws Exception {
		nest.useForApp();
		// What the startup does before the Nest step: Firebase on Android needs the application context.
		Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
		// The access token must match the one NestStandIn was built with, which is c.token in both
		// tests.
		final NestService service = new NestService(new EventDispatcher(), new JSONObject("{\"access_token\":\"c.token\"}"));
		service.setRegistry(registry);
		// The service is linked and registered as a handler before load, so the stored nest entry
		// reaches it.
		registry.addHandler(service);
		registry.load(new JSONObject("{\"devices\":[{\"type\":\"nest\",\"id\":3,\"nestDeviceType\":\"thermostat\","
				+ "\"nestDeviceId\":\"t1\",\"nestStructureId\":\"s1\",\"cids\":[4,5]}]}"), new EventDispatcher());
		service.handleTask(new ApiCallback(null, "start nest", null));
		return service;
	}

	@Test
	public void storedThermostatShowsItsReadingsAndWritesAModeChange() throws Exception {
		final NestStandIn nest = new NestStandIn("c.token", new JSONObject("{\"devices\":{\"thermostats\":{\"t1\":{"
				+ "\"hvac_mode\":\"heat\",\"fan_timer_active\":false,\"ambient_temperature_c\":21.5,"
				+ "\"target_temperature_c\":20.5,\"humidity\":40.0,\"software_version\":\"5.6\",\"is_online\":true}}}}"));
		try {
			final DeviceManager registry = new DeviceManager();
			final NestService service = start(nest, registry);
			final Component thermostat = registry.getDevice(3).getFirstComponent();
			// Polls up to 200 times at 50 ms, about 10 s, until the first snapshot has set mode.
			for (int i = 0; i < 200 && !states(thermostat).has("mode"); i++)
				Thread.sleep(50);
			assertEquals("heat", states(thermostat).getString("mode"));
			assertEquals(21.5, states(thermostat).getDouble("temperature"), 0);
			// In heat mode the single target temperature, 20.5, shows up as setpoint_heat.
			assertEquals(20.5, states(thermostat).getDouble("setpoint_heat"), 0);

			thermostat.applyState(new JSONObject("{\"mode\":\"cool\"}"));
			// The component changes at once; the server has it once the write went through.
			for (int i = 0; i < 200 && !"\"cool\"".equals(nest.get("devices/thermostats/t1/hvac_mode")); i++)
				Thread.sleep(50);
			// nest.get returns the stored JSON text, so a string value comes back with its quotes.
			assertEquals("\"cool\"", nest.get("devices/thermostats/t1/hvac_mode"));
			assertEquals("cool", states(thermostat).getString("mode"));
			// Disconnecting before nest.stop() runs in finally ends the Firebase connection while
			// the server is still up.
			service.disconnect();
		} finally {
			nest.stop();
		}
	}

	@Test
	public void heatCoolSetpointsKeepTheirBoundsAndARemovedThermostatReadsOff() throws Exception {
		final NestStandIn nest = new NestStandIn("c.token", new JSONObject("{\"devices\":{\"thermostats\":{\"t1\":{"
				+ "\"hvac_mode\":\"heat-cool\",\"target_temperature_low_c\":18.0,\"target_temperature_high_c\":26.0,"
				+ "\"fan_timer_active\":false,\"software_version\":\"5.6\",\"is_online\":true}}}}"));
		try {
			final DeviceManager registry = new DeviceManager();
			final NestService service = start(nest, registry);
			final Component thermostat = registry.getDevice(3).getFirstComponent();
			for (int i = 0; i < 200 && !states(thermostat).has("setpoint_heat"); i++)
				Thread.sleep(50);
			// The heat setpoint is the lower bound of the range, the cool setpoint the upper one.
			assertEquals(18, states(thermostat).getDouble("setpoint_heat"), 0);
			assertEquals(26, states(thermostat).getDouble("setpoint_cool"), 0);
			thermostat.applyState(new JSONObject("{\"setpoint_heat\":19}"));
			// startsWith accepts the written number whether the server keeps it as 19 or 19.0; the
			// parsed value is then checked exactly.
			for (int i = 0; i < 200 && !nest.get("devices/thermostats/t1/target_temperature_low_c").startsWith("19"); i++)
				Thread.sleep(50);
			assertEquals(19, Double.parseDouble(nest.get("devices/thermostats/t1/target_temperature_low_c")), 0);

			// Removed from the account, the thermostat's snapshot holds no fields.
			nest.set("devices/thermostats/t1", "null");
			for (int i = 0; i < 200 && !"off".equals(states(thermostat).getString("mode")); i++)
				Thread.sleep(50);
			// A snapshot with no fields maps to mode off, rather than leaving the last mode in
			// place.
			assertEquals("off", states(thermostat).getString("mode"));
			service.disconnect();
		} finally {
			nest.stop();
		}
	}
}
