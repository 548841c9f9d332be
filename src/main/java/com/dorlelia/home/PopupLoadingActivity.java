/*
 * Shows a waiting popup while the HAF service runs one long network action, chosen by the action
 * extra: factory reset, join, shift or repair. onResume reads the extra and sets the message, then
 * onServiceConnected starts the matching service call with callbacks built on this activity. The
 * cancel button's listener is built on this activity too, and cancelAction covers the actions the
 * service can cancel. returnToMain and showDone each open the next screen and finish the popup.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class PopupLoadingActivity extends BaseActivity implements ServiceConnection {

	private final String tag = "haf " + getClass().getSimpleName();
	
	/**
	 * Null until onServiceConnected; cancelAction dereferences it, so cancelling needs a live
	 * connection.
	 */
	HafService hafService;
	private boolean bound;	// from a successful bindService until unbindService
	
	private Typeface lightFont;
	private Typeface regularFont;
	private Typeface semiboldFont;
	private float scale;
	
	/**
	 * Read from the intent in onResume; onServiceConnected and cancelAction branch on it.
	 */
	String action;
	TextView loadingText;

	boolean actionDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_loading_activity);

        hafService = null;
        
        scale = DisplayScale.getScale(getApplicationContext());
        
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");

        // bound records whether the request was accepted; the service object arrives later, in
        // onServiceConnected.
        bound = bindService(new Intent(this, HafService.class), this, HafService.BIND_AUTO_CREATE);
        if (!bound) {
            Log.e("haf", "failed to bind HAF service");
        }

        LinearLayout.LayoutParams params;
		FrameLayout.LayoutParams frameParams;
		LinearLayout linearLayout;
		
		 // 1500 by 1005 design pixels times scale, which gives 750 by 502 at scale 0.5.
		 params = new LinearLayout.LayoutParams((int)(1500f * scale), (int)(1005f  * scale));
			FrameLayout mainLayout = (FrameLayout)findViewById(R.id.main_layout);
			mainLayout.setLayoutParams(params);
			
			frameParams = new FrameLayout.LayoutParams((int)(1276f * scale), (int)(698f  * scale));
			frameParams.gravity = Gravity.TOP;
			frameParams.topMargin = (int)(239f  * scale);
			frameParams.leftMargin = (int)(122f  * scale);
			LinearLayout layout = (LinearLayout)findViewById(R.id.popup_loading_bg);
			layout.setLayoutParams(frameParams);
			
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = (int)(140f  * scale);
			params.bottomMargin = (int)(10f  * scale);
			linearLayout = (LinearLayout)findViewById(R.id.loading_img_layout);
			linearLayout.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams((int)(130f  * scale), (int)(128f  * scale));
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_progress);
			progressBar.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingText = (TextView)findViewById(R.id.loading_txt);
			loadingText.setLayoutParams(params);
			loadingText.setTypeface(lightFont);
			// Raw pixel size, so scale alone sets it and the user's font-size setting does not.
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(70f *scale));

			
			params = new LinearLayout.LayoutParams((int)(183f *scale), (int)(183f *scale) );
			params.bottomMargin = (int)(65f * scale);
			OkCancelBtnView button = (OkCancelBtnView)findViewById(R.id.loading_cancel_btn);
			button.setLayoutParams(params);
			button.setText(getResources().getString(R.string.btn_cancel));
			button.setOnClickListener(new LoadingCancelListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        
        Intent intent = getIntent();
        // With no intent there is nothing to run, so the popup closes at once.
        if (intent == null) {
        	finish();

        } else {
            action = intent.getStringExtra("action");
            String loadingMessage = "";
            // A null or empty action closes the popup; a non-empty action outside the four keeps
            // an empty message.
            if (action != null && !action.isEmpty()) {
        		if (action.equals("FactoryReset"))
        			loadingMessage = getResources().getString(R.string.popup_loading_reset);
        		else if (action.equals("Join"))
        			loadingMessage = getResources().getString(R.string.popup_loading_join);
        		else if (action.equals("Shift"))
        			loadingMessage = getResources().getString(R.string.popup_loading_shift);
        		else if (action.equals("Repair"))
        			loadingMessage = getResources().getString(R.string.popup_loading_repair);
        		
        		loadingText.setText(loadingMessage);

            } else {
                finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(this);
            hafService = null;
        }
        super.onDestroy();
    }

    /**
     * Only Join, Shift and Repair have cancel calls; FactoryReset and unknown actions do nothing
     * here.
     */
    void cancelAction() {
    	if (action != null) {
    		if (action.equals("Join")) {
    			hafService.cancelMoveNetwork();
    		} else if (action.equals("Shift")) {
    			hafService.cancelShift();
    		} else if (action.equals("Repair")) {
    			hafService.cancelRepairNetwork();
    		}
    	}
    }

    /** Marks the action done, so its late result opens nothing, and stops it. */
    static void stopLoading(PopupLoadingActivity activity) {
    	activity.actionDone = true;
    	activity.cancelAction();
    }

    /**
     * Drops the binding at once, so a cancelled action hears nothing more from the service.
     */
    static void releaseService(PopupLoadingActivity activity) {
        // Guarded on hafService rather than bound; clearing bound keeps onDestroy from calling
        // unbindService a second time, which would throw.
        if (activity.hafService != null) {
            activity.unbindService(activity);
            activity.bound = false;
            activity.hafService = null;
        }
    }

    void returnToMain(String resultAction) {
    	// CLEAR_TOP with SINGLE_TOP removes activities above MainActivity and hands it the result
    	// action; this popup then finishes.
    	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    	intent.putExtra("action", resultAction);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	startActivity(intent);
    	finish();
    }

    void showDone(String resultAction) {
    	Intent intent = new Intent(getApplicationContext(), PopupDoneActivity.class);
    	intent.putExtra("action", resultAction);
    	// SINGLE_TOP alone opens PopupDoneActivity over the current stack, and reuses it only if
    	// it is already on top.
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	startActivity(intent);
    	finish();
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    	// A connection that arrives while the activity is closing is released at once.
    	if(isClosing() == true)
        {
            unbindService(this);
            bound = false;
        }
    	else
    	{		
            hafService = ((HafBinder)service).getService();

            // Dispatches on the action read in onResume; an action matching none of the four
            // starts nothing.
            if (action.equals("FactoryReset")) {	
        		Handler handler = new Handler();
        		hafService.factoryReset(
        				new ResetCallback(this, handler, "reset default", handler));
            	
            } else if (action.equals("Join")) {
            	Handler handler = new Handler();
	     		hafService.moveNetwork(
	     				new MoveNetworkCallback(this, handler, "move network", handler));
      	
            } else if (action.equals("Shift")) {
        		Handler handler = new Handler();
        		// Shift gets two callbacks, for its start and its finish, each with its own
        		// handler.
        		Handler handlerFinish = new Handler();
        		hafService.startShift(
        				new ShiftStartedCallback(this, handler, "shift started"),
        				new ShiftFinishedCallback(this, handlerFinish, "shift finished", handlerFinish));
        		 
            } else if (action.equals("Repair")) {
            	Handler handler = new Handler();
        		hafService.repairNetwork(
        				new RepairCallback(this, handler, "repair", handler));
            }
        
    	}
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        hafService = null;
    }

}
