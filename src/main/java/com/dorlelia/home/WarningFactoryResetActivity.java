/*
 * Shows the factory-reset confirmation screen. onCreate binds HafService, lays out a scaled panel
 * with a warning image, five regular-font text lines and two round No/Yes buttons, and passes
 * their clicks to FactoryResetCancelListener and FactoryResetConfirmListener. The bound flag
 * records whether a connection is held, and onServiceConnected and onDestroy both read it before
 * unbinding. hafService is set only when a connection arrives while the activity is not closing.
 * It is cleared on disconnect or destroy.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.DisplayScale;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;

public class WarningFactoryResetActivity extends BaseActivity implements
		ServiceConnection {
	private HafService hafService;
	/**
	 * True from a successful bindService in onCreate. A failed bind leaves it false, so onDestroy
	 * does not unbind a connection that was never made.
	 */
	private boolean bound;
	private final String logTag = "haf " + getClass().getSimpleName();
	private float scale;
	private Typeface lightFont, regularFont, semiboldFont;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_factory_reset_activity);
		hafService = null;
		scale = DisplayScale.getScale(getApplicationContext());
		lightFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		// onServiceConnected runs later, after onCreate returns, because the connection callback
		// is posted to the main thread.
		bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}
		// Sizes are reference pixels multiplied by scale; with scale 0.5 the 1500 × 1005 root
		// becomes 750 × 502 after truncation.
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				(int) (1500f * scale), (int) (1005f * scale));
		((FrameLayout) findViewById(R.id.main_layout))
				.setLayoutParams(mainParams);
		FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(
				(int) (1125f * scale), (int) (698f * scale));
		// The panel is pinned to the top, 239 down and 273 in, both scaled. 273 + 1125 = 1398 of
		// the 1500 root width.
		frameparam.gravity = Gravity.TOP;
		frameparam.topMargin = (int) (239f * scale);
		frameparam.leftMargin = (int) (273f * scale);
		((LinearLayout) findViewById(R.id.warning_factory_reset_bg))
				.setLayoutParams(frameparam);
		LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgparam.topMargin = (int) (45 * scale);
		imgparam.bottomMargin = (int) (45 * scale);
		((LinearLayout) findViewById(R.id.warning_img_layout))
				.setLayoutParams(imgparam);
		LinearLayout.LayoutParams img = new LinearLayout.LayoutParams(
				(int) (99f * scale), (int) (85f * scale));
		((ImageView) findViewById(R.id.warning_img)).setLayoutParams(img);

		TextView txt1 = (TextView) findViewById(R.id.reset_txt1);
		txt1.setTypeface(regularFont);
		// COMPLEX_UNIT_PX takes the value as raw pixels, so the scaled number is used directly; 38
		// × 0.75 = 28.5 truncates to 28 px.
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (38f * scale));
		LinearLayout.LayoutParams txtparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtparam.topMargin = (int) (-8f * scale);
		TextView txt2 = (TextView) findViewById(R.id.reset_txt2);
		txt2.setLayoutParams(txtparam);
		txt2.setTypeface(regularFont);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (38f * scale));
		TextView txt3 = (TextView) findViewById(R.id.reset_txt3);
		txt3.setLayoutParams(txtparam);
		txt3.setTypeface(regularFont);
		txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (38f * scale));
		TextView txt4 = (TextView) findViewById(R.id.reset_txt4);
		txt4.setLayoutParams(txtparam);
		txt4.setTypeface(regularFont);
		txt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (38f * scale));
		// Line five gets its own params with a 20 scaled-pixel gap above it, which sets it apart
		// from the tightly packed lines before it.
		LinearLayout.LayoutParams txt5param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txt5param.topMargin = (int) (20f * scale);
		TextView txt5 = (TextView) findViewById(R.id.reset_txt5);
		txt5.setLayoutParams(txt5param);
		txt5.setTypeface(regularFont);
		txt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (38f * scale));

		LinearLayout.LayoutParams btnparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnparam.topMargin = (int) (40f * scale);
		((LinearLayout) findViewById(R.id.btn_layout))
				.setLayoutParams(btnparam);
		// Both buttons are 183-pixel squares with 30 pixels on each side, so the pair spans 2 ×
		// (183 + 60) = 486 scaled pixels.
		LinearLayout.LayoutParams btnparam2 = new LinearLayout.LayoutParams(
				(int) (183f * scale), (int) (183f * scale));
		btnparam2.leftMargin = (int) (30f * scale);
		btnparam2.rightMargin = (int) (30f * scale);
		OkCancelBtnView btnNo = (OkCancelBtnView) findViewById(R.id.btn_no);
		btnNo.setLayoutParams(btnparam2);
		btnNo.setText(getResources().getString(R.string.btn_no));
		// No goes to FactoryResetCancelListener and Yes to FactoryResetConfirmListener. Each
		// listener receives this activity.
		btnNo.setOnClickListener(new FactoryResetCancelListener(this));

		OkCancelBtnView btnYes = ((OkCancelBtnView) findViewById(R.id.btn_yes));
		btnYes.setLayoutParams(btnparam2);
		btnYes.setText(getResources().getString(R.string.btn_yes));
		btnYes.setOnClickListener(new FactoryResetConfirmListener(this));
	}

	public void onDestroy() {
		// If onServiceConnected unbound at once, bound is false here, so unbindService is never
		// called twice.
		if (bound) {
			unbindService(this);
			hafService = null;
		}
		super.onDestroy();
	}

	public void onServiceConnected(ComponentName name,
			IBinder service) {
		// When isClosing() is true the connection is dropped immediately and hafService is never
		// set.
		if (isClosing()) {
			unbindService(this);
			bound = false;
		} else 
			hafService = ((HafBinder) service).getService();
	}

	/**
	 * A lost connection clears the reference but leaves bound true, so onDestroy still unbinds.
	 */
	public void onServiceDisconnected(ComponentName name) {
		hafService = null;
	}
}
