/*
 * Tests the app's start path: the main screen with no stick, with a stick that lacks USB
 * permission, with an unreachable cloud, with a cloud that holds no passcode, and with newer or
 * required app versions, plus the download-complete and package-replaced receivers. These tests
 * keep MainActivity's controller, so an intent that a popup sends back to the main screen can be
 * delivered with deliver(), which pauses the screen, hands it the intent and resumes it. routed()
 * checks such a route's action and returns the screen that the main screen opens in answer. Tests
 * that need a stick attach it before launch(), so the main screen finds it at start.
 */
package com.dorlelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dorlelia.haf.HafStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start, warning, first-passcode and update screens, and the app's static receivers. */
public class StartAndUpdateJobsTest extends HomeScreens {
	/**
	 * Compared with filterEquals, which checks action, data, type, class and categories but not
	 * extras.
	 */
	private final Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorlelia.ha"));

	private ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Starts the service and opens the starting popup that the main screen asks for. */
	private void startService() throws Exception {
		// The service is started only after the main screen is up; the main screen answers by
		// starting the setting popup, which is taken from the queue and opened.
		service.startCommand(0, 1);
		open(PopupStartingDorleliaSettingActivity.class, started(PopupStartingDorleliaSettingActivity.class));
	}

	/** A screen's intent for the running main screen, which is paused, handed it and resumed. */
	private static void deliver(ActivityController<MainActivity> main, Intent intent) {
		// The pause before newIntent matches how Android hands a new intent to an activity that is
		// already running.
		main.pause().newIntent(intent).resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The popup's route back through the main screen, then the screen that it opens. */
	private Intent routed(ActivityController<MainActivity> main, String action, Class<?> type) throws Exception {
		// The popup's route is the next MainActivity start, and its action tells the main screen
		// what to open.
		Intent route = started(MainActivity.class);
		assertEquals(action, route.getStringExtra("action"));
		deliver(main, route);
		return started(type);
	}

	@Test
	public void withoutStickTheIntroExitsOrOnceInstalledTheWarningShows() throws Exception {
		ActivityController<MainActivity> main = launch();
		// With no stick attached and no install.txt, the main screen starts the intro.
		DorleliaActivity intro = open(DorleliaActivity.class, started(DorleliaActivity.class));
		intro.onBackPressed();
		// Back on the intro sends a route to the main screen, which then finishes.
		deliver(main, started(MainActivity.class));
		assertTrue(main.get().isFinishing());

		// Once install.txt exists in the files directory, a fresh launch with no stick shows the
		// not-detected warning instead of the intro.
		new File(app.getFilesDir(), "install.txt").createNewFile();
		launch();
		started(WarningNotDetectedActivity.class);
	}

	@Test
	public void stickWithoutPermissionIsAskedForThenTheMenuOpens() throws Exception {
		attachStick();
		UsbManager usb = app.getSystemService(UsbManager.class);
		// The only device in the list is the one that attachStick added.
		UsbDevice device = usb.getDeviceList().values().iterator().next();
		shadowOf(usb).revokePermission(device, app.getPackageName());
		MainActivity main = launch().get();
		UsbAttachedActivity ask = open(UsbAttachedActivity.class, started(UsbAttachedActivity.class));
		// The user grants it: the system fills the permission into the activity's pending intent.
		shadowOf(usb).addOrUpdateUsbDevice(device, true);
		// The extras fill the activity's pending intent as the system's permission answer would:
		// this device, permission granted.
		ask.permissionIntent.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		// hafService becomes non-null on the main screen only after permission is given and the
		// service is bound; only then is the service started.
		waitFor(() -> main.hafService != null);
		service.startCommand(0, 1);
		waitFor(() -> main.findViewById(R.id.circle_devices).isEnabled() && ask.isFinishing());
	}

	@Test
	public void unreachableCloudShowsTheNotConnectedWarning() throws Exception {
		attachStick();
		ActivityController<MainActivity> main = launch();
		// The cloud is stopped before the service starts, so its calls fail and it ends in
		// STOPPED.
		cloud.stop();
		startService();
		waitFor(() -> service.get().getState() == HafStatus.STOPPED);
		// Ten more seconds on the main looper come before the route to the warning is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		routed(main, "NotConnection", WarningNotConnectionActivity.class);
	}

	@Test
	public void firstPasscodeIsMadeWhenTheCloudHoldsNone() throws Exception {
		attachStick();
		ActivityController<MainActivity> main = launch();
		// CloudStandIn's password is null until POST /password, so GET /config answers with nopw
		// true and the main screen is routed to the first-passcode popup.
		startService();
		PopupInitPasscodeActivity first = open(PopupInitPasscodeActivity.class,
				routed(main, "InitPasscode", PopupInitPasscodeActivity.class));
		waitFor(() -> !text(first, R.id.init_passcode_serial_passcode).isEmpty());
		// The passcode shown is the one the cloud made at POST /password; the serial comes from
		// the stick's memory.
		assertEquals(cloud.show().getString("password"), text(first, R.id.init_passcode_serial_passcode));
		assertEquals("SN0001", text(first, R.id.init_passcode_serial_number));
	}

	@Test
	public void newerVersionOffersTheUpdateInTheStore() throws Exception {
		// /version now answers with 1.0.1 as the current version instead of the default 1.0.0, and
		// the main screen shows its update button.
		cloud.currentVersion = "1.0.1";
		attachStick();
		MainActivity main = launch().get();
		waitFor(() -> main.updateBtn.getVisibility() == View.VISIBLE);
		main.updateBtn.performClick();
		started(store::filterEquals);
		// Opening the store also finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void appBelowTheCloudsRequiredVersionShowsTheDowngradeAlert() throws Exception {
		// POST /channel answers with this required version, and the starting popup opens the
		// downgrade alert.
		cloud.requiredVersion = "2.0.0";
		attachStick();
		launch();
		startService();
		PopupDownGradeAlertActivity alert = open(PopupDownGradeAlertActivity.class, started(PopupDownGradeAlertActivity.class));
		waitFor(() -> alert.updateButton.getVisibility() == View.VISIBLE);
		alert.updateButton.performClick();
		started(store::filterEquals);
	}

	@Test
	public void finishedDownloadOpensTheInstaller() throws Exception {
		File apk = new File(app.getFilesDir(), "dorlelia_setting_v1.0.1_7");
		// The file is written as a jar with one empty AndroidManifest.xml entry, so it exists with
		// archive content at the download's destination.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(apk))) {
			out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cloud.url() + "/setting.apk"))
				.setDestinationUri(Uri.fromFile(apk));
		long id = app.getSystemService(DownloadManager.class).enqueue(request);
		// Robolectric's DownloadManager is told that the queued download succeeded, and the
		// broadcast carries its id to the app's receiver.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals(Uri.fromFile(apk), install.getData());
		// The install intent carries the file's URI and the package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void replacedOwnPackageRelaunchesTheApp() throws Exception {
		// The data names the app's own package, so the receiver acts on its own replacement.
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
		// Robolectric registers manifest receivers by their actions alone, so an intent with data
		// never reaches them: it goes to the receiver that the manifest's filter resolves.
		String receiver = app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, replaced);
		// The relaunch must carry exactly FLAG_ACTIVITY_NEW_TASK and no other flag, since it is
		// started from a receiver rather than from an activity.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started(MainActivity.class).getFlags());
	}
}
