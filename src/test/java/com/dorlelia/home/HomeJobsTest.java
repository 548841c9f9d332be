package com.dorlelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelia.haf.HafService;
import com.dorlelia.haf.Observer;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.UsbStick;
import com.dorlelia.host.UsbStickConnection;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
 * The screens of the app through the real HafService, on the stand-in stick (node 5: a door/window
 * sensor stored as device 2) and the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class HomeJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private CloudStandIn cloud;
	private UsbStick stick;
	private ServiceController<HafService> service;

	@Before
	public void setUp() throws Exception {
		cloud = new CloudStandIn();
		cloud.useForApp();
		cloud.setConfig(new JSONObject("{\"deviceIdNext\":3,\"componentIdNext\":3,\"devices\":[{\"type\":\"zwave\",\"id\":2,"
				+ "\"nodeid\":5,\"manufacturer\":265,\"producttype\":8193,\"productid\":258}]}"));
		stick = UsbStick.attach();
		stick.writeMemory(0, new JSONObject().put("serial", "SN0001").put("model", "UZB").put("token", "t")
				.put("client_id", "c").put("client_secret", "s").toString().getBytes(StandardCharsets.UTF_8));
		stick.addNode(5, 0x0109, 0x2001, 0x0102, new byte[] {4, 0x20, 1}, new byte[] {0x30, (byte) 0x80, (byte) 0x84}, false);
		// Binding HafService hands out the binder of the one service the test runs.
		service = Robolectric.buildService(HafService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HafService.class),
				service.get().onBind(null));
	}

	@After
	public void tearDown() {
		service.destroy();
		cloud.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the service as the system does and waits for its cloud session. */
	private HafService connected() throws InterruptedException {
		service.startCommand(0, 1);
		waitFor(() -> service.get().getConnectionState() == Observer.CONNECTED);
		return service.get();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Intent intent(Class<?> type, String key, String value) {
		return new Intent(app, type).putExtra(key, value);
	}

	/** The next screen started of this type (waits for it). */
	private Intent started(Class<?> type) throws InterruptedException {
		ComponentName name = new ComponentName(app, type);
		Intent[] found = {null};
		waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;)
				if (name.equals(i.getComponent()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void everyScreenOpensWithItsLayout() throws Exception {
		connected();
		Class<?>[] screens = {MainActivity.class, AboutDorleliaActivity.class, AdvancedZwaveActivity.class,
				DevicesActivity.class, DorleliaActivity.class, ManualRepairActivity.class, NewPasscodeActivity.class,
				PopupDownGradeAlertActivity.class, PopupInitPasscodeActivity.class, PopupLoadingActivity.class,
				PopupLoadingReplaceActivity.class, PopupNotSupportedActivity.class, PopupResetConfirmActivity.class,
				PopupStartingDorleliaSettingActivity.class, RemoteManagerActivity.class, ResetPasscodeActivity.class,
				UsbAttachedActivity.class, WarningFactoryResetActivity.class, WarningNotConnectionActivity.class,
				WarningNotDetectedActivity.class};
		for (Class<?> screen : screens)
			assertLayout(open(screen.asSubclass(Activity.class), new Intent(app, screen)));
		assertLayout(open(DeviceInfoActivity.class, intent(DeviceInfoActivity.class, "id", "2")));
		assertLayout(open(PopupRemoveDeviceActivity.class, intent(PopupRemoveDeviceActivity.class, "id", "2")));
		assertLayout(open(PopupDoneActivity.class, intent(PopupDoneActivity.class, "action", "Join")));
		assertLayout(open(WarningZwaveActivity.class, intent(WarningZwaveActivity.class, "action", "Join")));
		assertLayout(open(RemoteManagerDeleteConfirmActivity.class,
				intent(RemoteManagerDeleteConfirmActivity.class, "id", "m1").putExtra("name", "Phone")));
	}

	private static void assertLayout(Activity activity) {
		assertEquals(activity.getClass().getName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void mainMenuUnlocksOnceTheServiceIsConnected() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
		View devices = main.findViewById(R.id.circle_devices);
		assertFalse(devices.isEnabled());
		assertEquals(new ComponentName(app, HafService.class), shadowOf(app).getNextStartedService().getComponent());
		service.startCommand(0, 1);
		waitFor(() -> devices.isEnabled());
		assertEquals(Observer.CONNECTED, service.get().getConnectionState());
		assertTrue(main.findViewById(R.id.circle_zwave).isEnabled());
	}

	@Test
	public void aboutShowsSerialModuleFirmwareAndAppVersions() throws Exception {
		connected();
		AboutDorleliaActivity about = open(AboutDorleliaActivity.class, new Intent(app, AboutDorleliaActivity.class));
		assertEquals("SN0001", text(about, R.id.ss_value1));
		assertEquals("1.0.0", text(about, R.id.ss_value2));
		assertEquals("UZB", text(about, R.id.ss_value3));
		assertEquals("1.0", text(about, R.id.ss_value4));
	}
}
