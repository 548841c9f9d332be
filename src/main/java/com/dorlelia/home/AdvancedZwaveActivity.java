/*
 * Shows a screen with three circular buttons, join, shift and repair, and an image for the
 * controller mode, all placed at scaled design coordinates. The activity binds HafService, and
 * each connection or resume with a live service calls refreshState. refreshState picks the mode
 * image from getRole() and, when the service has no network access, grays out the shift button and
 * removes it from D-pad focus. The static helpers open the loading popup or the z-wave warning
 * screen with an "action" extra.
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
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlelia.ha.circlebtn.JoinBtnView;
import com.dorlelia.ha.circlebtn.RepairBtnView;
import com.dorlelia.ha.circlebtn.ShiftBtnView;
import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.Constants;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class AdvancedZwaveActivity extends BaseActivity implements ServiceConnection {
	private final 	String 			logTag 		= "haf " + this.getClass().getSimpleName();
	        		/**
	        		 * Package-private, unlike the other fields, so classes in com.dorlelia.home
	        		 * can reach it. It is null until connected and again after a disconnect, which
	        		 * is what onResume checks.
	        		 */
	        		HafService 		hafService; 
        	
	private float 					scale;
	private Typeface 				lightFont;
	private Typeface 				regularFont;
	private Typeface				semiboldFont;
	
	private JoinBtnView				joinButton;
	private ShiftBtnView			shiftButton;
	private RepairBtnView			repairButton;
	private ImageView				modeImage;
	/**
	 * The last role read from the service in refreshState.
	 */
	private int 					mode;
	/**
	 * Combined with OR across bind attempts in bindHaf, so one success keeps it true. It is
	 * cleared only when onServiceConnected drops the binding because the activity is closing.
	 */
	private boolean 				bound;
	
	/* opens the loading popup for the given action */
	static void showLoading(AdvancedZwaveActivity activity, String action) {
		Intent intent = new Intent(activity, PopupLoadingActivity.class);
		intent.putExtra("action", action);
		// With SINGLE_TOP, if that popup is already at the top of the task, the existing instance
		// receives the intent through onNewIntent instead of a second copy being started.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
	
	/* opens the z-wave warning screen for the given action */
	static void showZwaveWarning(AdvancedZwaveActivity activity, String action) {
		Intent intent = new Intent(activity, WarningZwaveActivity.class);
		intent.putExtra("action", action);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_zwave_activity);
		
		hafService = null;
        scale = DisplayScale.getScale(getApplicationContext());
		
		lightFont 		= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		regularFont 	= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		semiboldFont 	= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");;
		
		// onResume runs right after onCreate, before the connection has arrived, so on first start
		// hafService is still null there and bindHaf is called a second time.
		bindHaf();
		
		/* frame layout */

		LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
				(int)(1500 * scale), (int)(1005 * scale));
		
		// The root frame takes the same 1500 x 1005 design size as the other screens.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_layout);
		frameLayout.setLayoutParams(lp0);
		
		/* advanced z-wave background */
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				(int)(1125*scale), (int)(698*scale));
		lp1.gravity = Gravity.TOP;
		lp1.topMargin = (int)(239 * scale);
		lp1.leftMargin = (int)(273 * scale);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.advanced_zwave_bg);
		linearLayout.setLayoutParams(lp1);
		
		/* title circle */
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams((int)(302*scale), (int)(302*scale));
		lp2.gravity = Gravity.TOP;
		lp2.topMargin = (int)(239 * scale);
		lp2.leftMargin = (int)(122 * scale);
		
		TitleCircleView titleCircleView = (TitleCircleView) findViewById(R.id.circle_title);
		titleCircleView.setLayoutParams(lp2);
		titleCircleView.setTitles(getResources().getString(R.string.zwave_title_circle_advanced), getResources().getString(R.string.zwave_title_circle_zwave));
		
		/* join circle button */
		FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams((int)(328*scale), (int)(328*scale));
		// Each button's radius below is half its square side: join is 328 wide with radius 164,
		// shift 296 with 148, and repair 324 with 162.
		lp4.gravity = Gravity.TOP;
		lp4.topMargin = (int)(547 * scale);
		lp4.leftMargin = (int)(383 * scale);
		
		joinButton = (JoinBtnView) findViewById(R.id.circle_join);
		joinButton.setLayoutParams(lp4);
			
		/* shift circle button */
		FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams((int)(296*scale), (int)(296*scale));
		lp5.gravity = Gravity.TOP;
		lp5.topMargin = (int)(321 * scale);
		lp5.leftMargin = (int)(664 * scale);
		
		shiftButton = (ShiftBtnView) findViewById(R.id.circle_shift);
		shiftButton.setLayoutParams(lp5);
		
		/* repair circle button */
		FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams((int)(324*scale), (int)(324*scale));
		lp6.gravity = Gravity.TOP;
		lp6.topMargin = (int)(426 * scale);
		lp6.leftMargin = (int)(997 * scale);
		
		repairButton = (RepairBtnView) findViewById(R.id.circle_repair);
		repairButton.setLayoutParams(lp6);
		
		// These are the default colors: light gray inactive and black text. refreshState may later
		// swap shift to darker grays when the service has no network access.
		joinButton.setColorInactive(Color.parseColor("#d8d8d8"));
		shiftButton.setColorInactive(Color.parseColor("#d8d8d8"));
		repairButton.setColorInactive(Color.parseColor("#d8d8d8"));
		
		joinButton.setColorText(Color.parseColor("#000000"));
		shiftButton.setColorText(Color.parseColor("#000000"));
		repairButton.setColorText(Color.parseColor("#000000"));
		
		joinButton.setRadius(164*scale);
		shiftButton.setRadius(148*scale);
		repairButton.setRadius(162*scale);
		
		joinButton.setTextSize(50*scale);
		shiftButton.setTextSize(50*scale);
		// Repair uses a smaller text size, 40 against 50 for the other two buttons.
		repairButton.setTextSize(40*scale);
		
		// Each button points up and down to itself, so D-pad up or down keeps focus where it is,
		// and only left and right move between buttons.
		joinButton.setNextFocusDownId(R.id.circle_join);
	    joinButton.setNextFocusUpId(R.id.circle_join);
	    shiftButton.setNextFocusDownId(R.id.circle_shift);
	    shiftButton.setNextFocusUpId(R.id.circle_shift);
	    repairButton.setNextFocusDownId(R.id.circle_repair);
	    repairButton.setNextFocusUpId(R.id.circle_repair);
			
	    setupFocus();
		
		/* mode values */
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams((int)(452*scale), (int)(81*scale));
		lp7.bottomMargin = (int) (60*scale);
		
		// The layout starts with its own image here; refreshState replaces it once the role is
		// known.
		modeImage = (ImageView) findViewById(R.id.conroller_mode);
		modeImage.setLayoutParams(lp7);
		
		/* callbacks */
	    joinButton.setOnClickListener(new JoinClickListener(this));
		
	    shiftButton.setOnClickListener(new ZwaveShiftClickListener(this));
		
	    repairButton.setOnClickListener(new ZwaveRepairClickListener(this));
		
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
	protected void onResume() {
		super.onResume();
		
		// A null service means it was never connected or was disconnected, so the activity binds
		// again instead of reading state. Otherwise, returning from a popup refreshes the mode and
		// the shift button.
		if(hafService == null) {
			bindHaf();
		}
		else {
			refreshState();
		}
	}
	
	private void bindHaf() {
		// Reuses this activity as the ServiceConnection, so each successful bind ends in
		// onServiceConnected.
		boolean result = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		bound |= result;
		if (!result) {
			Log.e("haf", "failed to bind HAF service");
		}
	}
	
	/**
	 * Makes all three buttons focusable, even in touch mode, and links left and right into a loop:
	 * join to shift, shift to repair, repair back to join. For example, pressing right on repair
	 * moves focus to join.
	 */
	private void setupFocus() {
		joinButton.setFocusable(true);
		shiftButton.setFocusable(true);
		repairButton.setFocusable(true);
		
		joinButton.setFocusableInTouchMode(true);
		shiftButton.setFocusableInTouchMode(true);
		repairButton.setFocusableInTouchMode(true);
		
		joinButton.setNextFocusLeftId(R.id.circle_repair);
	    joinButton.setNextFocusRightId(R.id.circle_shift);
	    
	    shiftButton.setNextFocusLeftId(R.id.circle_join);
	    shiftButton.setNextFocusRightId(R.id.circle_repair);
	    
	    repairButton.setNextFocusLeftId(R.id.circle_shift);
	    repairButton.setNextFocusRightId(R.id.circle_join);
	}
	
	private void refreshState() {
		// The mode comes from getRole() and is compared with the Constants MODE_ values. A
		// value matching none of them leaves the previous image unchanged.
		mode = hafService.getRole();
		if (mode == Constants.MODE_INCLUSION) {
			modeImage.setImageResource(R.drawable.status_inclusion);
		} else if (mode == Constants.MODE_INCLUSION_PRIMARY) {
			modeImage.setImageResource(R.drawable.status_inclusion_primary);
		} else if (mode == Constants.MODE_PRIMARY) {
			modeImage.setImageResource(R.drawable.status_primary);
		} else if (mode == Constants.MODE_SECONDARY) {
			modeImage.setImageResource(R.drawable.status_secondary);
		}
		
		// With network access, shift gets its default colors back and the three-button loop is
		// restored. Without it, shift is grayed and unfocusable, and join and repair point to each
		// other in both directions, so left or right just toggles between those two.
		if (hafService.hasNetworkAccess()) {
			shiftButton.setColorInactive(Color.parseColor("#d8d8d8"));
			shiftButton.setColorText(Color.parseColor("#000000"));
			setupFocus();
		} else {
			shiftButton.setColorInactive(Color.parseColor("#727272"));
			shiftButton.setColorText(Color.parseColor("#525252"));
			
			joinButton.setFocusable(true);
			shiftButton.setFocusable(false);
			repairButton.setFocusable(true);
			
			joinButton.setFocusableInTouchMode(true);
			shiftButton.setFocusableInTouchMode(false);
			repairButton.setFocusableInTouchMode(true);
			
			joinButton.setNextFocusLeftId(R.id.circle_repair);
		    joinButton.setNextFocusRightId(R.id.circle_repair);
		    
		    repairButton.setNextFocusLeftId(R.id.circle_join);
		    repairButton.setNextFocusRightId(R.id.circle_join);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Like the about screen: if the activity is closing, the new binding is dropped and bound
		// is cleared, so onDestroy skips its unbind.
		if (isClosing()) {
			unbindService(this);
			bound = false;
			return;
		}
		
		HafBinder hafBinder = (HafBinder) service;
		hafService = hafBinder.getService();
		// Runs on every connection, including a reconnect after the service restarts.
		refreshState();
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the field makes the next onResume call bindHaf instead of refreshState.
		hafService = null;
	}
}
