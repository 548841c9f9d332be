/*
 * Shows a "not supported" message popup with a single OK button that closes it. onCreate binds the
 * HAF service and lays out the frame and the two text lines at sizes scaled by screen density. The
 * OK button is only sized, labelled and given its click handler once onServiceConnected runs,
 * which also darkens the background. onPause sets a lighter tint, and onDestroy releases the
 * binding when one is held.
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

public class PopupNotSupportedActivity extends BaseActivity implements ServiceConnection {

	private final String logTag = "haf " + getClass().getSimpleName();

	/** HAF **/
	private HafService hafService;
	/**
	 * Set from bindService's result. Cleared when onServiceConnected unbinds early, so onDestroy
	 * unbinds at most once.
	 */
	private boolean bound;

	private float scale; //screen density

	/** Fonts **/
	private Typeface semiboldFont;
	private Typeface regularFont;
	private Typeface lightFont;

	/** Layout **/
	private FrameLayout mainBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_not_supported_activity);

		hafService = null;

		/** get screen density **/
		scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont =  Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		regularFont =  Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

		// Binding is asynchronous, so the OK button stays unconfigured until the connection
		// callback arrives.
		bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}

		FrameLayout.LayoutParams layoutParams;

		/** main background **/
		mainBackground = (FrameLayout)findViewById(R.id.mainbg);

		/** main popup layout **/
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams((int) (1500 * scale), (int) (1005 * scale));
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(mainParams);

		/** popup background **/
		layoutParams = new FrameLayout.LayoutParams((int) (1276 * scale), (int) (698 * scale));
		layoutParams.gravity = Gravity.TOP;
		// Places the 1276-wide popup 122 in from the left, ending at 1398 of the 1500-wide frame.
		layoutParams.topMargin = (int) (239 * scale) ;
		layoutParams.leftMargin = (int) (122 * scale);
		LinearLayout popupBg = (LinearLayout)findViewById(R.id.popup_not_supported_bg);
		popupBg.setLayoutParams(layoutParams);

		/** msg **/
		LinearLayout.LayoutParams linParams;
		linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the first line gets these margins. At scale 1 the text starts 160 px below the
		// popup top, and the second line follows 20 px lower.
		linParams.topMargin = (int) (160 * scale);
		linParams.bottomMargin = (int) (20 * scale);
		TextView txt1 = (TextView)findViewById(R.id.not_supported_txt1);
		txt1.setLayoutParams(linParams);
		txt1.setTypeface(regularFont);
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));
		// txt2 keeps the layout params from the XML. Only its font and size are set here.
		TextView txt2 = (TextView)findViewById(R.id.not_supported_txt2);
		txt2.setTypeface(regularFont);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));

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
		// ARGB black with alpha 0x74 (about 45% opaque), lighter than the 0xd4 tint (about 83%)
		// set when the service connects.
		mainBackground.setBackgroundColor(0x74000000);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The activity is already finishing, so the binding is dropped without keeping the
		// service. bound is cleared, so onDestroy will not unbind again.
		if (isClosing()) {
			unbindService(this);
			bound = false;
		}
		else {
			hafService =((HafBinder)service).getService();

			mainBackground.setBackgroundColor(0xd4000000);

			/** Button **/
			LinearLayout.LayoutParams btnParams;
			// The click listener is attached only in this branch. Before the service connects, and
			// when isClosing() is true, the OK button has no handler from this class.
			btnParams = new LinearLayout.LayoutParams((int) (183 * scale), (int) (183 * scale));
			btnParams.bottomMargin = (int) (65 * scale);
			OkCancelBtnView okBtn = (OkCancelBtnView)findViewById(R.id.not_supported_ok); 
			okBtn.setLayoutParams(btnParams);
			okBtn.setText("OK");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the popup returns to the activity below it. onDestroy then releases
					// the binding.
					finish();
				}
			});
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		hafService = null;
	}
}
