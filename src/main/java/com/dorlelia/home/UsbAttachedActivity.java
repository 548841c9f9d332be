/*
 * Shows a blurred, untitled USB screen and, in onCreate, asks for permission on each attached USB
 * device that lacks it and whose vendor and product ids match a pair in MainActivity.usbDeviceIds.
 * Permission replies reach a UsbPermissionReceiver registered for the custom permission action. If
 * no request was sent, the activity binds HafService itself. Once connected, if the backend is not
 * ready, it starts the service, broadcasts an availability intent and schedules finishTask.
 * onDestroy unbinds, drops pending callbacks and unregisters the receiver.
 */
package com.dorlelia.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlelia.haf.DisplayScale;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;

import java.util.ArrayList;
import java.util.List;

public class UsbAttachedActivity extends Activity implements
		ServiceConnection {
	/**
	 * Holds the matching devices that lacked permission when onCreate ran; when it stays empty,
	 * requestUsbPermissions binds the service itself.
	 */
	final List<UsbDevice> attachedDevices = new ArrayList<UsbDevice>();
	HafService hafService;
	private final Runnable finishTask = new UsbAttachedFinishRunnable(this);
	PendingIntent permissionIntent;
	private float scale;
	
	// vendor and product ids of the supported usb devices
	private static final int[][] SUPPORTED_DEVICES = MainActivity.usbDeviceIds;
	
	private BroadcastReceiver usbReceiver;
	UsbManager usbManager;
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.activity_usb);
		handler = new Handler();
		scale = DisplayScale.getScale(getApplicationContext());
		// The panel is 1272 × 698 reference pixels times scale; with a scale of 0.5 it becomes 636
		// × 349.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (1272f * scale), (int) (698f * scale));
		((LinearLayout) findViewById(R.id.usb_connect_layout))
				.setLayoutParams(layoutParams);
		requestUsbPermissions();
	}

	public void onDestroy() {
		if (hafService != null) {
			unbindService(this);
			hafService = null;
		}
		if (handler != null) {
			// Drops a pending finishTask so it cannot run after destroy; the null handler also
			// stops onServiceConnected from posting again.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			unregisterReceiver(usbReceiver);
		super.onDestroy();
	}

	public void onServiceConnected(ComponentName name,
			IBinder service) {
		hafService = ((HafBinder) service).getService();
		// The null-handler check stops a start after onDestroy. When the backend is already ready,
		// nothing is started or scheduled.
		if (handler != null && !hafService.isBackendReady()) {
			Intent serviceIntent = new Intent(this, HafService.class);
			startService(serviceIntent);
			Intent availableIntent = new Intent("com.dorlelia.haf.service.available");
			availableIntent.addCategory("com.dorlelia.ha");
			Log.e("haf", "intent sent");
			sendBroadcast(availableIntent);
			// Runs finishTask 2000 ms later, giving the backend time to come up.
			handler.postDelayed(finishTask, 2000L);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		hafService = null;
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. The result arrives in
	 * onServiceConnected, and a false return is only logged.
	 */
	final void bindHafService() {
		Intent intent = new Intent(this, HafService.class);
		if (!bindService(intent, this, Context.BIND_AUTO_CREATE))
			Log.e("haf", "failed to bind HAF service");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void requestUsbPermissions(){
		// The PendingIntent and the receiver filter use the same action string, so each permission
		// reply is delivered to UsbPermissionReceiver.
		permissionIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("com.android.example.USB_PERMISSION"), 0);
		usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		usbReceiver = new UsbPermissionReceiver(this);
		IntentFilter usbFilter = new IntentFilter("com.android.example.USB_PERMISSION");
		registerReceiver(usbReceiver, usbFilter);
		// Devices that already have permission are skipped. The break sends at most one request
		// per device, even if several table rows match it.
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (!usbManager.hasPermission(device)) {
				// loop through supported devices and match
				for (int i=0;i<SUPPORTED_DEVICES.length;i++) {
					if (device.getVendorId() == SUPPORTED_DEVICES[i][0] && device.getProductId() == SUPPORTED_DEVICES[i][1]) {
							attachedDevices.add(device);
							usbManager.requestPermission(device, permissionIntent);
							break;
					}
				}
			}
		}
		// Binds only when no permission request was sent and no service is held yet.
		if (attachedDevices.isEmpty() && hafService == null) {
			bindHafService();
		}
	}
}
