/*
 * Screen where the user can reset the passcode. It binds HafService and lays out a titled circle
 * and three text lines, then adds the reset button only once the service is connected. The
 * button's ResetPasscodeClickListener gets this activity; startResetConfirm opens
 * PopupResetConfirmActivity for a result, or closes the screen when no service is held. A
 * RESULT_OK answer for confirmRequestCode opens NewPasscodeActivity and finishes this screen,
 * while any other answer leaves it open. The bound flag decides whether onDestroy unbinds.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class ResetPasscodeActivity extends BaseActivity implements ServiceConnection {
	private final String tag = "haf " + getClass().getSimpleName();

	private HafService service;
	/**
	 * True from a successful bindService until the binding is released, either in
	 * onServiceConnected or in onDestroy.
	 */
	private boolean bound;

	private float scale;

	private Typeface lightFont;
	private Typeface regularFont;
	private Typeface semiboldFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_passcode_activity);

		this.service = null;

		this.scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Semibold.ttf");

		bound = bindService(new Intent(this, HafService.class), this, BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}

		// ---- main layout 
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams( 
				(int)(1500*scale), (int)(1005*scale));

		FrameLayout main_layout = (FrameLayout)findViewById(R.id.main_layout);
		main_layout.setLayoutParams(mainLayoutParams);

		FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams( 
				(int)(1125*scale), (int)(698*scale));
		bgLayoutParams.gravity = Gravity.TOP;
		bgLayoutParams.topMargin = (int)(239 * scale);
		bgLayoutParams.leftMargin = (int)(273 * scale);

		LinearLayout reset_passcode_bg = (LinearLayout)findViewById(R.id.reset_passcode_bg);
		reset_passcode_bg.setLayoutParams(bgLayoutParams);

		// ---- rounded layout 
		FrameLayout.LayoutParams lpCircle = new FrameLayout.LayoutParams(
				(int)(scale * 302), (int)(scale * 302));
		lpCircle.gravity = Gravity.TOP;
		lpCircle.topMargin = (int)(scale * 239);
		lpCircle.leftMargin = (int)(scale * 122);

		TitleCircleView btnTitle = (TitleCircleView)findViewById(R.id.circle_title);
		btnTitle.setLayoutParams(lpCircle);
		btnTitle.setTitles(getResources().getString(R.string.reset_passcode_title_reset),
				getResources().getString(R.string.reset_passcode_title_passcode));

		// ---- txt 
		LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtLayoutParams.topMargin = (int) (130 * scale);
		// The negative bottom margin tightens line spacing; at scale 1.0 each line overlaps the
		// next by 10 px.
		txtLayoutParams.bottomMargin = (int) (-10 * scale);

		TextView tv_reset_txt1 = (TextView)findViewById(R.id.reset_txt1);
		tv_reset_txt1.setLayoutParams(txtLayoutParams);
		tv_reset_txt1.setTypeface(regularFont);	
		tv_reset_txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));

		// One params object is shared by the second and third lines, so any later change to it
		// moves both.
		LinearLayout.LayoutParams txtLayoutParams2 = new LinearLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtLayoutParams2.bottomMargin = (int) (-10 * scale);

		TextView tv_reset_txt2 = (TextView)findViewById(R.id.reset_txt2);
		tv_reset_txt2.setLayoutParams(txtLayoutParams2);
		tv_reset_txt2.setTypeface(regularFont);	
		tv_reset_txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));

		TextView tv_reset_txt3 = (TextView)findViewById(R.id.reset_txt3);
		tv_reset_txt3.setLayoutParams(txtLayoutParams2);
		tv_reset_txt3.setTypeface(regularFont);	
		tv_reset_txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));
	}

	@Override
	public void onDestroy() {
		if (bound) {
			unbindService(this);
			service = null;
		}

		super.onDestroy();
	}

	/**
	 * Matched in onActivityResult to recognise the reset confirm result.
	 */
	private final int confirmRequestCode = 2000;

	protected final void startResetConfirm() {
		// Without a service the screen closes instead of opening the confirm popup.
		if (service == null) {
			Log.e(tag, "haf Service null");
			finish();
			return;
		}
		Intent intent = new Intent(this, PopupResetConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, confirmRequestCode);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK answer to this request opens NewPasscodeActivity; this screen then finishes
		// so Back does not return to it.
		if (requestCode == confirmRequestCode && 
				resultCode == RESULT_OK) {
			Intent intent = new Intent(this, NewPasscodeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}


	// ------------------------------------------------------------------------
	// ServiceConnection
	// ------------------------------------------------------------------------

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// If the activity is already closing, the binding is released at once and the button is
		// never created.
		if (isClosing()) {
			unbindService(this);
			bound = false;
			return;
		}

		this.service = ((HafBinder)binder).getService();

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		btnLayoutParams.topMargin = (int) (40 * scale);

		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.btn_layout);
		btnLayout.setLayoutParams(btnLayoutParams);

		// ---- btn 
		LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams( 
				(int)(183*scale), (int)(183*scale));
		// At scale 1.0 this leaves 128 px below the 183-pixel button.
		lpBtn.bottomMargin = (int) (128 * scale);

		OkCancelBtnView btn_reset = (OkCancelBtnView)findViewById(R.id.btn_reset);
		btn_reset.setLayoutParams(lpBtn);
		btn_reset.setText(getResources().getString(R.string.btn_ok));
		btn_reset.setOnClickListener(new ResetPasscodeClickListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The binding stays active after a disconnect, so bound is left as it is for onDestroy.
		service = null;
	}
}
