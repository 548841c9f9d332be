/*
 * Shared base for the screen tests. Before each test it starts a new CloudStandIn, points the app
 * at it, and creates one HafService whose binder is handed to every bindService aimed at
 * HafService; after each test it destroys that service and stops the cloud. Tests then call
 * connected() to start the service and wait for its cloud session, open() to build a screen, and
 * started() to take the intents that screens start. All waiting goes through waitFor, which moves
 * the main looper on while real threads run.
 */
package com.dorlelia.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorlelia.haf.HafService;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.UsbStick;
import com.dorlelia.host.UsbStickConnection;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The app's screens through the real HafService on the cloud stand-in; each test attaches the
 * stand-in stick it needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public abstract class HomeScreens {
	final Application app = RuntimeEnvironment.getApplication();
	CloudStandIn cloud;
	/**
	 * The service is created but not started; a test starts it with startCommand (or connected()),
	 * as the system would.
	 */
	ServiceController<HafService> service;

	@Before
	public void startCloudAndService() throws Exception {
		cloud = new CloudStandIn();
		// The app's cloud hosts point at this server before the service is even created.
		cloud.useForApp();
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

	/** Attaches the stick, with the module's identity in its data store. */
	static UsbStick attachStick() throws Exception {
		UsbStick stick = UsbStick.attach();
		// The identity JSON goes at memory offset 0 as UTF-8 bytes; the about screen and the
		// first-passcode screen show its serial and model.
		stick.writeMemory(0, new JSONObject().put("serial", "SN0001").put("model", "UZB").put("token", "t")
				.put("client_id", "c").put("client_secret", "s").toString().getBytes(StandardCharsets.UTF_8));
		return stick;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1500 rounds, each moving the main looper's clock 10 ms and sleeping 10 ms of real
		// time: about 15 s in all. The sleep lets the service's and the cloud's own threads run
		// between checks.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// The condition is checked once more, so a test fails here if it never became true.
		assertTrue(done.getAsBoolean());
	}

	/** Starts the service as the system does and waits for its cloud session. */
	HafService connected() throws InterruptedException {
		service.startCommand(0, 1);
		waitFor(() -> service.get().getConnectionState() == ConnectionState.CONNECTED);
		return service.get();
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; the idle
		// afterwards runs what those steps posted to the main looper.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	Intent intent(Class<?> type, String key, String value) {
		return new Intent(app, type).putExtra(key, value);
	}

	/** The next screen started of this type (waits for it). */
	Intent started(Class<?> type) throws InterruptedException {
		ComponentName name = new ComponentName(app, type);
		return started(i -> name.equals(i.getComponent()));
	}

	/** The next activity start that matches (waits for it); starts before it are passed over. */
	Intent started(Predicate<Intent> wanted) throws InterruptedException {
		Intent[] found = {null};
		waitFor(() -> {
			// Every started intent up to the match is taken off the queue and dropped, so a later
			// started() cannot see it. For example, started(MainActivity.class) passes over an
			// earlier DeviceInfoActivity start.
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;)
				if (wanted.test(i))
					found[0] = i;
			// The single-element array lets the lambda keep the match between polls.
			return found[0] != null;
		});
		return found[0];
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
