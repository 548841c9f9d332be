/*
 * Shows a not-detected warning: a scaled panel, a warning image and three regular-font text lines,
 * with no buttons and no service binding. Back relaunches MainActivity with the exit action and
 * then finishes through the normal back handling.
 */
package com.dorlelia.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.haf.DisplayScale;
import com.dorlelia.haf.HafService;

public class WarningNotDetectedActivity extends Activity {
	private HafService hafService;
	private final String logTag = "haf " + getClass().getSimpleName();
	private float scale;
	private Typeface lightFont, regularFont, semiboldFont;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_not_detected_activity);
		hafService = null;
		scale = DisplayScale.getScale(getApplicationContext());
		lightFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		// Every size is reference pixels multiplied by DisplayScale; at scale 0.5 the 1276 × 698
		// panel becomes 638 × 349.
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				(int) (1500f * scale), (int) (1005f * scale));
		((FrameLayout) findViewById(R.id.main_layout))
				.setLayoutParams(mainParams);
		FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(
				(int) (1276f * scale), (int) (698f * scale));
		frameparam.gravity = Gravity.TOP;
		frameparam.topMargin = (int) (239f * scale);
		frameparam.leftMargin = (int) (122f * scale);
		((LinearLayout) findViewById(R.id.warning_not_detected_bg))
				.setLayoutParams(frameparam);
		LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 140 top margin pushes the image and text down the panel; at scale 0.5 it is 70 px.
		imgparam.topMargin = (int) (140 * scale);
		imgparam.bottomMargin = (int) (40 * scale);
		((LinearLayout) findViewById(R.id.warning_img_layout))
				.setLayoutParams(imgparam);
		LinearLayout.LayoutParams img = new LinearLayout.LayoutParams(
				(int) (125f * scale), (int) (107f * scale));
		((ImageView) findViewById(R.id.warning_img)).setLayoutParams(img);

		TextView txt1 = (TextView) findViewById(R.id.delete_txt1);
		txt1.setTypeface(regularFont);
		// Text sizes are raw pixels: 52 for the title and 45 for the other lines, each times scale
		// and truncated.
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52f * scale));
		LinearLayout.LayoutParams txtparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtparam.topMargin = (int) (40f * scale);
		TextView txt2 = (TextView) findViewById(R.id.delete_txt2);
		txt2.setTypeface(regularFont);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45f * scale));
		TextView txt3 = (TextView) findViewById(R.id.delete_txt3);
		txt3.setTypeface(regularFont);
		txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45f * scale));
	}

	/**
	 * The exit extra is read by MainActivity. CLEAR_TOP with SINGLE_TOP reuses a running
	 * MainActivity and closes the activities above it.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("action", "exit");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		super.onBackPressed();
	}
}
