/*
 * Shows the device serial number and a reset passcode in a fixed-size popup. onCreate binds the
 * HAF service and then sizes every view from design pixels times the display scale. Once the
 * service connects, onServiceConnected writes the serial number into its view and asks the service
 * to reset the password, passing a SerialPasscodeCallback built on a new main-thread handler. The
 * binding lasts until onDestroy, and Back returns to MainActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class PopupInitPasscodeActivity extends BaseActivity implements ServiceConnection {

	private final String tag = "haf " + getClass().getSimpleName();
	/**
	 * Set only in onServiceConnected, and cleared on disconnect or destroy.
	 */
	private HafService hafService;
	private boolean bound;	// from a successful bindService until unbindService

	private Typeface lightFont;
	private Typeface regularFont;
	private Typeface semiboldFont;
	/**
	 * Design-pixel multiplier; each size is a design value times this, cut to int, so 35.5 at
	 * scale 0.5 gives 17.75 and then 17 px.
	 */
	private float scale;
	
	private TextView serialNumberView;
	/**
	 * Package-visible, unlike serialNumberView, so other code in the package can reach it.
	 */
	TextView serialPasscodeView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_init_passcode_activity);
        
        hafService = null;
        
        // Must be read before any of the layout calls below use it.
        scale = DisplayScale.getScale(getApplicationContext());
        
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");
        
        // Binding is asynchronous: onServiceConnected comes later on the main thread, after
        // onCreate has returned, so the views it writes have been found by then.
        bound = bindService(new Intent(this, HafService.class), this, HafService.BIND_AUTO_CREATE);
        if (!bound) {
            Log.e("haf", "failed to bind HAF service");
        }

        LinearLayout.LayoutParams params;
		FrameLayout.LayoutParams frameParams;
		LinearLayout linearLayout;

        // Popup of 1500 by 1005 design pixels, which becomes 750 by 502 at scale 0.5.
        params = new LinearLayout.LayoutParams((int)(1500f * scale), (int)(1005f  * scale));
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(params);
		
		// Inner panel placed 239 design pixels from the top and 122 from the left inside the
		// frame.
		frameParams = new FrameLayout.LayoutParams((int)(1276f * scale), (int)(698f  * scale));
		frameParams.gravity = Gravity.TOP;
		frameParams.topMargin = (int)(239f  * scale);
		frameParams.leftMargin = (int)(122f  * scale);
		LinearLayout layout = (LinearLayout)findViewById(R.id.popup_init_bg);
		layout.setLayoutParams(frameParams);
		
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(40f  * scale);
		params.bottomMargin = (int)(20f  * scale);
		linearLayout = (LinearLayout)findViewById(R.id.init_passcode_title_layout);
		linearLayout.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams((int)(71f  * scale), (int)(52f  * scale));
		ImageView imageView;
		imageView = (ImageView)findViewById(R.id.init_passcode_title_img);
		imageView.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)(10f * scale);
		
		TextView textview;	
		textview = (TextView)findViewById(R.id.init_passcode_title);
		textview.setTypeface(regularFont);
	    // Text sizes are in raw pixels, so they follow scale alone and not the user's font-size
	    // setting.
	    textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(52f *scale));
	    
	    textview = (TextView)findViewById(R.id.init_passcode_txt_welcome);
		textview.setTypeface(regularFont);
	    textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40f *scale));
	    
	    textview = (TextView)findViewById(R.id.init_passcode_txt_device);
		textview.setTypeface(regularFont);
	    textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(33f *scale));
	    
	    params = new LinearLayout.LayoutParams((int)(680f * scale), (int)(158f  * scale));
		params.topMargin = (int)(30f * scale);
		linearLayout = (LinearLayout)findViewById(R.id.init_passcode_value_layout);
		linearLayout.setLayoutParams(params);
	    
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(16f  * scale);
		linearLayout = (LinearLayout)findViewById(R.id.init_passcode_serial_layout);
		linearLayout.setLayoutParams(params);

	    // The serial and passcode rows use the same label width, row size and margins, so their
	    // values start at the same horizontal position.
	    params = new LinearLayout.LayoutParams((int)(250f  * scale), LayoutParams.WRAP_CONTENT);
	    params.topMargin = (int)(6f  * scale);
	    params.leftMargin = (int)(40f  * scale);
	    textview = (TextView)findViewById(R.id.init_passcode_serial_number_txt);
	    textview.setLayoutParams(params);                                              
	    textview.setTypeface(regularFont);
	    textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(35.5f * scale));
	    
		params = new LinearLayout.LayoutParams((int)(360f  * scale), (int)(60f  * scale));
		params.leftMargin = (int)(10f * scale);
		linearLayout = (LinearLayout)findViewById(R.id.init_passcode_serial_number_layout);
		linearLayout.setLayoutParams(params);
			

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)(20f * scale);
		// Kept in a field because onServiceConnected fills it with the serial number.
		serialNumberView = (TextView)findViewById(R.id.init_passcode_serial_number);
		serialNumberView.setLayoutParams(params);                                              
		serialNumberView.setTypeface(regularFont);
		serialNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(35.5f * scale));

				
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(12f  * scale);
		linearLayout = (LinearLayout)findViewById(R.id.init_passcode_passcode_layout);
		linearLayout.setLayoutParams(params);

		params = new LinearLayout.LayoutParams((int)(250f  * scale), LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)(40f * scale);
		textview = (TextView)findViewById(R.id.init_passcode_serial_passcode_txt);
		textview.setLayoutParams(params);
		textview.setTypeface(regularFont);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(35.5f * scale));
		
	    params = new LinearLayout.LayoutParams((int)(360f  * scale), (int)(60f  * scale));
	    params.leftMargin = (int)(10f * scale);
	    linearLayout = (LinearLayout)findViewById(R.id.init_passcode_serial_passcode_layout);
	    linearLayout.setLayoutParams(params);
			
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    params.leftMargin = (int)(20f * scale);
	    // Kept in a field so it stays reachable after onCreate; nothing in this class sets its
	    // text.
	    serialPasscodeView = (TextView)findViewById(R.id.init_passcode_serial_passcode);
	    serialPasscodeView.setLayoutParams(params);                                              
	    serialPasscodeView.setTypeface(regularFont);
	    serialPasscodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(35.5f * scale));
		
	    
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    params.topMargin = (int)(30f  * scale);
	    linearLayout = (LinearLayout)findViewById(R.id.init_passcode_info_layout);
	    linearLayout.setLayoutParams(params);
		
	    params = new LinearLayout.LayoutParams((int)(43f * scale), (int)(44f  * scale));
		imageView = (ImageView)findViewById(R.id.init_passcode_info_img);
		imageView.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)(20f * scale);
		textview = (TextView)findViewById(R.id.init_passcode_info_txt);
		textview.setLayoutParams(params);                                              
		textview.setTypeface(regularFont);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(25f * scale));
		
    }

    @Override
    public void onDestroy() {
        // Unbinds only when bound, since unbindService throws for a connection that is not bound.
        if (bound) {
            unbindService(this);
            hafService = null;
        }
        super.onDestroy();
    }

	@Override
	public void onBackPressed() {
    	// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward with the action extra
    	// instead of stacking a new one; super then finishes this popup.
    	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("action", "MainActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);  

		super.onBackPressed();
	}
	
    @Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A connection that arrives while the activity is closing is released at once, and bound
		// is cleared so onDestroy does not unbind again.
		if(isClosing() == true)
        {
            unbindService(this);
            bound = false;
        }
		else {
            hafService = ((HafBinder)service).getService();
            // The serial number is shown before the reset request is made.
            String serialNumber = hafService.getSerialNumber();
            serialNumberView.setText(serialNumber);
           
            if(hafService != null)
            {
    	        // The callback gets its own Handler, bound to the main thread this method runs on.
    	        hafService.resetPassword(new SerialPasscodeCallback(this, new Handler(), ""));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        hafService = null;
    }

}
