/*
 * Runs HafService against a simulated USB stick and cloud, and checks the order of the status,
 * probe and connection events it reports. setUp points the app at a fresh CloudStandIn. start()
 * builds the service, attaches a recording listener and then delivers the start command. tearDown
 * destroys the service and stops the cloud, so each test must call start(), which sets controller
 * before tearDown uses it.
 */
package com.dorlelia.haf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.UsbStick;
import com.dorlelia.host.UsbStickConnection;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class HafServiceTest {
	private CloudStandIn cloud;
	/**
	 * Holds HafStatus, ConnectionState and ProbeState values in the order the listener got them,
	 * so one list checks ordering across all three kinds.
	 */
	private final ArrayList<Object> events = new ArrayList<>();
	private ServiceController<HafService> controller;

	@Before
	public void setUp() throws Exception {
		cloud = new CloudStandIn();
		cloud.useForApp();
	}

	@After
	public void tearDown() {
		controller.destroy();
		cloud.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 1000 rounds, each advancing the main looper's clock by 10 ms and sleeping 10
		// ms of real time, before the assert gives up.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the service as the system does, recording what it tells its listeners. */
	private HafService start() {
		controller = Robolectric.buildService(HafService.class).create();
		// The listener is added before startCommand so that the first STARTING event is recorded
		// too.
		controller.get().addListener(new HafServiceListener() {
			@Override
			public void onStateChanged(HafStatus status) {
				events.add(status);
			}

			@Override
			public void onConnectionStateChanged(ConnectionState state) {
				events.add(state);
			}

			@Override
			public void onProbeStateChanged(ProbeState state) {
				events.add(state);
			}
		});
		controller.startCommand(0, 1);
		return controller.get();
	}

	/** A stick whose data store holds the module's identity, with node 5 in its network. */
	private static UsbStick stick() throws Exception {
		UsbStick stick = UsbStick.attach();
		// The identity JSON is written at offset 0 of the stick's memory; its serial SN0001 is
		// later checked through getSerialNumber().
		stick.writeMemory(0, new JSONObject().put("serial", "SN0001").put("model", "UZB").put("manufacturer", "maker")
				.put("token", "t").put("client_id", "c").put("client_secret", "s").toString().getBytes(StandardCharsets.UTF_8));
		stick.addNode(5, 0x010f, 0x0600, 0x1000, new byte[] {4, 0x10, 1}, new byte[] {0x25, 0x72}, false);
		return stick;
	}

	@Test
	public void startsWithStickAndCloudAndLoadsStoredDevices() throws Exception {
		cloud.setConfig(new JSONObject("{\"deviceIdNext\":3,\"componentIdNext\":3,"
				+ "\"devices\":[{\"type\":\"zwave\",\"id\":2,\"nodeid\":5,\"gtype\":16}]}"));
		// Called only to attach the stick; the returned handle is not needed here.
		stick();
		final HafService service = start();
		waitFor(() -> service.getConnectionState() == ConnectionState.CONNECTED);
		assertEquals(Arrays.asList(HafStatus.STARTING, ProbeState.PROBED, HafStatus.STARTED, ConnectionState.CONNECTED), events);
		// The cloud config stores device 2 on node 5, so getDevice(2) yields a ZwaveDevice once
		// the service is connected.
		assertTrue(service.getDevice(2) instanceof ZwaveDevice);
		assertEquals("SN0001", service.getSerialNumber());

		// Pulling the stick out stops the backend.
		UsbManager usb = (UsbManager) service.getSystemService(Context.USB_SERVICE);
		// The detach intent names the first device in UsbManager's list, which is the stick
		// attached by stick().
		service.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
				.putExtra(UsbManager.EXTRA_DEVICE, usb.getDeviceList().values().iterator().next()));
		waitFor(() -> service.getState() == HafStatus.STOPPED);
		assertEquals(ProbeState.NOT_PROBED, service.getProbeState());
		assertEquals(null, service.backend);
	}

	@Test
	public void withoutStickStopsNotProbed() throws Exception {
		final HafService service = start();
		waitFor(() -> service.getState() == HafStatus.STOPPED);
		assertEquals(ProbeState.NOT_PROBED, service.getProbeState());
		// With no stick, no ProbeState event is reported at all, and DISCONNECTED comes only after
		// STOPPED.
		assertEquals(Arrays.asList(HafStatus.STARTING, HafStatus.STOPPING, HafStatus.STOPPED, ConnectionState.DISCONNECTED), events);
	}
}
