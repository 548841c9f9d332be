/*
 * Starts HafService the way Android would, on a USB stick whose memory holds the module's
 * credentials. It checks the cloud session against a CloudStandIn registered for the app: the
 * first connection, reconnection after a dropped or refused one, a pushed command that saves
 * configuration, and the version check. Results of service calls arrive through callbacks on the
 * main looper and are stored in outcome, which await polls and resets. waitFor idles that looper
 * so the callbacks and the retries can run.
 */
package com.dorlelia.haf.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.HafService;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.host.CloudStandIn;
import com.dorlelia.host.UsbStick;
import com.dorlelia.host.UsbStickConnection;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class CloudSessionTest {
	/**
	 * The module record written at address 0 of the stick before the service is created.
	 */
	private static final byte[] MODULE = "{\"serial\":\"SN1\",\"token\":\"t\",\"client_id\":\"c\",\"client_secret\":\"s\"}".getBytes();
	private final CloudStandIn cloud;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * null means no result yet; await sets it back to null after reading, so every call waits for
	 * its own result.
	 */
	private volatile Integer outcome;

	public CloudSessionTest() throws Exception {
		cloud = new CloudStandIn();
		cloud.useForApp();
	}

	@After
	public void stop() {
		cloud.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1500 polls 10 ms apart (about 15 s), idling the main looper each time.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The service as Android starts it, on the stand-in stick, once its cloud session is up. */
	private HafService startedService() throws Exception {
		UsbStick.attach().writeMemory(0, MODULE);
		HafService service = Robolectric.buildService(HafService.class).create().startCommand(0, 1).get();
		// The service is only returned once it reports CONNECTED, so every test starts from a live
		// session.
		waitFor(() -> service.getConnectionState() == ConnectionState.CONNECTED);
		return service;
	}

	/** Waits for the result of the call just made: 0 on success, else the failure code. */
	private int await() throws InterruptedException {
		waitFor(() -> outcome != null);
		int result = outcome;
		outcome = null;
		return result;
	}

	private ApiCallback callback() {
		return new ApiCallback(main, "test", null) {
			@Override
			public void onSuccess() {
				outcome = 0;
			}

			@Override
			public void onFailure(int code) {
				outcome = code;
			}
		};
	}

	@Test
	public void sessionLoadsConnectsReconnectsAndSavesAPushedLocation() throws Exception {
		cloud.setConfig(new JSONObject("{\"deviceIdNext\":9}"));
		startedService();
		// Exactly one session means starting opened one connection and no more.
		assertEquals(1, cloud.sessions());

		// drop ends the session from the cloud's side; the service must open the second one
		// itself.
		cloud.drop();
		waitFor(() -> cloud.sessions() == 2);

		cloud.push(new JSONObject("{\"category\":\"command\",\"name\":\"set_location\",\"params\":{\"city\":\"S\u00e9oul\"}}"));
		waitFor(() -> cloud.show().toString().contains("S\u00e9oul"));
		JSONObject saved = cloud.show().getJSONObject("config");
		assertEquals("S\u00e9oul", saved.getJSONObject("system").getString("city"));
		// deviceIdNext 9 from setConfig is still there, so saving the location merges into the
		// existing config instead of replacing it.
		assertEquals(9, saved.getInt("deviceIdNext"));
	}

	@Test
	public void aFailedReconnectIsRetriedAMinuteLater() throws Exception {
		startedService();
		// refuse 1 makes the cloud turn away one connection attempt; the wait below sees that
		// refusal used up.
		cloud.refuse = 1;
		cloud.drop();
		waitFor(() -> cloud.refuse == 0);
		waitFor(() -> {
			// Each poll advances the looper by 61 s, past the one-minute retry delay, so the
			// second session appears without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			return cloud.sessions() == 2;
		});
	}

	@Test
	public void updateCheckReportsAnAvailableThenARequiredUpgrade() throws Exception {
		// The service is only created, not started, so the version check runs without a session.
		HafService service = Robolectric.buildService(HafService.class).create().get();
		cloud.currentVersion = "1.2.0";
		cloud.downloadUrl = "http://127.0.0.1/app.apk";
		service.checkVersion(callback());
		assertEquals(0, await());
		assertTrue(service.isUpgradeAvailable());
		assertEquals("http://127.0.0.1/app.apk", service.getDownloadUrl());
		// A newer current version alone offers an upgrade without requiring it.
		assertFalse(service.getState() == HafStatus.UPGRADE_REQUIRED);

		cloud.minimumVersion = "1.1.0";
		service.checkVersion(callback());
		assertEquals(0, await());
		// Once a minimum version is given, the same check marks the upgrade as required.
		assertEquals(HafStatus.UPGRADE_REQUIRED, service.getState());

		// An answer without a minimum version ends the check as a failed one.
		cloud.minimumVersion = "";
		service.checkVersion(callback());
		assertEquals(104, await());
	}

	@Test
	public void aRequiredVersionOfTwoPartsWithASuffixIsMet() throws Exception {
		// A required version with two parts and a suffix must not stop the service from
		// connecting; the wait inside startedService is what fails otherwise.
		cloud.requiredVersion = "1.0-beta";
		startedService();
	}
}
