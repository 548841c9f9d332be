/*
 * Reset-passcode screen that lays out scaled views, binds HafService and, once connected, asks the
 * service to reset the password. The request goes out only when the connection yields a service
 * and passcodeSaved is false. The result goes to a PasscodeCommandCallback built with this
 * activity, a Handler and an empty string. passcodeValueView and passcodeSaved are
 * package-private, so code elsewhere in this package can fill in the value and mark it saved; this
 * class only reads passcodeSaved. Binding and unbinding follow the same closing check and mBound
 * rule as the other service-bound screens.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class NewPasscodeActivity extends BaseActivity implements ServiceConnection {
	private final String LOG_TAG = "haf " + getClass().getSimpleName();
	private float mScale;
	/**
	 * Sized and styled here, but no text is ever set in this class.
	 */
	TextView passcodeValueView;
	
	//UI component
	private Typeface mLight;
	private Typeface mRegular;
	private Typeface mSemibold;

	//haf service
	private HafService mService;
	/**
	 * True only while a binding exists, so onDestroy does not unbind a connection that was never
	 * made or was already dropped.
	 */
	private boolean mBound;
	/**
	 * onServiceConnected can run again after the service disconnects and reconnects. Once this is
	 * true, no further reset request is sent.
	 */
	boolean passcodeSaved = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.new_passcode_activity);
		
		mService = null;
		
		mScale = DisplayScale.getScale(getApplicationContext());
		mLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");         
		mRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");         
		mSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
				
		Intent serviceIntent = new Intent(this, HafService.class);
		// Binding is asynchronous, so the reset request waits until onServiceConnected.
		mBound = bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
		if (!mBound) {
			Log.e("haf", "failed to bind HAF service");
		}
		
		FrameLayout.LayoutParams fl_params;
		LinearLayout.LayoutParams params;
		int w, h, ml, mt;
		
		///// Layout /////
		w = (int) (1500*mScale);
		// Base frame size 1500x1005 scaled; at 0.5 it becomes 750x502.
		h = (int) (1005*mScale);;
		
		FrameLayout main_layout = (FrameLayout)findViewById(R.id.main_layout);
		params = new LinearLayout.LayoutParams(w, h);
		main_layout.setLayoutParams(params);
		
		w = (int) (1125*mScale);
		h = (int) (698*mScale);;
		ml = (int) (273*mScale);
		mt = (int) (239*mScale);
		// With TOP gravity, the left and top margins act as scaled x/y offsets inside the frame.
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		fl_params.leftMargin = ml;
		LinearLayout bg_layout = (LinearLayout)findViewById(R.id.new_passcode_bg);
		bg_layout.setLayoutParams(fl_params);
		
		w = (int) (302*mScale);
		h = (int) (302*mScale);
		ml = (int) (122*mScale);
		mt = (int) (239*mScale);
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		fl_params.leftMargin = ml;
		TitleCircleView title_circle = (TitleCircleView)findViewById(R.id.circle_title);
		title_circle.setLayoutParams(fl_params);
		title_circle.setTitles(
				this.getResources().getString(R.string.new_passcode_circle_reset),
				this.getResources().getString(R.string.new_passcode_circle_passcode));
		
		// The title, the value and the description text share a width near 715 scaled px, so they
		// line up in one column.
		w = (int) (715*mScale);
		h = LinearLayout.LayoutParams.WRAP_CONTENT;
		params = new LinearLayout.LayoutParams(w, h);
		TextView title_text = (TextView)findViewById(R.id.new_passcode_title);
		title_text.setLayoutParams(params);
		title_text.setTypeface(mRegular);
		title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(46*mScale));
		
		w = (int) (715*mScale);
		h = (int) (83*mScale);
		mt = (int) (40*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.topMargin = mt;
		passcodeValueView = (TextView)findViewById(R.id.new_passcode_value);
		passcodeValueView.setLayoutParams(params);
		passcodeValueView.setTypeface(mRegular);
		passcodeValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(46*mScale));
		
		// Fixed 43x44 scaled size for the icon, placed 45 scaled px below the value.
		w = (int) (43*mScale);
		h = (int) (44*mScale);
		mt = (int) (45*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.topMargin = mt;
		ImageView title_im = (ImageView)findViewById(R.id.new_passcode_icon);
		title_im.setLayoutParams(params);
		
		w = (int) (645*mScale);
		h = LinearLayout.LayoutParams.WRAP_CONTENT;
		mt = (int) (40*mScale);
		ml = (int) (20*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.topMargin = mt;
		params.leftMargin = ml;
		TextView bottom_text = (TextView)findViewById(R.id.new_passcode_desc);
		bottom_text.setLayoutParams(params);
		bottom_text.setTypeface(mRegular);
		bottom_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(33*mScale));		
		
	}
	
	@Override
	public void onDestroy() {
		// Unbinds only if a binding is still held; onServiceConnected clears mBound when it has
		// already unbound.
		if (mBound) {
			unbindService(this);
			mService = null;
		}
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// If the activity is already closing, the connection is dropped instead of being used, so
		// no reset is started for a screen that is going away.
		if (isClosing()) {
			unbindService(this);
			mBound = false;
		} else {
			mService = ((HafBinder)service).getService();
			// The new passcode is requested only when a service object came back and no passcode has
			// been saved yet.
			if (mService != null) {
				if (!passcodeSaved) {
					// ServiceConnection callbacks run on the main thread, so this Handler is tied
					// to the main looper and lets the callback post work back to the UI.
					mService.resetPassword(new PasscodeCommandCallback(this, new Handler(), ""));
				}
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The binding stays registered after a disconnect, so mBound is unchanged and a later
		// reconnect runs onServiceConnected again.
		mService = null;
	}
}
