/*
 * Drives the app's screens end to end through a real HafService bound to CloudStandIn and an
 * attached UsbStick, checking views, the intents each screen starts, and what reaches the stick or
 * the cloud. HomeScreens' @Before runs before this class's setUp, because JUnit runs superclass
 * @Before methods first, so the cloud already holds the device config when the stick is attached.
 * Most tests call connected() before opening any screen, since the screens read their data from
 * the connected service. A screen that starts another leaves its intent in the application's
 * queue, and started() takes it so the next screen can be built from it. Results between screens
 * are handed back by hand with receiveResult.
 */
package com.dorlelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelia.haf.Constants;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.host.UsbStick;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The screens of the app through the real HafService, on the stand-in stick and the cloud stand-in.
 * The stick holds node 5, a door/window sensor stored as device 2, and node 6, a motion sensor
 * stored as device 3.
 */
public class HomeJobsTest extends HomeScreens {
	/**
	 * Attached fresh in each setUp; tests add, fail or replace nodes through it, push reports from
	 * a node, and read the requests it received.
	 */
	private UsbStick stick;

	@Before
	public void setUp() throws Exception {
		// The config's numbers are the decimal forms of the hex that addNode gives below, so each
		// stored device agrees with its node: manufacturer 265 is 0x0109, producttype 8193 is
		// 0x2001 for device 2 and 8194 is 0x2002 for device 3, productid 258 is 0x0102 and 517 is
		// 0x0205.
		cloud.setConfig(new JSONObject("{\"deviceIdNext\":3,\"componentIdNext\":3,\"devices\":[{\"type\":\"zwave\",\"id\":2,"
				+ "\"nodeid\":5,\"manufacturer\":265,\"producttype\":8193,\"productid\":258},{\"type\":\"zwave\",\"id\":3,"
				+ "\"nodeid\":6,\"manufacturer\":265,\"producttype\":8194,\"productid\":517}]}"));
		stick = attachStick();
		// Both nodes are added with the last argument false, unlike the node added during the
		// replace test, which passes true.
		stick.addNode(5, 0x0109, 0x2001, 0x0102, new byte[] {4, 0x20, 1}, new byte[] {0x30, (byte) 0x80, (byte) 0x84}, false);
		stick.addNode(6, 0x0109, 0x2002, 0x0205, new byte[] {4, 0x20, 1}, new byte[] {0x30, (byte) 0x80, (byte) 0x84}, false);
	}

	@Test
	public void everyScreenOpensWithItsLayout() throws Exception {
		// The service is connected before the loop, so every screen that reads from it at creation
		// finds a session.
		connected();
		// These screens need no extras and are opened with a plain intent; the five after the loop
		// need an id, action or name extra and are opened one by one.
		Class<?>[] screens = {MainActivity.class, AboutDorleliaActivity.class, AdvancedZwaveActivity.class,
				DevicesActivity.class, DorleliaActivity.class, ManualRepairActivity.class, NewPasscodeActivity.class,
				PopupDownGradeAlertActivity.class, PopupInitPasscodeActivity.class, PopupLoadingActivity.class,
				PopupLoadingReplaceActivity.class, PopupNotSupportedActivity.class, PopupResetConfirmActivity.class,
				PopupStartingDorleliaSettingActivity.class, RemoteManagerActivity.class, ResetPasscodeActivity.class,
				UsbAttachedActivity.class, WarningFactoryResetActivity.class, WarningNotConnectionActivity.class,
				WarningNotDetectedActivity.class};
		// asSubclass turns the Class<?> into the Class<? extends Activity> that open's type
		// parameter needs; it throws ClassCastException if a listed class is not an Activity.
		for (Class<?> screen : screens)
			assertLayout(open(screen.asSubclass(Activity.class), new Intent(app, screen)));
		// Id "2" is the door/window sensor held in the cloud config from setUp.
		assertLayout(open(DeviceInfoActivity.class, intent(DeviceInfoActivity.class, "id", "2")));
		assertLayout(open(PopupRemoveDeviceActivity.class, intent(PopupRemoveDeviceActivity.class, "id", "2")));
		assertLayout(open(PopupDoneActivity.class, intent(PopupDoneActivity.class, "action", "Join")));
		assertLayout(open(WarningZwaveActivity.class, intent(WarningZwaveActivity.class, "action", "Join")));
		// The manager id and name come only from the extras; no manager is added to the cloud in
		// this test.
		assertLayout(open(RemoteManagerDeleteConfirmActivity.class,
				intent(RemoteManagerDeleteConfirmActivity.class, "id", "m1").putExtra("name", "Phone")));
	}

	private static void assertLayout(Activity activity) {
		// Exactly one child in the content frame means the screen set one content view; the class
		// name labels the failure so a failing screen in the loop can be told apart.
		assertEquals(activity.getClass().getName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void mainMenuUnlocksOnceTheServiceIsConnected() throws Exception {
		// Opened before startCommand, so the service exists but has no cloud session yet.
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
		View devices = main.findViewById(R.id.circle_devices);
		assertFalse(devices.isEnabled());
		// The main screen itself asked for HafService to start; getNextStartedService takes that
		// request off the application's queue.
		assertEquals(new ComponentName(app, HafService.class), shadowOf(app).getNextStartedService().getComponent());
		// startCommand plays the system's delivery of that start, after which the service opens
		// its cloud session and the menu circles are enabled.
		service.startCommand(0, 1);
		waitFor(() -> devices.isEnabled());
		assertEquals(ConnectionState.CONNECTED, service.get().getConnectionState());
		assertTrue(main.findViewById(R.id.circle_zwave).isEnabled());
	}

	@Test
	public void aboutShowsSerialModuleFirmwareAndAppVersions() throws Exception {
		connected();
		AboutDorleliaActivity about = open(AboutDorleliaActivity.class, new Intent(app, AboutDorleliaActivity.class));
		// The serial "SN0001" and, below, the model both come from the JSON that attachStick
		// writes into the stick's memory.
		assertEquals("SN0001", text(about, R.id.ss_value1));
		assertEquals("1.0.0", text(about, R.id.ss_value2));
		assertEquals("UZB", text(about, R.id.ss_value3));
		assertEquals("1.0", text(about, R.id.ss_value4));
	}

	@Test
	public void devicesListShowsTheNodesWithTheirCatalogNames() throws Exception {
		connected();
		DevicesActivity devices = open(DevicesActivity.class, new Intent(app, DevicesActivity.class));
		ViewGroup rows = devices.findViewById(R.id.devices_list_layout);
		// The list layout holds a single group whose children are the device rows, so one group
		// with two children means both nodes are listed.
		waitFor(() -> rows.getChildCount() == 1);
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		assertEquals(2, row.getChildCount());
		// Device 2 (node 5, product type 0x2001) comes first and device 3 (node 6) second.
		assertEquals("Vision Security ZD2102", ((TextView) row.getChildAt(0).findViewById(R.id.devices_item_type_txt)).getText().toString());
		assertEquals("Vision Security ZP3102", ((TextView) row.getChildAt(1).findViewById(R.id.devices_item_type_txt)).getText().toString());
	}

	@Test
	public void deviceInfoShowsModelMakerConnectionAndBattery() throws Exception {
		HafService haf = connected();
		// Node 5 sends this report; the wait below holds until device 2's battery level is 85, so
		// the info screen opened afterwards has the value to show.
		stick.report(5, new byte[] {(byte) 0x80, 0x03, 85});
		waitFor(() -> ((ZwaveDevice) haf.getDevice(2)).getBatteryLevel() == 85);
		DevicesActivity devices = open(DevicesActivity.class, new Intent(app, DevicesActivity.class));
		ViewGroup list = devices.findViewById(R.id.devices_list_layout);
		waitFor(() -> list.getChildCount() == 1);
		((ViewGroup) list.getChildAt(0)).getChildAt(0).findViewById(R.id.item_layout).performClick();
		// Clicking the first device's item started DeviceInfoActivity; its intent, with the device
		// id, is taken from the queue and used to build the screen.
		DeviceInfoActivity info = open(DeviceInfoActivity.class, started(DeviceInfoActivity.class));
		ViewGroup rows = info.findViewById(R.id.device_info_list_layout);
		StringBuilder shown = new StringBuilder();
		// Each info row's second child holds the value; joining them with '|' also checks their
		// order: model, maker, connection state, battery with a percent sign.
		for (int i = 0; i < rows.getChildCount(); i++)
			shown.append(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText()).append('|');
		assertEquals("Vision Security ZD2102|Vision Security|" + app.getString(R.string.devinfo_connection_connected) + "|85%|",
				shown.toString());
		// A connected device offers no remove button; compare the failed case below, where it
		// becomes visible.
		assertEquals(View.GONE, info.findViewById(R.id.circle_remove).getVisibility());
	}

	@Test
	public void failedDevicesAreRemovedAndReplaced() throws Exception {
		HafService haf = connected();
		// Both sensors stay silent past their sleep timeout (one and a half wake intervals of an hour).
		stick.fail(5);
		// After both nodes fail, idleFor moves the main looper's clock on two hours, past the 90
		// minutes (1.5 × 60) after which the sensors count as silent.
		stick.fail(6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));

		DevicesActivity devices = open(DevicesActivity.class, new Intent(app, DevicesActivity.class));
		ViewGroup rows = devices.findViewById(R.id.devices_list_layout);
		// The failed devices stay listed: the group still holds both rows.
		waitFor(() -> rows.getChildCount() == 1);
		ViewGroup row = (ViewGroup) rows.getChildAt(0);

		row.getChildAt(0).findViewById(R.id.item_layout).performClick();
		DeviceInfoActivity info = open(DeviceInfoActivity.class, started(DeviceInfoActivity.class));
		// The remove circle is shown now because the device has failed.
		assertEquals(View.VISIBLE, info.findViewById(R.id.circle_remove).getVisibility());
		info.findViewById(R.id.circle_remove).performClick();
		Intent request = started(PopupRemoveDeviceActivity.class);
		PopupRemoveDeviceActivity confirm = open(PopupRemoveDeviceActivity.class, request);
		confirm.findViewById(R.id.btn_ok).performClick();
		// Robolectric does not pass a finished activity's result to its caller, so the confirm
		// popup's result code is handed to the info screen by hand.
		shadowOf(info).receiveResult(request, shadowOf(confirm).getResultCode(), null);
		// Removal is complete only when the info screen has finished and the stick no longer has
		// node 5; the service must then no longer know device 2.
		waitFor(() -> info.isFinishing() && stick.node(5) == null);
		assertEquals(null, haf.getDevice(2));

		// The second row is device 3 on node 6, which is replaced rather than removed.
		row.getChildAt(1).findViewById(R.id.item_layout).performClick();
		DeviceInfoActivity other = open(DeviceInfoActivity.class, started(DeviceInfoActivity.class));
		other.findViewById(R.id.circle_replace).performClick();
		PopupLoadingReplaceActivity replace = open(PopupLoadingReplaceActivity.class, started(PopupLoadingReplaceActivity.class));
		// Only after the popup shows the ready text is the new node added, with node id 0 and the
		// last argument true, unlike the nodes in setUp.
		waitFor(() -> text(replace, R.id.loading_txt2).equals(app.getString(R.string.replace_ready_success)));
		// A new motion sensor takes node 6's place.
		stick.addNode(0, 0x0109, 0x2002, 0x0205, new byte[] {4, 0x20, 1}, new byte[] {0x30, (byte) 0x80, (byte) 0x84}, true);
		// The done popup's action extra names the finished job.
		assertEquals("Replace", started(PopupDoneActivity.class).getStringExtra("action"));
	}

	@Test
	public void remoteManagersAreListedAndOneIsRemoved() throws Exception {
		// m1 is stored as connected and m2 as not connected; both are in the cloud before the
		// service connects and loads the list.
		cloud.addManager("m1", "Phone", true);
		cloud.addManager("m2", "Tablet", false);
		connected();
		RemoteManagerActivity managers = open(RemoteManagerActivity.class, new Intent(app, RemoteManagerActivity.class));
		ViewGroup rows = managers.findViewById(R.id.manager_list_layout);
		waitFor(() -> rows.getChildCount() == 1);
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		assertEquals(2, row.getChildCount());
		assertEquals("Phone", ((TextView) row.getChildAt(0).findViewById(R.id.nickname)).getText().toString());

		// Clicking the second row's icon asks to delete "Tablet", so the request carries that
		// name.
		row.getChildAt(1).findViewById(R.id.icon_layout).performClick();
		Intent request = started(RemoteManagerDeleteConfirmActivity.class);
		assertEquals("Tablet", request.getStringExtra("name"));
		RemoteManagerDeleteConfirmActivity confirm = open(RemoteManagerDeleteConfirmActivity.class, request);
		confirm.findViewById(R.id.btn_ok).performClick();
		// The manager is deleted in the cloud before the confirm popup finishes, so the cloud is
		// checked before the result goes back to the list.
		waitFor(() -> confirm.isFinishing());
		assertFalse(cloud.show().getJSONObject("managers").has("m2"));
		// The result intent is passed along with the code, and the list is then rebuilt with the
		// one manager left.
		shadowOf(managers).receiveResult(request, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		waitFor(() -> rows.getChildCount() == 1 && ((ViewGroup) rows.getChildAt(0)).getChildCount() == 1);
	}

	@Test
	public void passcodeResetShowsTheNewPasscode() throws Exception {
		connected();
		ResetPasscodeActivity reset = open(ResetPasscodeActivity.class, new Intent(app, ResetPasscodeActivity.class));
		reset.findViewById(R.id.btn_reset).performClick();
		Intent request = started(PopupResetConfirmActivity.class);
		PopupResetConfirmActivity confirm = open(PopupResetConfirmActivity.class, request);
		confirm.findViewById(R.id.btn_ok).performClick();
		// As above, the confirm popup's result reaches the reset screen only by this call; the new
		// passcode screen is started in answer to it.
		shadowOf(reset).receiveResult(request, shadowOf(confirm).getResultCode(), null);
		NewPasscodeActivity shown = open(NewPasscodeActivity.class, started(NewPasscodeActivity.class));
		waitFor(() -> !text(shown, R.id.new_passcode_value).isEmpty());
		// POST /password in CloudStandIn makes a new six-digit number on each call (e.g. 42
		// becomes "000042"), so equality shows the screen holds the cloud's latest passcode.
		assertEquals(cloud.show().getString("password"), text(shown, R.id.new_passcode_value));
	}

	@Test
	public void factoryResetRestartsTheSetup() throws Exception {
		connected();
		AboutDorleliaActivity about = open(AboutDorleliaActivity.class, new Intent(app, AboutDorleliaActivity.class));
		about.findViewById(R.id.ss_reset).performClick();
		WarningFactoryResetActivity warning = open(WarningFactoryResetActivity.class, started(WarningFactoryResetActivity.class));
		warning.findViewById(R.id.btn_yes).performClick();
		open(PopupLoadingActivity.class, started(PopupLoadingActivity.class));
		// After the reset, the main screen is started again with the action "GetStarted".
		assertEquals("GetStarted", started(MainActivity.class).getStringExtra("action"));
		// The stick was set back to its defaults (0x42), then made SUC/SIS again (0x54).
		StringBuilder functions = new StringBuilder();
		// Writes the first byte of every request the stick received, in order, as two hex digits
		// and a space.
		for (byte[] r : stick.requests.toArray(new byte[0][]))
			functions.append(String.format("%02X ", r[0]));
		// The pattern requires a 42 somewhere and a 54 after it, so "41 42 07 54 " matches and "54
		// 42 " does not; the string itself is the failure message.
		assertTrue(functions.toString(), functions.toString().matches(".*\\b42 .*\\b54 .*"));
		// POST /reset in CloudStandIn empties the stored devices, so none are left.
		assertEquals(0, cloud.show().getJSONObject("devices").length());
	}

	@Test
	public void joinShiftAndRepairReachTheirEnd() throws Exception {
		HafService haf = connected();
		AdvancedZwaveActivity zwave = open(AdvancedZwaveActivity.class, new Intent(app, AdvancedZwaveActivity.class));
		// Repair: each node's neighbours are updated.
		zwave.findViewById(R.id.circle_repair).performClick();
		ManualRepairActivity repair = open(ManualRepairActivity.class, started(ManualRepairActivity.class));
		repair.findViewById(R.id.btn_repair).performClick();
		open(PopupLoadingActivity.class, started(PopupLoadingActivity.class));
		assertEquals("Repair", started(PopupDoneActivity.class).getStringExtra("action"));
		// One request with first byte 0x48 per node: two, for nodes 5 and 6.
		assertEquals(2, stick.requests.stream().filter(r -> r[0] == 0x48).count());

		// Shift: no controller takes the network, so the wait times out twice (60 s, one retry).
		zwave.findViewById(R.id.circle_shift).performClick();
		PopupLoadingActivity shift = open(PopupLoadingActivity.class, started(PopupLoadingActivity.class));
		// Each pass waits until the stick has received that many requests with bytes 0x4d and
		// 0x81, then moves the clock 61 seconds, just past the 60-second wait: pass 1 waits for
		// one such request and times it out, pass 2 waits for the retry and times that out.
		for (int tries = 1; tries <= 2; tries++) {
			// The lambda needs an effectively final copy of the loop counter.
			final int sent = tries;
			waitFor(() -> stick.requests.stream().filter(r -> r[0] == 0x4d && r[1] == (byte) 0x81).count() == sent);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		}
		waitFor(() -> text(shift, R.id.loading_txt).equals(app.getString(R.string.popup_loading_error_shift2)));

		// Join: the stick learns the other controller's network as node 9.
		stick.joinAs(9);
		// joinAs(9) was set on the stick before this click, so the join has a network to learn.
		zwave.findViewById(R.id.circle_join).performClick();
		open(PopupLoadingActivity.class, started(PopupLoadingActivity.class));
		assertEquals("Join", started(PopupDoneActivity.class).getStringExtra("action"));
		assertEquals(Constants.MODE_SECONDARY, haf.getRole());
	}

	@Test
	public void cancelledShiftOpensNoDonePopup() throws Exception {
		connected();
		AdvancedZwaveActivity zwave = open(AdvancedZwaveActivity.class, new Intent(app, AdvancedZwaveActivity.class));
		zwave.findViewById(R.id.circle_shift).performClick();
		PopupLoadingActivity shift = open(PopupLoadingActivity.class, started(PopupLoadingActivity.class));
		waitFor(() -> stick.requests.stream().anyMatch(r -> r[0] == 0x4d && r[1] == (byte) 0x81));
		shift.findViewById(R.id.loading_cancel_btn).performClick();
		// The stick is told to stop and the stopped shift's success comes in; the done popup stays shut.
		waitFor(() -> stick.requests.stream().anyMatch(r -> r[0] == 0x4d && r[1] == 0x05));
		// One more second on the main looper lets the stopped shift's success be handled before
		// the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shift.isFinishing());
		// The loading popup's start was taken from the queue above, so an empty queue means no
		// done popup was started.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screensTakeBackAndResultsWithoutTheirService() throws Exception {
		connected();
		// A device info screen made again gets its child's result before it is bound and resumed.
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, intent(DeviceInfoActivity.class, "id", "2"))
				.create().start().get();
		// 1001 is the request code passed here; the test passes as long as handling the result
		// before binding throws nothing.
		info.onActivityResult(1001, Activity.RESULT_OK, null);
		// The service disconnects under the replace popup and under the managers' list.
		PopupLoadingReplaceActivity replace = open(PopupLoadingReplaceActivity.class, new Intent(app, PopupLoadingReplaceActivity.class));
		// The disconnect is called directly with a null name.
		replace.onServiceDisconnected(null);
		replace.onBackPressed();
		// Back still finishes the popup with no service.
		assertTrue(replace.isFinishing());
		RemoteManagerActivity managers = open(RemoteManagerActivity.class, new Intent(app, RemoteManagerActivity.class));
		managers.onServiceDisconnected(null);
		// There is no assertion: the screen must take a result for manager m1 without its service
		// and not throw.
		managers.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("id", "m1"));
	}
}
