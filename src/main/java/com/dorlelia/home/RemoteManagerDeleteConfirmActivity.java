/*
 * Confirm popup for deleting one remote manager: it shows the name passed in the starting intent
 * and, once HafService is bound, lays out OK and Cancel buttons. Their listeners,
 * DeleteConfirmOkListener and DeleteConfirmCancelListener, are attached only in
 * onServiceConnected. deleteManager passes managerId to the service's removeManager along with a
 * DeleteConfirmCallback, which receives the outcome asynchronously. If no service is held at that
 * point, the popup simply finishes.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class RemoteManagerDeleteConfirmActivity extends BaseActivity implements ServiceConnection {

	final String tag = "haf " + getClass().getSimpleName();

	/**
	 * The empty default is replaced in onCreate by the "id" extra, which is null if the starting
	 * intent carries no such extra.
	 */
	String managerId = "";
	private String managerName = "";
	//manager data is received from Intent


	Intent intent;

	private float scale;

	private Typeface lightFont;
	private Typeface regularFont;
	private Typeface semiboldFont;

	HafService service;

	/**
	 * Without a bound service the popup closes without deleting. Otherwise removal runs
	 * asynchronously, and DeleteConfirmCallback receives the result.
	 */
	void deleteManager() {
		if (service == null) {
			Log.e(tag, "haf Service null");
			finish();
			return;
		}
		// The callback gets a Handler on the calling thread, so its result can be posted back
		// there.
		service.removeManager(managerId, new DeleteConfirmCallback(this, new Handler(), "remove a manager"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remote_manager_delete_confirm_activity);

		intent = getIntent();
		// These extras are the ones RemoteManagerActivity.showDeleteConfirm puts into the intent.
		managerId = intent.getStringExtra("id");
		managerName = intent.getStringExtra("name");

		service = null;

		// ---- fonts 
		this.scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Semibold.ttf");

		// The binding result is not stored; onDestroy decides whether to unbind from the service
		// reference instead.
		if (!bindService(new Intent(this, HafService.class), this, BIND_AUTO_CREATE)) {
			Log.e("haf", "failed to bind HAF service");
		}

		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams( 
				(int)(1500*scale), (int)(1005*scale));

		FrameLayout main_layout = (FrameLayout)findViewById(R.id.main_layout);
		main_layout.setLayoutParams(mainLayoutParams);

		FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams( 
				(int)(1125*scale), (int)(698*scale));

		bgLayoutParams.gravity = Gravity.TOP;

		bgLayoutParams.topMargin = (int)(239 * scale);
		bgLayoutParams.leftMargin = (int)(273 * scale);

		LinearLayout delete_bg = (LinearLayout)findViewById(R.id.manager_delete_confirm_bg);
		delete_bg.setLayoutParams(bgLayoutParams);

		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		nameLayoutParams.topMargin = (int)(80 * scale);
		nameLayoutParams.bottomMargin = (int)(40 * scale);

		LinearLayout delete_name_layout = (LinearLayout)findViewById(R.id.delete_name_layout);
		delete_name_layout.setLayoutParams(nameLayoutParams);

		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
				(int)(79*scale), (int)(82*scale));
		ImageView nameImage = (ImageView)findViewById(R.id.delete_name_image);
		nameImage.setLayoutParams(nameParams);

		TextView tvDeleteName = (TextView)findViewById(R.id.delete_name);
		tvDeleteName.setTypeface(regularFont);
		// The leading space separates the name from the icon; a missing name extra displays as "
		// null" through string concatenation.
		tvDeleteName.setText(" " + managerName);
		tvDeleteName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));

		LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The negative margin pulls the lines closer; at scale 1.0 it is -2 px, while at scale 0.4
		// it truncates from -0.8 to 0.
		txtLayoutParams.bottomMargin = (int) (-2 * scale);

		TextView tv_delete_txt1 = (TextView)findViewById(R.id.delete_txt1);
		tv_delete_txt1.setLayoutParams(txtLayoutParams);
		tv_delete_txt1.setTypeface(regularFont);	
		tv_delete_txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45 * scale));

		TextView tv_delete_txt2 = (TextView)findViewById(R.id.delete_txt2);
		tv_delete_txt2.setLayoutParams(txtLayoutParams);
		tv_delete_txt2.setTypeface(regularFont);	
		tv_delete_txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45 * scale));

		TextView tv_delete_txt3 = (TextView)findViewById(R.id.delete_txt3);
		tv_delete_txt3.setLayoutParams(txtLayoutParams);
		tv_delete_txt3.setTypeface(regularFont);	
		tv_delete_txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45 * scale));
	}

	@Override
	public void onDestroy() {
		// This class keeps no bound flag, so unbinding is tied to holding a service reference.
		if (service != null) {
			unbindService(this);
			service = null;
		}

		super.onDestroy();
	}

	// ------------------------------------------------------------------------
	// ServiceConnection
	// ------------------------------------------------------------------------

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// If the activity is already closing, the binding is released at once and no buttons are
		// set up.
		if (isClosing()) {
			unbindService(this);
			return;
		}

		this.service = ((HafBinder)binder).getService();

		// ---- btn 
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.topMargin = (int) (40 * scale);

		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.btn_layout);
		btnLayout.setLayoutParams(btnLayoutParams);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				(int)(183*scale), (int)(183*scale));
		btnParams.leftMargin = (int)(30 * scale);
		// Each 183-pixel button has 30 on both sides, so at scale 1.0 the pair takes 2 × (183 +
		// 60) = 486 px of width.
		btnParams.rightMargin = (int)(30 * scale);

		OkCancelBtnView btn_ok = (OkCancelBtnView)findViewById(R.id.btn_ok);
		btn_ok.setLayoutParams(btnParams);
		btn_ok.setText(getResources().getString(R.string.btn_ok));
		// Both listeners are given this activity.
		btn_ok.setOnClickListener(new DeleteConfirmOkListener(this));

		OkCancelBtnView btn_cancel = (OkCancelBtnView)findViewById(R.id.btn_cancel);
		btn_cancel.setLayoutParams(btnParams);
		btn_cancel.setText(getResources().getString(R.string.btn_cancel));
		btn_cancel.setOnClickListener(new DeleteConfirmCancelListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the reference is cleared; the buttons keep their listeners.
		service = null;
	}

}
