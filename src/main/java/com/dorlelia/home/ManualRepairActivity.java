/*
 * Builds a repair screen whose pixel sizes all come from one display scale, and passes clicks on
 * its repair button to a RepairClickListener given this activity. onCreate starts binding
 * HafService first and then lays out the views. The connection arrives asynchronously, so mService
 * stays null until onServiceConnected sets it. onServiceDisconnected and onDestroy clear it again.
 * mBound records whether an unbind is still owed, and onServiceConnected drops the binding at once
 * if the activity is already closing.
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
import com.dorlelia.ha.circlebtn.SubTitleCircleView;
import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

/**
 * Screen with one repair button that opens the repair loading popup. It holds a HafService
 * binding for its lifetime.
 */
public class ManualRepairActivity extends BaseActivity implements ServiceConnection {
	private final String LOG_TAG = "haf " + getClass().getSimpleName();
	/**
	 * Display scale that every hard-coded pixel size below is multiplied by.
	 */
	private float mScale;
	
	//UI component
	private Typeface mLight;
	private Typeface mRegular;
	private Typeface mSemibold;
	
	private OkCancelBtnView mRepairBtn;

	//haf service
	private HafService mService;
	/**
	 * True only while a binding exists; onDestroy relies on it because unbindService on a
	 * connection that is not registered throws IllegalArgumentException.
	 */
	private boolean mBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.manual_repair_activity);
		
		mService = null;
		
		mScale = DisplayScale.getScale(getApplicationContext());
		mLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");         
		mRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");         
		mSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
				
		Intent serviceIntent = new Intent(this, HafService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the return value only says
		// whether the bind request was accepted.
		mBound = bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
		// A failed bind is only logged: the screen is still built and mService stays null.
		if (!mBound) {
			Log.e("haf", "failed to bind HAF service");
		}
		
		FrameLayout.LayoutParams fl_params;
		LinearLayout.LayoutParams params;
		int w, h, ml, mb, mt;
		
		///// Layout /////
		w = (int) (1500*mScale);
		h = (int) (1005*mScale);;
		FrameLayout main_layout = (FrameLayout)findViewById(R.id.main_layout);
		params = new LinearLayout.LayoutParams(w, h);
		main_layout.setLayoutParams(params);
		
		w = (int) (1125*mScale);
		h = (int) (698*mScale);;
		ml = (int) (273*mScale);
		mt = (int) (239*mScale);
		// TOP gravity plus left and top margins places each child at a fixed offset inside the
		// frame, so these margins act as scaled x/y positions.
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		fl_params.leftMargin = ml;
		LinearLayout repair_bg = (LinearLayout)findViewById(R.id.repair_bg);
		repair_bg.setLayoutParams(fl_params);
		
		w = (int) (302*mScale);
		h = (int) (302*mScale);
		ml = (int) (122*mScale);
		mt = (int) (239*mScale);
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		fl_params.leftMargin = ml;
		TitleCircleView title_circle = (TitleCircleView)findViewById(R.id.manual_repair_title);
		title_circle.setLayoutParams(fl_params);
		title_circle.setTitles(
				this.getResources().getString(R.string.zwave_title_circle_advanced),
				this.getResources().getString(R.string.zwave_title_circle_zwave));
		
		w = (int) (168*mScale);
		h = (int) (168*mScale);
		ml = (int) (241*mScale);
		mt = (int) (496*mScale);
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		fl_params.leftMargin = ml;
		SubTitleCircleView sub_circle = (SubTitleCircleView)findViewById(R.id.manual_repair_sub);
		sub_circle.setLayoutParams(fl_params);
		sub_circle.setSingleTitle(this.getResources().getString(R.string.btn_repair));
		
		w = (int) (183*mScale);
		h = (int) (183*mScale);
		mb = (int) (38*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.bottomMargin = mb;
		mRepairBtn = (OkCancelBtnView)findViewById(R.id.btn_repair);
		mRepairBtn.setLayoutParams(params);
		// The radius 91 is about half the 183 px button size, so the drawn circle fills the
		// button.
		mRepairBtn.setRadius(91*mScale);
		mRepairBtn.setText(this.getResources().getString(R.string.btn_repair));
		mRepairBtn.setOnClickListener(new RepairClickListener(this));
		// Pointing the up and down focus targets at the button itself keeps D-pad focus on it when
		// those keys are pressed.
		mRepairBtn.setNextFocusDownId(R.id.btn_repair);
		mRepairBtn.setNextFocusUpId(R.id.btn_repair);
		mRepairBtn.setFocusable(true);
		mRepairBtn.setFocusableInTouchMode(true);
		
		w = FrameLayout.LayoutParams.WRAP_CONTENT;
		h = FrameLayout.LayoutParams.WRAP_CONTENT;
		ml = (int) (498*mScale);
		mt = (int) (286*mScale);
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		fl_params.leftMargin = ml;
		TextView repair_text = (TextView)findViewById(R.id.manual_repair_text);
		repair_text.setLayoutParams(fl_params);
		repair_text.setTypeface(mRegular);
		repair_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(40*mScale));
		
		w = (int) (764*mScale);
		h = (int) (315*mScale);
		ml = (int) (480*mScale);
		mt = (int) (440*mScale);
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		fl_params.leftMargin = ml;
		ImageView repair_im = (ImageView)findViewById(R.id.manual_repair_img);
		repair_im.setLayoutParams(fl_params);
		
	}
	
	@Override
	public void onDestroy() {
		// onServiceConnected may already have unbound and cleared mBound, so this unbinds only
		// when a binding is still held.
		if (mBound) {
			unbindService(this);
			mService = null;
		}
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// If the activity is closing by the time the connection arrives, the binding is released
		// here. mBound is cleared so onDestroy does not unbind a second time.
		if (isClosing()) {
			unbindService(this);
			mBound = false;
		} else {
			// The cast requires the service's binder to be a HafBinder.
			mService = ((HafBinder)service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Called when the service's process goes away; the binding itself remains, so mBound is
		// unchanged and onServiceConnected can run again later.
		mService = null;
	}
}
