/*
 * Asks the user to confirm removing one device and shows which device that is. onCreate binds the
 * HAF service, then lays out the frame, two message lines and the OK and cancel buttons, all
 * scaled by screen density. onResume reads the "id" extra. When the service connects, that id is
 * resolved to a Device, and the popup closes at once if the id is missing or no device matches.
 * Otherwise the icon, name and secondary-label views are sized and filled. The icon is chosen
 * first by the device's class and, for Z-Wave devices, by their DeviceType. onPause sets a lighter
 * background tint.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.HueDevice;
import com.dorlelia.haf.device.NestDevice;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DeviceType;
import com.dorlelia.haf.DisplayScale;

/**
 * Confirmation popup for removing one device, chosen by the "id" extra. It shows the device's icon
 * and its primary and secondary labels. OK returns RESULT_OK, on which DeviceInfoActivity removes
 * the device; cancel returns RESULT_CANCELED.
 */
public class PopupRemoveDeviceActivity extends BaseActivity implements ServiceConnection {

	private final String logTag = "haf " + getClass().getSimpleName();

	// HAF
	private HafService hafService;
	/**
	 * Set from bindService's result. Cleared after the early unbind in onServiceConnected, so
	 * onDestroy never unbinds twice.
	 */
	private boolean bound;

	private float scale; // screen density
	/**
	 * The "id" extra as text. It is parsed to an int only when the service connects.
	 */
	private String deviceId;

	/**
	 * Set only when getDevice returns a match. Its labels and type fill the info views.
	 */
	private Device device;

	// Fonts
	private Typeface semiboldFont;
	private Typeface regularFont;
	private Typeface lightFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_remove_device_activity);

		hafService = null;

		// get screen density
		scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

		bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}

		FrameLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams linParams;

		// main popup layout
		linParams = new LinearLayout.LayoutParams((int) (1500 * scale), (int) (1005 * scale));
		// Multiplying by scale keeps the 1500 x 1005 design size in proportion. At scale 0.8 the
		// frame is 1200 x 804.
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(linParams);

		// popup background
		layoutParams = new FrameLayout.LayoutParams((int) (1125 * scale), (int) (698 * scale));
		layoutParams.gravity = Gravity.TOP;
		layoutParams.topMargin = (int) (239 * scale);
		// The popup is 1125 wide and starts 273 in, so its right edge lands at 1398 of the
		// 1500-wide frame.
		layoutParams.leftMargin = (int) (273 * scale);
		LinearLayout popupBg = (LinearLayout) findViewById(R.id.remove_confirm_bg);
		popupBg.setLayoutParams(layoutParams);

		// msg
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linParams.topMargin = (int) (85 * scale);
		// The negative margin pulls the next line up slightly. The int cast truncates toward zero,
		// so below scale 0.5 it becomes 0. At scale 0.4, for example, -0.8 becomes 0.
		linParams.bottomMargin = (int) (-2 * scale);
		TextView txt1 = (TextView) findViewById(R.id.remove_txt1);
		txt1.setLayoutParams(linParams);
		txt1.setTypeface(regularFont);
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (43 * scale));
		// A fresh params object is created so that txt2 gets no top margin, only the same small
		// negative bottom margin.
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linParams.bottomMargin = (int) (-2 * scale);
		TextView txt2 = (TextView) findViewById(R.id.remove_txt2);
		txt2.setLayoutParams(linParams);
		txt2.setTypeface(regularFont);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (43 * scale));

		LinearLayout.LayoutParams btnParams;

		// button
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linParams.topMargin = (int) (100 * scale);
		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		btnLayout.setLayoutParams(linParams);

		// ok button
		btnParams = new LinearLayout.LayoutParams((int) (183 * scale), (int) (183 * scale));
		btnParams.leftMargin = (int) (30 * scale);
		btnParams.rightMargin = (int) (30 * scale);
		OkCancelBtnView okBtn = (OkCancelBtnView) findViewById(R.id.btn_ok);
		okBtn.setLayoutParams(btnParams);
		okBtn.setText(getResources().getString(R.string.btn_ok));
		okBtn.setOnClickListener(new RemoveConfirmListener(this));

		// cancel button
		OkCancelBtnView cancelBtn = (OkCancelBtnView) findViewById(R.id.btn_cancel);
		cancelBtn.setLayoutParams(btnParams);
		cancelBtn.setText(getResources().getString(R.string.btn_cancel));
		cancelBtn.setOnClickListener(new RemoveCancelListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// With no launch intent there is nothing to remove, so the popup closes. A missing "id"
		// extra leaves deviceId null, and onServiceConnected then finishes.
		if (intent == null) {
			finish();
		} else {
			deviceId = intent.getStringExtra("id");
		}
	}

	@Override
	public void onDestroy() {
		if (bound) {
			unbindService(this);
			hafService = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The background view is looked up on each pause, not kept in a field.
		FrameLayout mainBackground = (FrameLayout) findViewById(R.id.mainbg);
		mainBackground.setBackgroundColor(0x74000000);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (isClosing()) {
			unbindService(this);
			bound = false;
		} else {
			hafService = ((HafBinder) service).getService();
			if (deviceId == null) {
				finish();
			} else {
				// Integer.parseInt throws NumberFormatException if the extra is not a decimal
				// integer.
				device = hafService.getDevice(Integer.parseInt(deviceId));
				if (device == null) {
					finish();
				} else {
					// set layout
					LinearLayout.LayoutParams linParams;

					// device information
					linParams = new LinearLayout.LayoutParams((int) (400 * scale), (int) (86 * scale));
					linParams.topMargin = (int) (85 * scale);
					LinearLayout infoIconLayout = (LinearLayout) findViewById(R.id.device_info_icon_layout);
					infoIconLayout.setLayoutParams(linParams);
					linParams = new LinearLayout.LayoutParams((int) (90 * scale), (int) (86 * scale));
					ImageView deviceIcon = (ImageView) findViewById(R.id.device_info_icon);
					deviceIcon.setLayoutParams(linParams);

					// set icon here

					int iconRes = R.drawable.device2_others;
					if (device instanceof ZwaveDevice) {
						ZwaveDevice zd = (ZwaveDevice) device;

						DeviceType deviceType = zd.getDeviceType();
						// A null DeviceType would make this enum switch throw
						// NullPointerException. Any type not listed falls to the default, which
						// gives the generic icon.
						switch (deviceType) {
						// Switches, plugs, dimmers and the electric meter all share the switch
						// icon.
						case BINARY_SWITCH:
						case WALL_SWITCH:
						case SMART_SWITCH:
						case MULTICOLOR_LIGHT:
						case MICASA_SMART_SWITCH:
						case POWER_PLUG:
						case RECEPTACLE:
						case MULTILEVEL_SWITCH:
						case DIMMER:
						case SMART_DIMMER:
						case ELECTRIC_METER:
							iconRes = R.drawable.device2_switch;
							break;
						case THERMOSTAT:
						case INTERMATIC_CA8900_THERMOSTAT:
						case HONEYWELL_TH8320_THERMOSTAT:
						case REMOTEC_ZXT120_THERMOSTAT:
							iconRes = R.drawable.device2_ther; 
							break;

						case DOORLOCK:
						case DEADBOLT:
						case KWIKSET_DEADBOLT:
							iconRes = R.drawable.device2_doorlock; 
							break;

						case DOORWINDOW_SENSOR:
							iconRes = R.drawable.device2_door;   
							break;

						// Every sensor kind, including the gas timer, shares one sensor icon.
						case GAS_TIMER:
						case BINARY_SENSOR:
						case MULTILEVEL_SENSOR:

						case MOTION_SENSOR:

						case SMOKE_SENSOR:
						case FLOOD_SENSOR:
						case CO_SENSOR:
						case TAMPER_SENSOR:
						case OVERHEAT_SENSOR:
						case HSM_MOTION_SENSOR:
						case TEMPERATURE_SENSOR:
						case LUMINANCE_PERCENTAGE_SENSOR:
						case LUMINANCE_LUX_SENSOR:
						case RELATIVE_HUMIDITY_SNESOR:
						case UV_SENSOR:
							iconRes = R.drawable.device2_sensor;
							break;

						// A Z-Wave device typed HUE_LIGHT gets the same icon as a HueDevice.
						case HUE_LIGHT:
							iconRes = R.drawable.device2_hue;
							break;

						default:
							iconRes = R.drawable.device2_others;
							break;
						}

					} else if (device instanceof HueDevice) {
						iconRes = R.drawable.device2_hue;
					} else if (device instanceof NestDevice) {
						iconRes = R.drawable.device2_ther;
					}

					deviceIcon.setImageResource(iconRes);

					linParams = new LinearLayout.LayoutParams((int) (400 * scale), (int) (56 * scale));
					TextView nameView = (TextView) findViewById(R.id.device_info_name);
					nameView.setLayoutParams(linParams);
					// The primary label goes in the larger line and the secondary label in the
					// smaller line below it.
					nameView.setText(device.getPrimaryLabel());
					nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45 * scale));
					nameView.setTypeface(regularFont);
					nameView.setTextColor(Color.parseColor("#92ff00"));

					linParams = new LinearLayout.LayoutParams((int) (400 * scale), (int) (30 * scale));
					TextView location = (TextView) findViewById(R.id.device_info_location);
					location.setLayoutParams(linParams);
					location.setText(device.getSecondaryLabel());
					location.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (27 * scale));
					location.setTypeface(regularFont);
					location.setTextColor(Color.parseColor("#919191"));
				}
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		hafService = null;
	}
}
