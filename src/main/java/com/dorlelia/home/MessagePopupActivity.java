/*
 * Popup that shows the text passed in the "msg" extra in a scaled font and closes as soon as its
 * background layout receives a touch. The lifecycle overrides only call through to the superclass.
 */
package com.dorlelia.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.haf.DisplayScale;

public class MessagePopupActivity extends Activity {
	private final String LOG_TAG = "haf " + getClass().getSimpleName();
	private float mScale;
	private String mMessage = "";
	private Intent intent;
	
	private Typeface mLight;
	private Typeface mRegular;
	private Typeface mSemibold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_popup_activity);
		
		intent = this.getIntent();
		// getStringExtra returns null when the extra is missing; TextView.setText treats null as
		// empty text.
		mMessage = intent.getStringExtra("msg");
		
		mScale = DisplayScale.getScale(getApplicationContext());
		mLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");         
		mRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");         
		mSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		
		LinearLayout msgLayout = (LinearLayout)findViewById(R.id.bglayout);
		msgLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The screen closes on the first touch event that reaches the background, without
				// waiting for a full tap.
				finish();				
				return false;
			}
		});
		
		TextView msgTextView = (TextView)findViewById(R.id.txt_msg);
		msgTextView.setText(mMessage);
		msgTextView.setTypeface(mRegular);
		// 55 px at scale 1; at 0.5 it becomes 27 px after the int cast.
		msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (55*mScale));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
