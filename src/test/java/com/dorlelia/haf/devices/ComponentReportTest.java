/*
 * Checks that a dimmer component reports to the cloud only the readings that changed since its
 * last report. The constructor gives each test a fresh CloudStandIn and ServiceClient, since JUnit
 * builds one instance per test method, and stop() clears both afterwards. cloudStates() sends a
 * GET_DEVICES call and waits for its answer before reading device 5's first component states.
 */
package com.dorlelia.haf.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.DimmerAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ApiRequest;
import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.host.CloudStandIn;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentReportTest {
	private final CloudStandIn cloud;

	public ComponentReportTest() throws Exception {
		cloud = new CloudStandIn();
		ServiceClient.init("token", "client", "secret");
		ServiceClient.setBaseUrl(cloud.url());
	}

	@After
	public void stop() {
		ServiceClient.clear();
		cloud.stop();
	}

	/** Waits until the calls sent so far have been answered (they run one at a time, in order). */
	private JSONObject cloudStates() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		ServiceClient.getInstance().sendRequest(Command.GET_DEVICES.build(), new ApiRequest(null, "sync", null) {
			@Override
			public void onResponse() {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The path assumes device 5 has at least one component, which the DimmerDevice built in
		// the test provides.
		return cloud.show().getJSONObject("devices").getJSONObject("5").getJSONArray("components")
				.getJSONObject(0).getJSONObject("states");
	}

	@Test
	public void reportsOnlyTheReadingsThatChanged() throws Exception {
		final Device device = new Device(5);
		// The device is registered with the cloud and reports its info before any component
		// exists; cloudStates() later reads the states under device 5.
		device.fetchDevice(new ApiCallback(null, "registered", null));
		device.reportInfo(new JSONObject());
		final SwitchValue source = new SwitchValue() {
			@Override
			public void setSwitch(OnOffState state, int level) {
			}
		};
		// DimmerDevice ties component 7 to source, so each source.update call becomes a state
		// report.
		new DimmerDevice(device, 7, source);

		source.update(Arrays.asList(new Reading(DimmerAttribute.OPER, OnOffState.ON),
				new Reading(DimmerAttribute.LEVEL, 40)));
		// In the first report both readings are new, so both reach the cloud.
		assertEquals("{\"oper\":\"on\",\"level\":40}", cloudStates().toString());

		// The cloud's copy of oper is changed behind the component's back: an unchanged oper
		// reading must not be sent again, so only the new level overwrites the cloud's states.
		ServiceClient.getInstance().sendRequest(Command.UPDATE_COMPONENT.build(5, 7), new ApiRequest(null, "x", null),
				new JSONObject("{\"component\":{\"states\":{\"oper\":\"x\"}}}"));
		source.update(Arrays.asList(new Reading(DimmerAttribute.OPER, OnOffState.ON),
				new Reading(DimmerAttribute.LEVEL, 60)));
		assertEquals("{\"oper\":\"x\",\"level\":60}", cloudStates().toString());
	}
}
