/*
 * Shows a device information screen. onCreate lays out a background, a title circle, four label
 * rows and a factory-reset button at fixed design coordinates multiplied by scale, then binds
 * HafService. When the connection arrives, onServiceConnected places four value views beside the
 * labels and fills them with the service's serial number, module version and firmware version,
 * plus the app's own version name. The bound flag makes sure a successful bind is undone only
 * once, either in onServiceConnected when the activity is closing or in onDestroy.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class AboutDorleliaActivity extends BaseActivity implements ServiceConnection {
	private final String 	logTag 			= "haf " + this.getClass().getSimpleName();
	/**
	 * Null until onServiceConnected runs, and set back to null on disconnect or in onDestroy.
	 */
	private HafService 		hafService;
	/**
	 * True only when bindService succeeded in onCreate. Unbinding a connection that is not
	 * registered throws IllegalArgumentException, so both unbind paths check or clear this flag.
	 */
	private boolean 		bound;
	
	/**
	 * Factor applied to every hard-coded size, margin and text size. For example, with scale 0.5
	 * the 1500 x 1005 frame becomes 750 x 502, because the cast to int truncates 502.5.
	 */
	private float 			scale;
	private Typeface 		lightFont;
	private Typeface 		regularFont;
	private Typeface		semiboldFont;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before every findViewById call below, or those calls return null.
		setContentView(R.layout.smart_stick_info_activity);
		
		hafService = null;
		scale = DisplayScale.getScale(getApplicationContext());
		
		lightFont 		= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		regularFont 	= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		semiboldFont 	= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");;
		
		// With BIND_AUTO_CREATE the service is created if it is not already running. The
		// connection is delivered later through onServiceConnected, so no service data is read
		// here.
		boolean result = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		bound = result;
		if (!result) {
			Log.e("haf", "failed to bind HAF service");
		}
		
		/* frame layout */
		LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
				(int)(1500 * scale), (int)(1005 * scale));
	
		// The root frame gets the full design size, and each child below is placed by top and left
		// margins inside it.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_layout);
		frameLayout.setLayoutParams(lp0);
		
		/* background */
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				(int)(1125*scale), (int)(698*scale));
		// The background spans x 273 to 1398 and y 239 to 937 in design units, which stays inside
		// the 1500 x 1005 frame.
		lp1.gravity = Gravity.TOP;
		lp1.topMargin = (int)(239 * scale);
		lp1.leftMargin = (int)(273 * scale);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.about_dorlelia_bg);
		linearLayout.setLayoutParams(lp1);
		
		/* title circle */
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams((int)(302*scale), (int)(302*scale));
		// The 302-unit title circle starts at x 122 and reaches x 424, so it overlaps the
		// background's left edge at x 273 by 151 units.
		lp2.gravity = Gravity.TOP;
		lp2.topMargin = (int)(239 * scale);
		lp2.leftMargin = (int)(122 * scale);
		
		TitleCircleView titleCircleView = (TitleCircleView) findViewById(R.id.circle_title);
		titleCircleView.setLayoutParams(lp2);
		titleCircleView.setTitles(getResources().getString(R.string.info_title_circle_about), getResources().getString(R.string.info_title_circle_dorlelia));
		
		/* values, labels */
		
		// title 1
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The labels sit in a column at x 563, with rows at tops 332, 422, 512 and 602, 90 units
		// apart. The value views in onServiceConnected reuse these tops at x 940, so each value
		// lines up with its label.
		lp3.gravity = Gravity.TOP;
		lp3.leftMargin = (int)(563 * scale);
		lp3.topMargin = (int)(332 * scale);
		
		TextView textView1 = (TextView) findViewById(R.id.ss_title1);
		textView1.setLayoutParams(lp3);
		textView1.setTypeface(regularFont);
		// COMPLEX_UNIT_PX takes raw pixels, so the text follows the same scale as the margins and
		// ignores the user's font size setting. With scale 0.5, 47 truncates to 23.
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));
		
		// title 2
		FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp4.gravity = Gravity.TOP;
		lp4.leftMargin = (int)(563 * scale);
		lp4.topMargin = (int)(422 * scale);
		
		TextView textView2 = (TextView) findViewById(R.id.ss_title2);
		textView2.setLayoutParams(lp4);
		textView2.setTypeface(regularFont);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));
		
		// title 3
		FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp5.gravity = Gravity.TOP;
		lp5.leftMargin = (int)(563 * scale);
		lp5.topMargin = (int)(512 * scale);
		
		TextView textView3 = (TextView) findViewById(R.id.ss_title3);
		textView3.setLayoutParams(lp5);
		textView3.setTypeface(regularFont);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));
		
		// title 4
		FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp6.gravity = Gravity.TOP;
		lp6.leftMargin = (int)(563 * scale);
		lp6.topMargin = (int)(602 * scale);
		
		TextView textView4 = (TextView) findViewById(R.id.ss_title4);
		textView4.setLayoutParams(lp6);
		textView4.setTypeface(regularFont);
		textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));

		/* reset button */
		FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams((int)(210*scale), (int)(210*scale));
		lp8.gravity = Gravity.TOP;
		lp8.leftMargin = (int)(750 * scale);
		lp8.topMargin = (int)(700 * scale);
		
		OkCancelBtnView okCancelBtnView = (OkCancelBtnView) findViewById(R.id.ss_reset);
		okCancelBtnView.setLayoutParams(lp8);
		okCancelBtnView.setRadius(105*scale);
		okCancelBtnView.setLabels(
				this.getResources().getString(R.string.info_btn_factory),
				this.getResources().getString(R.string.info_btn_reset));
		
		/* callbacks */
		okCancelBtnView.setOnClickListener(new FactoryResetClickListener(this));
		
	}
	
	@Override
	public void onDestroy() {
		// unbindService runs while the binding made in onCreate is held, connected or not. Clearing
		// the field keeps later callbacks from using it.
		if (bound) {
			unbindService(this);
			hafService = null;
		}
		
		// The superclass call comes after the unbind, so the binding is released while the
		// activity still exists.
		super.onDestroy();
	}
	
	/**
	 * Reads the versionName of this app's own package. If the package lookup throws
	 * NameNotFoundException, it falls back to the info_value_unknown string and logs the stack
	 * trace.
	 */
	private String getAppVersion() {
		String version;
		
		try {
			version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = getResources().getString(R.string.info_value_unknown);
			e.printStackTrace();
		}
		
		return version;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// When isClosing() reports true, the fresh binding is dropped at once and bound is
		// cleared, so onDestroy does not unbind a second time.
		if (isClosing()) {
			unbindService(this);
			bound = false;
			return;
		}
		
		// The cast works only if the service hands back a HafBinder; any other IBinder throws
		// ClassCastException here.
		HafBinder hafBinder = (HafBinder) service;
		hafService = hafBinder.getService();
		
		/* value 1 */

		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The value views are laid out only after connecting. They reuse the label tops 332 to 602
		// and move to x 940.
		lp1.gravity = Gravity.TOP;
		lp1.leftMargin = (int)(940 * scale);
		lp1.topMargin = (int)(332 * scale);
		
		TextView textView1 = (TextView) findViewById(R.id.ss_value1);
		textView1.setLayoutParams(lp1);
		textView1.setTypeface(regularFont);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));
		
		/* value 2 */
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.TOP;
		lp2.leftMargin = (int)(940 * scale);
		lp2.topMargin = (int)(422 * scale);
		
		TextView textView2 = (TextView) findViewById(R.id.ss_value2);
		textView2.setLayoutParams(lp2);
		textView2.setTypeface(regularFont);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));
		
		/* value 3 */
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.TOP;
		lp3.leftMargin = (int)(940 * scale);
		lp3.topMargin = (int)(512 * scale);
		
		TextView textView3 = (TextView) findViewById(R.id.ss_value3);
		textView3.setLayoutParams(lp3);
		textView3.setTypeface(regularFont);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));
		
		/* value 4 */
		FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp4.gravity = Gravity.TOP;
		lp4.leftMargin = (int)(940 * scale);
		lp4.topMargin = (int)(602 * scale);
		
		TextView textView4 = (TextView) findViewById(R.id.ss_value4);
		textView4.setLayoutParams(lp4);
		textView4.setTypeface(regularFont);
		textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(47*scale));
		
		textView1.setText(hafService.getSerialNumber());
		textView2.setText(getAppVersion());
		textView3.setText(hafService.getModuleVersion());
		textView4.setText(hafService.getFirmwareVersion());
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Android calls this when the connection is lost, and calls onServiceConnected again if
		// the service comes back, which lays out and refills the values. Until then the views keep
		// their last text.
		hafService = null;
	}
	
}
