/*
 * Shows a zwave warning whose text depends on the launching intent's action extra. onCreate binds
 * HafService, scales the panel, styles four text lines with the fourth hidden, and wires an OK
 * button to ZwaveWarningDismissListener. onResume reads the extra each time the screen resumes and
 * finishes when it is missing or empty. Join fills all four lines with the join strings, and Shift
 * fills three lines with the shift strings. Any other value, Repair included, leaves the text
 * already shown. bound and hafService follow the connection callbacks, and onDestroy unbinds only
 * while bound is true.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.DisplayScale;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;

public class WarningZwaveActivity extends BaseActivity implements
		ServiceConnection {
	private HafService hafService;
	private boolean bound;	// from a successful bindService until unbindService
	private final String logTag = "haf " + getClass().getSimpleName();
	private float scale;
	private Typeface lightFont, regularFont, semiboldFont;
	private TextView line1, line2, line3, line4;
	/**
	 * Set in onResume from the launching intent's action extra.
	 */
	private String action;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_zwave_activity);
		hafService = null;
		scale = DisplayScale.getScale(getApplicationContext());
		lightFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");

		// A false result is kept in bound so onDestroy skips unbinding.
		bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				(int) (1500f * scale), (int) (1005f * scale));
		((FrameLayout) findViewById(R.id.main_layout))
				.setLayoutParams(mainParams);
		FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(
				(int) (1125f * scale), (int) (698f * scale));
		frameparam.gravity = Gravity.TOP;
		frameparam.topMargin = (int) (239f * scale);
		frameparam.leftMargin = (int) (273f * scale);
		((LinearLayout) findViewById(R.id.warning_zwave_bg))
				.setLayoutParams(frameparam);
		LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgparam.topMargin = (int) (55 * scale);
		imgparam.bottomMargin = (int) (55 * scale);
		((LinearLayout) findViewById(R.id.warning_img_layout))
				.setLayoutParams(imgparam);
		LinearLayout.LayoutParams img = new LinearLayout.LayoutParams(
				(int) (99f * scale), (int) (85f * scale));
		((ImageView) findViewById(R.id.warning_img)).setLayoutParams(img);

		line1 = (TextView) findViewById(R.id.warning_zwave_txt1);
		line2 = (TextView) findViewById(R.id.warning_zwave_txt2);
		line3 = (TextView) findViewById(R.id.warning_zwave_txt3);
		line4 = (TextView) findViewById(R.id.warning_zwave_txt4);
		line1.setTypeface(regularFont);
		line2.setTypeface(regularFont);
		line3.setTypeface(regularFont);
		line4.setTypeface(regularFont);
		// Each line is 41 reference pixels in raw px; at scale 0.5 that is 20.5, truncated to 20.
		line1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (41f * scale));
		line2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (41f * scale));
		line3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (41f * scale));
		line4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (41f * scale));
		// line4 starts hidden, and only the Join branch in onResume makes it visible.
		line4.setVisibility(View.GONE);

		LinearLayout.LayoutParams btnparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnparam.topMargin = (int) (40f * scale);
		((LinearLayout) findViewById(R.id.btn_layout))
				.setLayoutParams(btnparam);
		// OK is a 183-pixel square times scale; at 0.5 it is 91 × 91.
		LinearLayout.LayoutParams btnparam2 = new LinearLayout.LayoutParams(
				(int) (183f * scale), (int) (183f * scale));
		OkCancelBtnView btnOk = ((OkCancelBtnView) findViewById(R.id.btn_ok));
		btnOk.setLayoutParams(btnparam2);
		btnOk.setText(getResources().getString(R.string.btn_ok));
		btnOk.setOnClickListener(new ZwaveWarningDismissListener(this));
	}

	public void onDestroy() {
		if (bound) {
			unbindService(this);
			hafService = null;
		}
		super.onDestroy();
	}

	public void onServiceConnected(ComponentName name,
			IBinder service) {
		// When isClosing() is true the connection is dropped immediately and hafService stays
		// null; bound is cleared, so onDestroy skips unbinding.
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

	/**
	 * Runs after onCreate and on each return to the foreground. getIntent() keeps returning the
	 * launching intent unless setIntent replaces it, so the same extra is read each time.
	 */
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The screen closes when there is no intent or the action extra is null or empty; for
		// example, an intent sent without the extra finishes here.
		if (intent == null) {
			finish();
			return;
		}
		action = intent.getStringExtra("action");
		if ((action == null) || (action.isEmpty())) {
			finish();
			return;
		}
		// equals matches exactly and is case-sensitive, so "join" falls through and the layout
		// text stays.
		if (action.equals("Join")) {
			line4.setVisibility(View.VISIBLE);
			line1.setText(R.string.warning_zwave_join1);
			line2.setText(R.string.warning_zwave_join2);
			line3.setText(R.string.warning_zwave_join3);
			line4.setText(R.string.warning_zwave_join4);
		} else if (action.equals("Shift")) {
			line1.setText(R.string.warning_zwave_shift1);
			line2.setText(R.string.warning_zwave_shift2);
			line3.setText(R.string.warning_zwave_shift3);
		} else if (action.equals("Repair")) {
			;
		}
	}
}
