/*
 * Completion popup that binds HafService, lays out scaled views and closes when its done button is
 * pressed. onCreate builds the layout once. onResume then reads the "action" extra each time the
 * screen comes to the front and picks the icon and wording for one of three cases: "Join",
 * "Repair"/"Shift" or "Replace". The Join case swaps in a two-part second line whose middle word
 * has its own colour. Any other value leaves the icon and texts as the layout defines them.
 * mService is set on connection and cleared on disconnect or destroy, and mBound records whether
 * an unbind is still owed.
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
import com.dorlelia.haf.DisplayScale;

public class PopupDoneActivity extends BaseActivity implements ServiceConnection {

	private final String LOG_TAG = "haf " + getClass().getSimpleName();
	private float mScale;
	/**
	 * Re-read from the intent on every resume, not just on create.
	 */
	private String action;
	
	//UI component
	private Typeface mLight;
	private Typeface mRegular;
	private Typeface mSemibold;
	private ImageView done_im;
	private TextView done_txt1;
	private TextView done_txt2;
	private TextView done_txt2_join1;
	private TextView done_txt2_join2;
	
	//haf service
	private HafService mService;
	/**
	 * True only while a binding exists; onDestroy unbinds only in that case.
	 */
	private boolean mBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_done_activity);
		
		mService = null;
		
		mScale = DisplayScale.getScale(getApplicationContext());
		mLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");         
		mRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");         
		mSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		
		Intent serviceIntent = new Intent(this, HafService.class);
		// The bind result only says whether the request was accepted; the service arrives later
		// through onServiceConnected.
		mBound = bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
		if (!mBound) {
			Log.e("haf", "failed to bind HAF service");
		}
		
		FrameLayout.LayoutParams fl_params;
		LinearLayout.LayoutParams params;
		int w, h, ml, mb, mt;
		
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
		fl_params = new FrameLayout.LayoutParams(w, h);
		fl_params.gravity = Gravity.TOP;
		fl_params.topMargin = mt;
		// With TOP gravity, the left and top margins place the background panel at scaled x/y
		// offsets inside the frame.
		fl_params.leftMargin = ml;
		
		LinearLayout popup_done_bg = (LinearLayout)findViewById(R.id.popup_done_bg);
		popup_done_bg.setLayoutParams(fl_params);
		
		w = LinearLayout.LayoutParams.WRAP_CONTENT;
		h = LinearLayout.LayoutParams.WRAP_CONTENT;
		mt = (int) (72*mScale);
		mb = (int) (60*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.topMargin = mt;
		params.bottomMargin = mb;
		LinearLayout done_img_layout = (LinearLayout)findViewById(R.id.done_img_layout);
		done_img_layout.setLayoutParams(params);
		
		w = (int) (88*mScale);
		h = (int) (88*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		done_im = (ImageView)findViewById(R.id.done_img);
		done_im.setLayoutParams(params);
						
		done_txt1 = (TextView)this.findViewById(R.id.done_txt1);
		done_txt1.setTypeface(mRegular);
		done_txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(60*mScale));
		done_txt1.setTextColor(Color.parseColor("#ffffff"));
				
		done_txt2 = (TextView)this.findViewById(R.id.done_txt2);
		done_txt2.setTypeface(mRegular);
		done_txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(60*mScale));
		done_txt2.setTextColor(Color.parseColor("#ffffff"));
		
		done_txt2_join1 = (TextView)this.findViewById(R.id.done_txt2_join1);
		done_txt2_join1.setTypeface(mRegular);
		done_txt2_join1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(60*mScale));
		// This middle word of the join line gets a different colour from the white text around it,
		// so it stands out.
		done_txt2_join1.setTextColor(Color.parseColor("#bfee80"));
		
		done_txt2_join2 = (TextView)this.findViewById(R.id.done_txt2_join2);
		done_txt2_join2.setTypeface(mRegular);
		done_txt2_join2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(60*mScale));
		done_txt2_join2.setTextColor(Color.parseColor("#ffffff"));		
		
		w = LinearLayout.LayoutParams.WRAP_CONTENT;
		h = LinearLayout.LayoutParams.WRAP_CONTENT;
		// The negative top margin pulls the second line up toward the first; at scale 0.5 it moves
		// up 10 px.
		mt = (int) (-20*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.topMargin = mt;
		FrameLayout done_txt2_layout = (FrameLayout)this.findViewById(R.id.done_txt2_layout);
		done_txt2_layout.setLayoutParams(params);
		
		w = (int) (183*mScale);
		h = (int) (183*mScale);
		mb = (int) (65*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.bottomMargin = mb;
		OkCancelBtnView btn = (OkCancelBtnView)this.findViewById(R.id.btn_done);
		btn.setLayoutParams(params);
		btn.setText(this.getResources().getString(R.string.popup_done));		
		// The done button only closes the popup; nothing is sent to the service.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = this.getIntent();
		
		// With no intent the popup closes at once.
		if(intent == null) {
			finish();
			return;
		}
		// The "action" extra must be present, because its value is compared with equals right
		// below.
		action = intent.getStringExtra("action");
		// INVISIBLE keeps done_txt2's space in the layout while the join row is shown over the
		// same area.
		if(action.equals("Join")) {
			done_im.setImageResource(R.drawable.icon_join);
			done_txt1.setText("A controller is");
			done_txt2_join1.setText("join/leaved ");
			done_txt2_join2.setText("successfully");
			LinearLayout done_txt2_join = (LinearLayout)this.findViewById(R.id.done_txt2_join);
			done_txt2_join.setVisibility(View.VISIBLE);
			done_txt2.setVisibility(View.INVISIBLE);
		}
		// These are separate if statements rather than else-if, but the values are distinct, so at
		// most one branch runs; e.g. "Shift" only enters this one.
		if(action.equals("Repair") || action.equals("Shift")) {
			done_im.setImageResource(R.drawable.icon_repair);
			LinearLayout done_txt2_join = (LinearLayout)this.findViewById(R.id.done_txt2_join);
			done_txt2_join.setVisibility(View.INVISIBLE);
			done_txt2.setVisibility(View.VISIBLE);
			done_txt1.setText("The Z-Wave network");
			done_txt2.setText("was successfully updated.");
		}
		// Same layout as the repair case, with a device icon and replacement wording.
		if(action.equals("Replace")) {
			done_im.setImageResource(R.drawable.device_done);
			LinearLayout done_txt2_join = (LinearLayout)this.findViewById(R.id.done_txt2_join);
			done_txt2_join.setVisibility(View.INVISIBLE);
			done_txt2.setVisibility(View.VISIBLE);
			done_txt1.setText("The device was");
			done_txt2.setText("replaced successfully.");	
		}
	}
	
	@Override
	public void onDestroy() {
		// Unbinds only if a binding is still held, since onServiceConnected may already have
		// released it.
		if (mBound) {
			unbindService(this);
			mService = null;
		}
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// If the activity is already closing when the connection arrives, the binding is released
		// and mBound cleared, so onDestroy does not unbind twice.
		if (isClosing()) {
			unbindService(this);
			mBound = false;
		} else {
			mService = ((HafBinder)service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The binding stays registered after a disconnect; only the service reference is dropped.
		mService = null;
	}

}
