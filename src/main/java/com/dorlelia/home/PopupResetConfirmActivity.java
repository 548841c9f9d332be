/*
 * Asks the user to confirm a passcode reset through a popup with OK and cancel buttons. onCreate
 * binds the HAF service, then lays out the frame, two message lines and the buttons at design
 * sizes multiplied by the density scale. Each button gets its own listener, given the activity.
 * When the service connects, its reference is stored, unless isClosing() reports true, in which
 * case the binding is released at once. onPause sets a lighter background tint, and onDestroy
 * unbinds only while a binding is held.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

/**
 * Confirmation popup before a passcode reset. OK returns RESULT_OK and cancel RESULT_CANCELED to
 * ResetPasscodeActivity.
 */
public class PopupResetConfirmActivity extends BaseActivity implements ServiceConnection {

	private final String logTag = "haf " + getClass().getSimpleName();

	// HAF
	private HafService hafService;
	/**
	 * Set from bindService's result and cleared after the early unbind in onServiceConnected. This
	 * pairing keeps onDestroy from calling unbindService on a binding that is already gone.
	 */
	private boolean bound;

	private float scale; // screen density

	// Fonts
	private Typeface semiboldFont;
	private Typeface regularFont;
	private Typeface lightFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_reset_confirm_activity);

		hafService = null;

		// get screen density
		scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

		// The call returns before the service is available. The reference arrives later in
		// onServiceConnected.
		bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}

		FrameLayout.LayoutParams layoutParams;

		// main popup layout
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams((int) (1500 * scale), (int) (1005 * scale));
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(mainParams);

		// popup background
		layoutParams = new FrameLayout.LayoutParams((int) (1125 * scale), (int) (698 * scale));
		layoutParams.gravity = Gravity.TOP;
		layoutParams.topMargin = (int) (239 * scale);
		// The popup is 1125 wide with a left inset of 273, so its right edge lands at 1398 of the
		// 1500 frame.
		layoutParams.leftMargin = (int) (273 * scale);
		LinearLayout popupBg = (LinearLayout) findViewById(R.id.reset_confirm_bg);
		popupBg.setLayoutParams(layoutParams);

		// msg
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linParams.topMargin = (int) (160 * scale);
		// The small negative bottom margin pulls the second line toward the first. Below scale 0.5
		// the truncating cast turns it into 0.
		linParams.bottomMargin = (int) (-2 * scale);
		TextView txt1 = (TextView) findViewById(R.id.delete_txt1);
		txt1.setLayoutParams(linParams);
		txt1.setTypeface(regularFont);
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));
		// A fresh params object, so txt2 gets no top margin and only the same small negative
		// bottom margin.
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linParams.bottomMargin = (int) (-2 * scale);
		TextView txt2 = (TextView) findViewById(R.id.delete_txt2);
		txt2.setLayoutParams(linParams);
		txt2.setTypeface(regularFont);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));

		LinearLayout.LayoutParams btnParams;

		// button
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// At scale 1 the button row starts 80 px below the second text line.
		linParams.topMargin = (int) (80 * scale);
		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		btnLayout.setLayoutParams(linParams);

		// ok button
		btnParams = new LinearLayout.LayoutParams((int) (183 * scale), (int) (183 * scale));
		btnParams.leftMargin = (int) (30 * scale);
		btnParams.rightMargin = (int) (30 * scale);
		OkCancelBtnView okBtn = (OkCancelBtnView) findViewById(R.id.btn_ok);
		okBtn.setLayoutParams(btnParams);
		okBtn.setText(getResources().getString(R.string.btn_ok));
		okBtn.setOnClickListener(new ResetConfirmOkListener(this));

		// cancel button
		OkCancelBtnView cancelBtn = (OkCancelBtnView) findViewById(R.id.btn_cancel);
		cancelBtn.setLayoutParams(btnParams);
		cancelBtn.setText(getResources().getString(R.string.btn_cancel));
		cancelBtn.setOnClickListener(new ResetConfirmCancelListener(this));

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
		// The view is looked up on every pause and given a half-transparent black tint (alpha
		// 0x74).
		FrameLayout mainBackground = (FrameLayout) findViewById(R.id.mainbg);
		mainBackground.setBackgroundColor(0x74000000);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The activity is already finishing, so the binding is released immediately. hafService
		// stays null and bound is cleared, so onDestroy will not unbind a second time.
		if (isClosing()) {
			unbindService(this);
			bound = false;
		} else {
			hafService = ((HafBinder) service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Drops the reference when the service goes away. bound stays set, so onDestroy still
		// unbinds.
		hafService = null;
	}
}
