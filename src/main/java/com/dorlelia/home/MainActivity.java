/*
 * MainActivity is the home screen: six circle buttons and an update button, all sized from one
 * display scale, that open the app's other screens once the HAF service reports a connected
 * backend. onCreate exits early if the task is already running or another listed package is
 * installed. Otherwise it calls initialize, which binds HafService straight away or first checks
 * the USB bus. After the binding, a state listener and the delivered intent's "action" extra drive
 * updateButtonStates and the popups. The helper classes call the static and package-private
 * members here to download, verify and install a new app version through DownloadManager.
 */
package com.dorlelia.home;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.AboutDorleliaBtnView;
import com.dorlelia.ha.circlebtn.DevicesBtnView;
import com.dorlelia.ha.circlebtn.DorleliaBtnView;
import com.dorlelia.ha.circlebtn.ResetPasscodeBtnView;
import com.dorlelia.ha.circlebtn.UsersBtnView;
import com.dorlelia.ha.circlebtn.ZwaveBtnView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.HafServiceListener;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.haf.ProbeState;
import com.dorlelia.haf.Platform;
import com.dorlelia.haf.DisplayScale;
import com.dorlelia.haf.device.ActivationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.jar.JarFile;

/**
 * Being the ServiceConnection means the binding in bindHafService reports back to
 * onServiceConnected here. Being the ActivationListener means the CONNECTED branch of
 * updateButtonStates registers it with the service, so activation changes rebuild the device map.
 * The helper listeners and runnables all receive this activity and share its package-private
 * fields.
 */
public class MainActivity extends BaseActivity implements ServiceConnection,ActivationListener{

	/**
	 * Only writeInstallFile logs with this tag; the other log call uses the plain "haf" tag.
	 */
	private final String logTag = "haf " + getClass().getSimpleName();

	private UsersBtnView remoteManagersBtn;
	private ResetPasscodeBtnView resetPasscodeBtn;
	private AboutDorleliaBtnView aboutBtn;
	private ZwaveBtnView zwaveBtn;
	private DorleliaBtnView dorleliaBtn;
	private DevicesBtnView devicesBtn;
	private Typeface lightTypeface;
	private Typeface regularTypeface;
	private Typeface semiboldTypeface;
	private float scale;
	/**
	 * Starts GONE in onCreate and is never shown by this class. The focus wiring in
	 * updateButtonStates still checks whether it is visible.
	 */
	ImageView updateBtn;
	/**
	 * This is null until onServiceConnected and null again after onServiceDisconnected, initialize
	 * or onDestroy. updateButtonStates does nothing while it is null.
	 */
	HafService hafService;
	private boolean bound;	// from a successful bindService until unbindService
	private HafServiceListener hafStateListener;
	private BroadcastReceiver serviceAvailableReceiver;

	private UsbManager usbManager;
	/**
	 * Only onNewIntent sets this. The intent that created the activity is not stored here, so the
	 * first onResume after onCreate returns before reading any action.
	 */
	private Intent deliveredIntent;
	Handler handler;
	/**
	 * onResume sets this to true each time. The STARTING branch clears it after showing the
	 * starting popup, so that popup opens at most once per resume from that branch. "GetStarted"
	 * clears it as well.
	 */
	boolean startingPopupPending;
	/**
	 * True between onResume and onPause. The CONNECTED branch opens the starting popup only while
	 * this is false.
	 */
	private boolean resumed;
	/**
	 * Keeps the "InitPasscode" action from opening its popup again. initialize and the
	 * "MainActivity" and "GetStarted" actions reset it.
	 */
	private boolean passcodePopupShown;
	/**
	 * checkUsbDevices posts this after 500 ms when no listed USB device is attached and
	 * install.txt is missing. onHafStarting cancels it.
	 */
	private final Runnable checkInstallRunnable = new ExitDorleliaRunnable(this);

	/**
	 * Vendor and product ids of the USB devices the HAF service may need.
	 */
	public static final int[][] usbDeviceIds = {
		{0x067b, 0x2303},
		{0x0658, 0x0200},
		{0x2A93, 0x0302},
		{0x2A93, 0x0311}
	};
	/**
	 * Set only when the service reports a failed module. It then stops later connections from
	 * starting another version check.
	 */
	boolean versionChecked = false;
	/**
	 * onActivityResult finishes the activity whenever a result comes back for this code, whatever
	 * the resultCode is.
	 */
	private int downgradeRequestCode = 331;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A launch with FLAG_ACTIVITY_NEW_TASK into a task this activity does not root is treated
		// as a duplicate and closed. Finishing inside onCreate skips onResume and onPause, so the
		// handler they use is never needed here.
		if (!isTaskRoot()
	            && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)) {

	        finish();
	        return;
	    }
		setContentView(R.layout.main_activity_new);

		// A package counts as conflicting only when it is installed and has a launchable activity.
		// The activity's own package name is skipped, so a build listed in the array does not
		// block itself.
		String myPackageName = getPackageName();
		boolean conflict = false;
		PackageManager packageManager = getPackageManager();
		
		String[] conflictedPackageList = {"com.dorlelia.bagon","com.dorlelia.bagon.app.amazon",  "com.dorlelia.bagon.app.shangdong",  "com.dorlelia.bagon.app.cocoon",  "com.dorlelia.bagon.app.konka",  "com.dorlelia.bagon.remote",  
				"com.dorlelia.ha",  "com.dorlelia.ha.app.cocoon",  "com.dorlelia.ha.app.shangdong",  "com.dorlelia.ha.app.konka",  "com.dorlelia.ha.app.commax"};

		for(int i=0;i<conflictedPackageList.length;i++){
			if(!conflictedPackageList[i].equals(myPackageName) && packageManager.getLaunchIntentForPackage(conflictedPackageList[i])!=null){
				conflict=true;
				break;
			}
		}
		
		// The message popup starts before finish. Returning here also skips initialize, so no
		// binding, receiver or handler exists for onDestroy to release.
		if(conflict){
			
			Intent intent = new Intent(MainActivity.this, MessagePopupActivity.class);
			intent.putExtra("msg", getResources().getString(R.string.already_installed_another_app));
			startActivity(intent);
			
			finish();
			return;
		}

		// This must run before the layout code below, because that code reads scale and the
		// typefaces that initialize sets.
		this.initialize();

		LinearLayout.LayoutParams lp;
		FrameLayout.LayoutParams frameLp;

		// Sizes and margins here are in a 1500 x 1005 design space multiplied by scale and cut to
		// int. For example, scale 0.5 gives 750 x 502, since 1005 * 0.5 = 502.5 is truncated.
		lp = new LinearLayout.LayoutParams((int) (1500f * scale),(int) (1005f * scale));
		((FrameLayout) (findViewById(R.id.main_layout))).setLayoutParams(lp);

		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams((int) (256f * scale), (int) (82f * scale));
		logoParams.gravity = Gravity.TOP;
		logoParams.topMargin = (int) (77f * scale);
		logoParams.leftMargin = (int) (65f * scale);

		((ImageView) findViewById(R.id.logo_img)).setLayoutParams(logoParams);

		frameLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameLp.gravity = Gravity.TOP;
		frameLp.topMargin = (int) (128f * scale);
		frameLp.leftMargin = (int) (351f * scale);
		((TextView) (findViewById(R.id.logo_title_desc))).setLayoutParams(frameLp);

		((TextView) (findViewById(R.id.logo_title_desc))).setTypeface(lightTypeface);
		((TextView) (findViewById(R.id.logo_title_desc))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * scale));
		
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (75f * scale));
		((LinearLayout) (findViewById(R.id.footer_layout))).setLayoutParams(lp);
		
		TextView tv = (TextView)(findViewById(R.id.footer_dorlelia));
		tv.setTypeface(regularTypeface);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * scale));
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (5f * scale);
		
		tv = (TextView)(findViewById(R.id.footer_desc));
		tv.setLayoutParams(lp);
		tv.setTypeface(lightTypeface);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * scale));
		
		// Every circle is a square placed with TOP gravity and explicit margins in design units.
		// Its side must be twice the radius set further down, for example 302 here and a radius of
		// 151.
		frameLp = new FrameLayout.LayoutParams((int) (302f * scale), (int) (302f * scale));
		frameLp.gravity = Gravity.TOP;
		frameLp.topMargin = (int) (239f * scale);
		frameLp.leftMargin = (int) (122f * scale);
		remoteManagersBtn = (UsersBtnView) findViewById(R.id.circle_remote_managers);
		remoteManagersBtn.setLayoutParams(frameLp);
		
		frameLp = new FrameLayout.LayoutParams((int) (365f * scale), (int) (365f * scale));
		frameLp.gravity = Gravity.TOP;
		// Half-unit margins still scale exactly before truncation. For example, scale 2 gives
		// 570.5 * 2 = 1141 px.
		frameLp.topMargin = (int) (570.5f * scale);
		frameLp.leftMargin = (int) (635.5f * scale);
		resetPasscodeBtn = (ResetPasscodeBtnView) findViewById(R.id.circle_reset_passcode);
		resetPasscodeBtn.setLayoutParams(frameLp);
		
		frameLp = new FrameLayout.LayoutParams((int) (293f * scale), (int) (293f * scale));
		frameLp.gravity = Gravity.TOP;
		frameLp.topMargin = (int) (616.5f * scale);
		frameLp.leftMargin = (int) (274f * scale);
		aboutBtn = (AboutDorleliaBtnView) findViewById(R.id.circle_smart_stick_info);
		aboutBtn.setLayoutParams(frameLp);
		
		frameLp = new FrameLayout.LayoutParams((int) (378f * scale), (int) (378f * scale));
		frameLp.gravity = Gravity.TOP;
		frameLp.topMargin = (int) (239f * scale);
		frameLp.leftMargin = (int) (982f * scale);
		zwaveBtn = (ZwaveBtnView) findViewById(R.id.circle_zwave);
		zwaveBtn.setLayoutParams(frameLp);
		
		frameLp = new FrameLayout.LayoutParams((int) (180f * scale), (int) (180f * scale));
		frameLp.gravity = Gravity.TOP;
		frameLp.topMargin = (int) (708f * scale);
		frameLp.leftMargin = (int) (1088f * scale);
		dorleliaBtn = (DorleliaBtnView) findViewById(R.id.circle_dorlelia);
		dorleliaBtn.setLayoutParams(frameLp);
		
		frameLp = new FrameLayout.LayoutParams((int) (254f * scale), (int) (254f * scale));
		frameLp.gravity = Gravity.TOP;
		frameLp.topMargin = (int) (259f * scale);
		frameLp.leftMargin = (int) (573f * scale);
		devicesBtn = (DevicesBtnView) findViewById(R.id.circle_devices);
		devicesBtn.setLayoutParams(frameLp);

		frameLp = new FrameLayout.LayoutParams((int) (321f*scale), (int) (71f*scale));
		frameLp.gravity = Gravity.TOP;
		frameLp.topMargin = (int) (77f * scale);
		frameLp.leftMargin = (int) (1368f * scale);
		updateBtn = (ImageView) findViewById(R.id.btn_update);
		updateBtn.setLayoutParams(frameLp);
		// Making the button focusable in touch mode lets it take focus in this layout, where the
		// circles start unfocusable.
		updateBtn.setFocusableInTouchMode(true);
		updateBtn.setVisibility(View.GONE);
		updateBtn.setNextFocusLeftId(R.id.btn_update);
		updateBtn.setNextFocusRightId(R.id.btn_update);
		updateBtn.setNextFocusUpId(R.id.btn_update);
		// Down leads to the dorlelia circle because clearFocusability never makes that circle
		// unfocusable. The other three directions loop back to the update button itself.
		updateBtn.setNextFocusDownId(R.id.circle_dorlelia);
		updateBtn.setOnClickListener(new UpdateButtonClickListener(this));

		// Each circle gets an inactive fill colour and a text colour. These are plain hex colours
		// parsed once here.
		remoteManagersBtn.setColorInactive(Color.parseColor("#939393"));
		resetPasscodeBtn.setColorInactive(Color.parseColor("#ffffff"));
		aboutBtn.setColorInactive(Color.parseColor("#bebebe"));
		dorleliaBtn.setColorInactive(Color.parseColor("#4a4a4a"));
		zwaveBtn.setColorInactive(Color.parseColor("#6c6c6c"));
		devicesBtn.setColorInactive(Color.parseColor("#d0d0d0"));
		
		remoteManagersBtn.setColorText(Color.parseColor("#ffffff"));
		resetPasscodeBtn.setColorText(Color.parseColor("#000000"));
		aboutBtn.setColorText(Color.parseColor("#333232"));
		dorleliaBtn.setColorText(Color.parseColor("#c2c2c2"));
		zwaveBtn.setColorText(Color.parseColor("#ffffff"));
		devicesBtn.setColorText(Color.parseColor("#262626"));
		
		// Each radius is half the side of that circle's layout square (302/2, 365/2, 293/2, 180/2,
		// 378/2, 254/2). Changing one means changing the other.
		remoteManagersBtn.setRadius(151f*scale);
		resetPasscodeBtn.setRadius(182.5f*scale);
		aboutBtn.setRadius(146.5f*scale);
		dorleliaBtn.setRadius(90f*scale);
		zwaveBtn.setRadius(189f*scale);
		devicesBtn.setRadius(127f*scale);

		// These values pass through setTextSize as scaled floats without truncation, unlike the
		// TextView sizes above.
		remoteManagersBtn.setTextSize(50f*scale);
		resetPasscodeBtn.setTextSize(50f*scale);
		aboutBtn.setTextSize(45f*scale);
		dorleliaBtn.setTextSize(40f*scale);
		zwaveBtn.setTextSize(53f*scale);
		devicesBtn.setTextSize(43f*scale);

		// The circles start disabled and unfocusable, and only the CONNECTED branch of
		// updateButtonStates turns them on. dorleliaBtn is left out of both the locking and the
		// enabling, so it keeps its layout state.
		lockButtons();

		// Every click listener is built with this activity and works through its fields and helper
		// methods.
		remoteManagersBtn.setOnClickListener(new RemoteManagersClickListener(this));

		resetPasscodeBtn.setOnClickListener(new ResetPasscodeClickListener(this));

		aboutBtn.setOnClickListener(new AboutClickListener(this));

		zwaveBtn.setOnClickListener(new AdvancedZwaveClickListener(this));

		dorleliaBtn.setOnClickListener(new DorleliaClickListener(this));

		devicesBtn.setOnClickListener(new DevicesClickListener(this));

		
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// For a running activity onResume follows this call, so the stored intent is handled
		// there.
		deliveredIntent = intent;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume arms the starting popup again for the STARTING branch of updateButtonStates.
		startingPopupPending=true;
		resumed=true;
		
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// This is registered on every resume and unregistered on every pause, so the two calls
		// always pair up.
		registerReceiver(downloadCompleteReceiver, intentFilter);
		// deliveredIntent is never cleared, so its action runs again on each later resume until a new
		// intent replaces it.
		if (deliveredIntent == null)
			return;
		
		String action = deliveredIntent.getStringExtra("action");
		// An intent without an "action" extra only refreshes the buttons against the current
		// service state.
		if (action == null) {
			updateButtonStates();
			return;
		}
		
		// Each branch that names a target class launches it with SINGLE_TOP, so an instance
		// already on top is reused.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (action.equals("exit")) {
			finish();
			return;
		}
		else if(action.equals("MainActivity")){

			// This re-arms both popup flags before refreshing, so the starting and passcode popups
			// can appear again.
			startingPopupPending=true;
			passcodePopupShown=false;
			updateButtonStates();
			return;
		}
		else if (action.equals("NotDetected")) {
			intent.setClass(MainActivity.this, WarningNotDetectedActivity.class);
		}
		else if (action.equals("Dorlelia")) {
			intent.setClass(MainActivity.this, DorleliaActivity.class);
		}
		else if (action.equals("NotConnection")) {
			intent.setClass(MainActivity.this, WarningNotConnectionActivity.class);
		}
		else if (action.equals("AboutDorlelia")) {
			intent.setClass(MainActivity.this, AboutDorleliaActivity.class);
		}
		else if (action.equals("GetStarted")) {
			// The starting popup opens directly here. Clearing the flag first keeps
			// updateButtonStates from opening it a second time during this resume.
			startingPopupPending=false;
			passcodePopupShown=false;
			intent.setClass(MainActivity.this, PopupStartingDorleliaSettingActivity.class);
		}
		else if (action.equals("InitPasscode")) {
			// While the flag stays set, repeated "InitPasscode" resumes open nothing.
			if (passcodePopupShown) {
				return;
			}
			intent.setClass(MainActivity.this, PopupInitPasscodeActivity.class);
			passcodePopupShown=true;
		}

		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Pausing stops the progress polling and drops the dialog. The DownloadManager download
		// itself carries on, and the downloading flag keeps its value.
		handler.removeCallbacks(progressRunnable);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(downloadCompleteReceiver!=null)
			unregisterReceiver(downloadCompleteReceiver);
		
		this.resumed=false;
	}

	@Override
	public void onDestroy() {

		// The service listeners are removed before unbinding, while hafService is still usable.
		// Each release is guarded, so a second call or an early finish is harmless.
		if (hafService != null) {
			hafService.removeListener(hafStateListener);
			hafService.unregisterEventListener(this);
			hafService = null;
		}
		if (bound) {
			unbindService(this);
			bound = false;
		}
		if (handler != null) {
			// Passing null clears every pending callback and message, including the install check
			// and the progress poller.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (serviceAvailableReceiver != null) {
			unregisterReceiver(serviceAvailableReceiver);
			serviceAvailableReceiver = null;
		}
		
        super.onDestroy();

	}

	/**
	 * Sets up scaling and fonts and connects to the HAF service.
	 */
	final void initialize() {

		// This method also runs again from handleDownloadedFile, so it releases the binding and the
		// receiver of the last run, resets the popup flag and creates a new handler.
		if (hafService != null) {
			hafService.removeListener(hafStateListener);
			hafService.unregisterEventListener(this);
		}
		if (bound) {
			unbindService(this);
			bound = false;
		}
		if (serviceAvailableReceiver != null)
			unregisterReceiver(serviceAvailableReceiver);
		// Clearing hafService here makes updateButtonStates a no-op until the new binding
		// connects.
		hafService = null;
		passcodePopupShown=false;
		// A fresh Handler is tied to the looper of the thread that calls initialize. The earlier
		// handler's pending callbacks are not carried over.
		handler = new Handler();
		DisplayScale.init(getApplicationContext());
		scale = DisplayScale.getScale(getApplicationContext());
		lightTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Light.ttf");
		regularTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf");
		semiboldTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Semibold.ttf");
		// With a USB platform, binding waits for checkUsbDevices. The receiver listens for the
		// service-available action with the given category. Other platforms bind straight away.
		if (Platform.usesUsbDevice()) {

			serviceAvailableReceiver = new ServiceAvailableReceiver(this);
			// Filter for service available intent.
			IntentFilter filter = new IntentFilter("com.dorlelia.haf.service.available");
			filter.addCategory("com.dorlelia.ha");
			registerReceiver(serviceAvailableReceiver, filter);

			checkUsbDevices();
		}
		else {

			bindHafService();
		}
	}

	final void bindHafService() {

		boolean result = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		// The OR keeps bound true if an earlier binding is still held. For example, bound true
		// with result false stays true, so onDestroy still unbinds.
		bound |= result;
		if (!result) {

			Log.e("haf", "failed to bind HAF service");
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void checkUsbDevices() {

		boolean deviceAttached = false;

		// Look on the USB bus and see if there's a kind of device that the HAF service
		// may need.  If so, check for permission on the device.
		usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		// Each attached device is compared against every vendor/product pair in usbDeviceIds. The
		// first listed device without permission opens UsbAttachedActivity and returns without
		// binding, even if an earlier device already matched.
		Collection<UsbDevice> usbDevices = usbManager.getDeviceList().values();
		for (UsbDevice candidate : usbDevices) {
			for (int index = 0; index < usbDeviceIds.length; index++) {
				if (candidate.getVendorId() == usbDeviceIds[index][0]
					&& candidate.getProductId() == usbDeviceIds[index][1]) {
					// The HAF service uses this USB device.
					if (!usbManager.hasPermission(candidate)) {
						// No permission to read the USB device, display a popup.
						Intent intent = new Intent(MainActivity.this, UsbAttachedActivity.class);
						startActivity(intent);
						return;
					}
					deviceAttached = true;
				}
			}
		}

		// Binding happens only when at least one listed device has permission and no service is
		// connected yet.
		if (deviceAttached) {
			// Bind the HAF service.
			if (hafService == null) {

				bindHafService();
			}
		}
		else {

			if(this.handler==null)
				this.handler = new Handler();

			// Once writeInstallFile has created install.txt, a missing device shows the warning at
			// once. Without the file, the check is delayed by 500 ms, and onHafStarting can cancel
			// it.
			File file =new File( getFilesDir().getAbsolutePath() + "/install.txt");
			if (file.exists()){

				startActivity(new Intent(this, WarningNotDetectedActivity.class));
			} else {
			    handler.postDelayed(checkInstallRunnable, 500);
			}
		}
	}

	/**
	 * Updates the main activity launch buttons base on the HAF service state.
	 */
	final void updateButtonStates() {

		if (hafService == null)
			return;

		ConnectionState connectionState = hafService.getConnectionState();
		HafStatus status = hafService.getState();
		ProbeState probe = hafService.getProbeState();

		// This intent is shared by every branch below. CLEAR_TOP with SINGLE_TOP brings back an
		// existing instance of the target instead of stacking a new one.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// A STARTED status with a connection state other than DISCONNECTED or CONNECTED changes
		// nothing. Statuses not listed below fall to the default branch and are ignored too.
		switch (status) {
			case STARTED:
				// Check the connection state.
				if (connectionState == ConnectionState.DISCONNECTED) {

					blockButtons();
					intent.setClass(MainActivity.this, WarningNotConnectionActivity.class);
					startActivity(intent);
				}
				else if (connectionState == ConnectionState.CONNECTED) {

					// Here dorleliaBtn is made focusable along with the others, although
					// clearFocusability never takes that away.
					remoteManagersBtn.setFocusable(true);
					resetPasscodeBtn.setFocusable(true);
					aboutBtn.setFocusable(true);
					dorleliaBtn.setFocusable(true);
					zwaveBtn.setFocusable(true);
					devicesBtn.setFocusable(true);
					remoteManagersBtn.setFocusableInTouchMode(true);
					resetPasscodeBtn.setFocusableInTouchMode(true);
					aboutBtn.setFocusableInTouchMode(true);
					dorleliaBtn.setFocusableInTouchMode(true);
					zwaveBtn.setFocusableInTouchMode(true);
					devicesBtn.setFocusableInTouchMode(true);

					// The links follow the screen grid. The top row is remote managers, devices
					// and zwave; the bottom row is about, reset passcode and dorlelia. An edge
					// with no neighbour points back at the same circle.
					remoteManagersBtn.setNextFocusLeftId(R.id.circle_remote_managers);
					remoteManagersBtn.setNextFocusUpId(R.id.circle_remote_managers);
					remoteManagersBtn.setNextFocusRightId(R.id.circle_devices);
					remoteManagersBtn.setNextFocusDownId(R.id.circle_smart_stick_info);

					devicesBtn.setNextFocusLeftId(R.id.circle_remote_managers);
					devicesBtn.setNextFocusUpId(R.id.circle_devices);
					devicesBtn.setNextFocusRightId(R.id.circle_zwave);
					devicesBtn.setNextFocusDownId(R.id.circle_reset_passcode);

					zwaveBtn.setNextFocusLeftId(R.id.circle_devices);
					zwaveBtn.setNextFocusUpId(R.id.circle_zwave);
					zwaveBtn.setNextFocusRightId(R.id.circle_zwave);
					zwaveBtn.setNextFocusDownId(R.id.circle_dorlelia);

					aboutBtn.setNextFocusLeftId(R.id.circle_smart_stick_info);
					aboutBtn.setNextFocusUpId(R.id.circle_remote_managers);
					aboutBtn.setNextFocusRightId(R.id.circle_reset_passcode);
					aboutBtn.setNextFocusDownId(R.id.circle_smart_stick_info);

					resetPasscodeBtn.setNextFocusLeftId(R.id.circle_smart_stick_info);
					resetPasscodeBtn.setNextFocusUpId(R.id.circle_devices);
					resetPasscodeBtn.setNextFocusRightId(R.id.circle_dorlelia);
					resetPasscodeBtn.setNextFocusDownId(R.id.circle_reset_passcode);

					dorleliaBtn.setNextFocusLeftId(R.id.circle_reset_passcode);
					dorleliaBtn.setNextFocusUpId(R.id.circle_zwave);
					dorleliaBtn.setNextFocusRightId(R.id.circle_dorlelia);
					dorleliaBtn.setNextFocusDownId(R.id.circle_dorlelia);
					
					// While the update button is visible, up from the top row and right from
					// dorlelia lead to it. Otherwise those edges loop back onto the same circle.
					if (updateBtn.getVisibility() == View.VISIBLE){
						remoteManagersBtn.setNextFocusUpId(R.id.btn_update);
						devicesBtn.setNextFocusUpId(R.id.btn_update);
						zwaveBtn.setNextFocusUpId(R.id.btn_update);
						dorleliaBtn.setNextFocusRightId(R.id.btn_update);
						// While the update button is visible, down from it leads to zwave.
						// clearFocusability sets it back to dorlelia.
						updateBtn.setNextFocusDownId(R.id.circle_zwave);
					}

					remoteManagersBtn.setEnabled(true);
					resetPasscodeBtn.setEnabled(true);
					aboutBtn.setEnabled(true);
					zwaveBtn.setEnabled(true);
					devicesBtn.setEnabled(true);

					// The activity is registered again each time this branch runs. initialize and
					// onDestroy unregister it.
					hafService.registerEventListener(this);
						
					if(!resumed){
						intent.setClass(MainActivity.this, PopupStartingDorleliaSettingActivity.class);
						startActivity(intent);
					}


				}
				break;

			case STARTING:
				// The flag limits this popup to once per resume. onResume or the "MainActivity"
				// action arms it again.
				if(startingPopupPending){
					blockButtons();
					intent.setClass(MainActivity.this, PopupStartingDorleliaSettingActivity.class);
					startingPopupPending=false;
					startActivity(intent);
				}
				break;

			case STOPPING:
			case STOPPED:
				lockButtons();
				// Buttons are locked for both STOPPING and STOPPED, but the not-detected warning
				// appears only when the probe never ran.
				if (probe == ProbeState.NOT_PROBED) {
					intent.setClass(MainActivity.this, WarningNotDetectedActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * This has the same body as lockButtons. Both names stay so the connection and stop paths read
	 * separately.
	 */
	private void blockButtons() {

		clearFocusability();
		disableButtons();
	}

	private void lockButtons() {

		clearFocusability();
		disableButtons();
	}

	/**
	 * The down link of the update button is reset here because the CONNECTED branch may have
	 * pointed it at zwave.
	 */
	private void clearFocusability() {

		remoteManagersBtn.setFocusable(false);
		resetPasscodeBtn.setFocusable(false);
		aboutBtn.setFocusable(false);
		zwaveBtn.setFocusable(false);
		devicesBtn.setFocusable(false);
		remoteManagersBtn.setFocusableInTouchMode(false);
		resetPasscodeBtn.setFocusableInTouchMode(false);
		aboutBtn.setFocusableInTouchMode(false);
		zwaveBtn.setFocusableInTouchMode(false);
		devicesBtn.setFocusableInTouchMode(false);
		updateBtn.setNextFocusDownId(R.id.circle_dorlelia);
	}

	private void disableButtons() {

		remoteManagersBtn.setEnabled(false);
		resetPasscodeBtn.setEnabled(false);
		aboutBtn.setEnabled(false);
		zwaveBtn.setEnabled(false);
		devicesBtn.setEnabled(false);
	}

	@Override
	public void onBackPressed() {

		// finish is called before super, so the activity closes even where the default back
		// handling would not finish it.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == downgradeRequestCode) {
			finish();
			return;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		// A closing instance drops its binding and leaves hafService null, so updateButtonStates
		// stays a no-op for it.
		if (isClosing()) {
			MainActivity.this.unbindService(this);
			bound = false;
			return;
		}

		// A service that reports a failed module opens the downgrade popup for a result and
		// returns early. In that case no state listener is added and no version check starts.
		hafService = ((HafBinder) service).getService();
		if (hafService.isModuleFailed()) {
			versionChecked = true;
			Intent intent = new Intent(MainActivity.this, PopupDownGradeAlertActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, downgradeRequestCode);
			return;
		}

		if (!versionChecked) {
			// The task receives this activity's current handler and the "checkversion" string for
			// its callbacks.
			UpdateCheckTask updateCheckTask = new UpdateCheckTask(MainActivity.this, handler, "checkversion");
			hafService.checkVersion(updateCheckTask);
		}
		
		// A new listener is made for each connection. Only initialize and onDestroy remove the
		// listener from the service.
		hafStateListener = new MainHafStateListener(this);

		hafService.addListener(hafStateListener);

		// A backend that is not ready is started with startService while the binding stays in
		// place. A ready but unconnected backend shows the starting popup instead of refreshing
		// the buttons.
		if (!hafService.isBackendReady()) {
			startService(new Intent(MainActivity.this, HafService.class));
		} else {
			if(hafService.getConnectionState()!=ConnectionState.CONNECTED){

				Intent intent = new Intent(MainActivity.this, PopupStartingDorleliaSettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else{
				updateButtonStates();
			}
		}
	}

	/**
	 * Created with the activity, so it is never null. onResume registers it and onPause
	 * unregisters it.
	 */
	private BroadcastReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(this);
			
	DownloadManager downloadManager; 
	/**
	 * This is -1 until startDownload enqueues a download or startUpdate adopts one that is already
	 * running. cancelDownload removes this id.
	 */
	long downloadId=-1;
	/**
	 * showDownloadProgress sets this to true and hideSpinnerWhenFinish sets it back to false.
	 */
	boolean downloading=false;
	ProgressDialog progressDialog;
	/**
	 * This is posted by showDownloadProgress and removed by onPause, hideSpinnerWhenFinish and
	 * onDestroy.
	 */
	private Runnable progressRunnable = new DownloadProgressPoller(this);

	/**
	 * Handles a finished download: keeps a valid package, otherwise finishes or starts over.
	 */
	static void handleDownloadedFile(MainActivity activity, Uri uri) {
		// A file that passes both checks is kept and only the dialog closes. When isValidApk fails
		// on an existing file, or the signature check fails, the file is deleted. The activity
		// then finishes if an upgrade is required, and otherwise starts over through initialize.
		if (isValidApk(uri) && hasMatchingSignature(activity, uri)) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		} else if (activity.hafService.getState() == HafStatus.UPGRADE_REQUIRED) {
			activity.finish();
		} else {
			activity.initialize();
		}
	}

	/**
	 * Downloads the new app version for vendor builds, otherwise opens the store page.
	 */
	static void startUpdate(MainActivity activity) {
		// Only package names containing one of these three strings download directly. Every other
		// build goes to the store page at the end.
		if (activity.getPackageName().contains("shangdong") || activity.getPackageName().contains("cocoon")
				|| activity.getPackageName().contains("commax")) {
			String server = activity.hafService.getDownloadUrl();
			String version = activity.hafService.getServerVersion();
			activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cursor = activity.downloadManager.query(new DownloadManager.Query());
			// A finished download (Uri), a running one (Long) or an entry without a file to remove (String).
			Object found = null;
			int filenameColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
			// This scans all downloads of this app. The first row with no local file wins, even if
			// a matching finished download comes later. Rows are skipped unless the filename
			// contains the version, "dorlelia" and "setting". For version "1.2", startDownload's
			// name "dorlelia_setting_v1.2_12345678" passes.
			while (cursor.moveToNext()) {
				String filename = cursor.getString(filenameColumn);
				if (filename == null) {
					// The id is stored as a String so the checks after the loop can tell "remove
					// this entry" apart from a running download stored as a Long.
					found = "" + cursor.getLong(idColumn);
					break;
				}
				int status = cursor.getInt(statusColumn);
				if (!filename.contains(version) || !filename.contains("dorlelia") || !filename.contains("setting")) {
					continue;
				}
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					found = Uri.parse(cursor.getString(uriColumn));
					break;
				}
				if (status == DownloadManager.STATUS_RUNNING) {
					found = cursor.getLong(idColumn);
					break;
				}
			}
			cursor.close();
			// A verified finished download opens the system installer through ACTION_VIEW with the
			// package-archive MIME type, and the activity closes. A failed check has already
			// deleted the file, and a runnable is posted instead.
			if (found instanceof Uri) {
				Uri uri = (Uri) found;
				if (isValidApk(uri) && hasMatchingSignature(activity, uri)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					activity.startActivity(intent);
					activity.finish();
					return;
				}
				activity.handler.post(new InvalidDownloadRunnable(activity));
				return;
			}
			// An existing running download is adopted, so no second copy is enqueued.
			if (found instanceof Long) {
				activity.downloadId = (Long) found;
				activity.showDownloadProgress();
				return;
			}
			// The entry without a local file is removed, and then a new download starts. The same
			// happens when nothing matched at all.
			if (found instanceof String) {
				activity.downloadManager.remove(Long.parseLong((String) found));
			}
			activity.startDownload(server, version);
			return;
		}
		String packageName = activity.getPackageName();
		// The store link is built from the app's own package name, so each build opens its own
		// listing.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		activity.finish();
	}
	
	/**
	 * Returns true only if the file at the URI's path exists and opens as a JAR/ZIP archive. A
	 * file that fails to open is deleted; a missing file just returns false.
	 */
	static boolean isValidApk(Uri uri){
		boolean valid= false;
		File file = new File(uri.getPath());
		if(file.exists()){
			try {
				new JarFile(uri.getPath()).close();
				valid = true;
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}
		}
		return valid;
	}

	/**
	 * Signatures are compared as sets, so order does not matter but both sets must be equal. An
	 * archive with no readable signatures counts as not matching, and any mismatch deletes the
	 * file.
	 */
	private static boolean hasMatchingSignature(Context context, Uri uri) {
		boolean matching = false;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(uri.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo != null && archiveInfo.signatures != null && archiveInfo.signatures.length > 0) {
			try {
				PackageInfo ownInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				matching = ownInfo.signatures != null
						&& new HashSet<Signature>(Arrays.asList(ownInfo.signatures)).equals(
								new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!matching) {
			new File(uri.getPath()).delete();
		}
		return matching;
	}
	final void startDownload(String server, String version) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server));
        // The title and the file name differ. For version 1.2 the title is
        // "dorlelia_setting_ver1.2.apk", while the file is "dorlelia_setting_v1.2_<id>".
        // startUpdate's scan matches the file name.
        request.setTitle("dorlelia_setting_ver" + version + ".apk");
        request.setDescription("update");
        // A random suffix from 0 to 99999999 keeps repeated downloads of one version from sharing
        // a file name.
        int id = (int) (Math.random()*100000000);
        try {
            // This call throws IllegalStateException when the public Downloads directory cannot be
            // used. The message popup then reports it, and nothing is enqueued.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "dorlelia_setting_v"+version+"_"+id);

            downloadId = downloadManager.enqueue(request);

            showDownloadProgress();
        } catch (IllegalStateException e) {
        	Intent intent = new Intent(MainActivity.this, MessagePopupActivity.class);
			intent.putExtra("msg", getResources().getString(R.string.no_external));
			startActivity(intent);
        }

	}
	
	final void showDownloadProgress() {
		progressDialog = new ProgressDialog(MainActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getResources().getString(R.string.downloading));
		// The dialog works on a 0 to 100 scale.
		progressDialog.setMax(100);
		progressDialog.setOnCancelListener(new ExitOnCancelListener(MainActivity.this));
		progressDialog.show();
		downloading=true;
		
		// Removing before posting keeps a single poller queued, even when showDownloadProgress
		// runs again.
		handler.removeCallbacks(progressRunnable);;
		handler.post(progressRunnable);
	}
	
	/**
	 * Stops polling and closes the progress dialog once the download has finished.
	 */
	final void hideSpinnerWhenFinish() {
		downloading = false;
		handler.removeCallbacks(progressRunnable);
		// The dialog is dismissed but the field is not cleared, so dismissStatusDialog and onPause
		// can still reach it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	static void cancelDownload(MainActivity activity) {
		activity.hideSpinnerWhenFinish();
		// The entry is removed by the stored id, which may be one adopted in startUpdate rather
		// than one enqueued here.
		activity.downloadManager.remove(activity.downloadId);
	}

	static void dismissStatusDialog(MainActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * The service is starting, so the pending no-stick check is dropped.
	 */
	static void onHafStarting(MainActivity activity) {
		// Cancelling this keeps checkUsbDevices's delayed check from firing while the service is
		// coming up.
		activity.handler.removeCallbacks(activity.checkInstallRunnable);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		// bound stays true, so onDestroy still calls unbindService for this connection.
		hafService = null;
	}

	@Override
	public final void onActivated() {

		// Activation and deactivation both trigger the same device map rebuild in the service.
		hafService.buildDeviceMap();
	}
	@Override
	public final void onDeactivated() {

		hafService.buildDeviceMap();
	}

	static void writeInstallFile(MainActivity activity) {
		try {
			// The service's install info goes into install.txt in the app's files directory. Once
			// the file exists, checkUsbDevices shows the not-detected warning straight away. Any
			// failure is only logged.
			FileOutputStream stream = new FileOutputStream(activity.getFilesDir().getAbsolutePath() + "/install.txt");
			stream.write(activity.hafService.getInstallInfo().getBytes());
			stream.close();
		} catch (Exception e) {
			Log.e(activity.logTag, "File Out Exception : " + e);
		}
	}
	
}
