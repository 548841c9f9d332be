/*
 * Shows a waiting popup while the bound HAF service replaces one device, and lets the user cancel
 * that replacement. onCreate binds the service and sizes every view by the density scale. onResume
 * reads the "id" extra. onServiceConnected looks that id up and starts replaceDevice with two
 * callbacks, each given a Handler on the main thread. showState swaps the two text lines. A back
 * press calls cleanupReplace, which cancels through the service only while a connection is held.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.DisplayScale;

public class PopupLoadingReplaceActivity extends BaseActivity implements ServiceConnection {

	private final String logTag = "haf " + getClass().getSimpleName();

	/** HAF **/
	HafService hafService;
	/**
	 * True only while a binding from bindService is held. onDestroy unbinds only when it is set,
	 * and onServiceConnected clears it after an early unbind, so unbindService is never called
	 * twice.
	 */
	private boolean bound;

	/**
	 * Multiplier that turns the fixed design pixel sizes below into real pixels. For example, with
	 * scale 0.5 the 1500 x 1005 main layout becomes 750 x 502, because the int cast truncates
	 * 502.5.
	 */
	private float scale; //screen density
	private String deviceId;
	private Device device;

	/** Fonts **/
	private Typeface semiboldFont;
	private Typeface regularFont;
	private Typeface lightFont;

	/** Layout **/
	private TextView descText1;
	private TextView descText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_loading_replace_activity);

		// Stays null until onServiceConnected. cleanupReplace checks it before calling the
		// service.
		hafService = null;

		/** get screen density **/
		scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont =  Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		regularFont =  Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		
		// Binding is asynchronous: the service arrives later through onServiceConnected, so no
		// service call can be made in onCreate.
		bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}

		// The main frame uses LinearLayout params because its parent is a LinearLayout. The popup
		// inside it uses FrameLayout params.
		FrameLayout.LayoutParams layoutParams;

		/** main popup layout **/
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams((int) (1500 * scale), (int) (1005 * scale));
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(mainParams);

		/** popup background **/
		layoutParams = new FrameLayout.LayoutParams((int) (1276 * scale), (int) (698 * scale));
		layoutParams.gravity = Gravity.TOP;
		// The popup sits 239 down and 122 in, so its right edge lands at 122 + 1276 = 1398 of the
		// 1500-wide frame.
		layoutParams.topMargin = (int) (239 * scale) ;
		layoutParams.leftMargin = (int) (122 * scale);
		LinearLayout popupBg = (LinearLayout)findViewById(R.id.popup_loading_bg);
		popupBg.setLayoutParams(layoutParams);

		/** progress bar **/
		LinearLayout.LayoutParams linParams;
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linParams.topMargin = (int) (80 * scale);
		linParams.bottomMargin = (int) (10 * scale);
		LinearLayout loadingImgLayout = (LinearLayout)findViewById(R.id.loading_img_layout);
		loadingImgLayout.setLayoutParams(linParams);
		linParams = new LinearLayout.LayoutParams((int) (130 * scale), (int) (128 * scale));
		ProgressBar loadingProgress = (ProgressBar)findViewById(R.id.loading_progress);
		loadingProgress.setLayoutParams(linParams);

		/** loading msg **/
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		descText1 = (TextView)findViewById(R.id.loading_txt1);
		descText1.setLayoutParams(linParams);
		descText1.setTypeface(lightFont);
		// The size is given in raw pixels already scaled, so density comes only from scale. At
		// scale 1.5 this is 78 px.
		descText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));
		descText1.setText(R.string.replace_desc1);

		/** loading msg **/
		descText2 = (TextView)findViewById(R.id.loading_txt2);
		// Shares the same wrap-content params object as descText1, so changing it would affect
		// both lines.
		descText2.setLayoutParams(linParams);
		descText2.setTypeface(lightFont);
		descText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45 * scale));
		descText2.setText(R.string.replace_desc2);

		/** cancel button **/
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams((int) (183 * scale), (int) (183 * scale));
		btnParams.bottomMargin = (int) (65 * scale);
		OkCancelBtnView cancelBtn = (OkCancelBtnView)findViewById(R.id.loading_cancel_btn);
		cancelBtn.setLayoutParams(btnParams);
		cancelBtn.setText(getResources().getString(R.string.btn_cancel));
		cancelBtn.setOnClickListener(new CloseReplaceListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent= getIntent();
		// With no launch intent there is no device to replace, so the popup closes. A present
		// intent without "id" leaves deviceId null, which onServiceConnected turns into state 4.
		if (intent == null) {
			finish();
		}
		else {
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
    public void onBackPressed() { 
		// Runs before super.onBackPressed, so the cancel request goes out while hafService is
		// still set.
		cleanupReplace(this);
		super.onBackPressed(); 
    }

	/**
	 * Cancel button: the same device refresh as a back press, before the popup closes.
	 */
	static void cleanupReplace(PopupLoadingReplaceActivity activity) {
		// When the service has not connected yet, or has disconnected, nothing is cancelled and
		// the popup simply closes. The method is static and package-visible, so a listener in the
		// same package can call it with the activity.
		if (activity.hafService != null) {
			activity.hafService.cancelReplaceDevice();
		}
	}

	// state 1 = ready, 2 and 4 = failure
	final void showState(int state) {
		if (state == 1) {
			descText1.setText(R.string.replace_desc1);
			descText2.setText(R.string.replace_ready_success);
		}
		else if (state == 2 || state == 4) {
			descText1.setText(R.string.replace_error);
			descText2.setText("");
		}
	}


	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The activity is already finishing, so the binding is released at once. bound is cleared,
		// which stops onDestroy from unbinding a second time.
		if (isClosing()) {
			unbindService(this);
			bound = false;
		}
		else {
			hafService =((HafBinder)service).getService();
			// deviceId is normally set in onResume before this callback runs. When it is still
			// null, the error state is shown and the service is not asked to replace anything.
			if(deviceId == null ) {
				showState(4); 
			}
			else {
				// The extra is a string holding an integer id. A non-numeric value makes
				// Integer.parseInt throw NumberFormatException here.
				device = hafService.getDevice(Integer.parseInt(deviceId));
				// A Handler built without a Looper uses the current thread's looper. This callback
				// runs on the main thread, so work posted through either handler can touch the
				// views.
				Handler readyHandler = new Handler();
				Handler doneHandler = new Handler();

				// The "replace ready" callback switches the text to the ready message. The
				// "replace done" callback opens the done popup, or shows the error state.
				hafService.replaceDevice(device, new ReplaceStateCallback(this, readyHandler, "replace ready"),
						new ReplaceCallback(this, doneHandler, "replace done", doneHandler));

			}

		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the reference makes a later back press skip cancelReplaceDevice.
		hafService = null;
	}
}
