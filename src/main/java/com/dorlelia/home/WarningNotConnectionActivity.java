/*
 * Shows a no-connection warning: a scaled panel, a warning image, three text lines and one round
 * button with two resource labels, whose click reaches openBrowser through
 * OpenBrowserClickListener. onCreate binds HafService, and the connection callbacks keep bound and
 * hafService in step. openBrowser uses whether hafService is set to choose between finishing and
 * opening the test URL. Back sends MainActivity an exit action, then runs the normal back
 * handling.
 */
package com.dorlelia.home;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.DisplayScale;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;

public class WarningNotConnectionActivity extends BaseActivity implements
		ServiceConnection {
	HafService hafService;
	private boolean bound;	// from a successful bindService until unbindService
	private final String logTag = "haf " + getClass().getSimpleName();
	private float scale;
	private Typeface lightFont, regularFont, semiboldFont;

	// finishes without a service, otherwise opens the test url in a browser
	static void openBrowser(WarningNotConnectionActivity activity) {
		// hafService is null before the connection arrives, after a disconnect, and when
		// onServiceConnected unbinds because the activity is closing.
		if (activity.hafService == null) {
			activity.finish();
		} else {
			// startActivity throws ActivityNotFoundException when nothing can handle a VIEW of the
			// URL. The catch turns that into a short toast instead of a crash.
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(activity.getResources().getString(R.string.test_url))));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity.getApplicationContext(), "no default browser", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_not_connection_activity);
		hafService = null;
		scale = DisplayScale.getScale(getApplicationContext());
		lightFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		// A false result is kept in bound so onDestroy skips unbinding.
		bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				(int) (1500f * scale), (int) (1005f * scale));
		((FrameLayout) findViewById(R.id.main_layout))
				.setLayoutParams(mainParams);
		// The panel is 1276 wide with a 122 left margin, so 122 + 1276 = 1398 of the 1500 root,
		// all multiplied by scale.
		FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(
				(int) (1276f * scale), (int) (698f * scale));
		frameparam.gravity = Gravity.TOP;
		frameparam.topMargin = (int) (239f * scale);
		frameparam.leftMargin = (int) (122f * scale);
		((LinearLayout) findViewById(R.id.warning_not_connnection_bg))
				.setLayoutParams(frameparam);
		LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgparam.topMargin = (int) (50 * scale);
		imgparam.bottomMargin = (int) (40 * scale);
		((LinearLayout) findViewById(R.id.warning_img_layout))
				.setLayoutParams(imgparam);
		LinearLayout.LayoutParams img = new LinearLayout.LayoutParams(
				(int) (125f * scale), (int) (107f * scale));
		((ImageView) findViewById(R.id.warning_img)).setLayoutParams(img);

		TextView txt1 = (TextView) findViewById(R.id.delete_txt1);
		txt1.setTypeface(regularFont);
		// Raw pixel sizes are 52 for the title and 45 for the body lines before scaling; at scale
		// 0.5 they become 26 and 22 px.
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52f * scale));
		// Only the second line gets this 40 scaled-pixel top gap; the third keeps the params from
		// its layout.
		LinearLayout.LayoutParams txtparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtparam.topMargin = (int) (40f * scale);
		TextView txt2 = (TextView) findViewById(R.id.delete_txt2);
		txt2.setLayoutParams(txtparam);
		txt2.setTypeface(regularFont);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45f * scale));
		TextView txt3 = (TextView) findViewById(R.id.delete_txt3);
		txt3.setTypeface(regularFont);
		txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45f * scale));

		LinearLayout.LayoutParams btnparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnparam.topMargin = (int) (30f * scale);
		((LinearLayout) findViewById(R.id.btn_layout))
				.setLayoutParams(btnparam);
		LinearLayout.LayoutParams btnparam2 = new LinearLayout.LayoutParams(
				(int) (183f * scale), (int) (183f * scale));
		OkCancelBtnView btnBrowser = (OkCancelBtnView) findViewById(R.id.btn_browser);
		btnBrowser.setLayoutParams(btnparam2);
		// The label size is passed as a float, so unlike the text sizes above it is not truncated.
		btnBrowser.setLabelTextSize(35f * scale);
		btnBrowser.setLabels(
				getResources().getString(R.string.warning_not_connection_title_open),
				getResources().getString(
						R.string.warning_not_connection_title_browser));
		btnBrowser.setOnClickListener(new OpenBrowserClickListener(this));
	}

	public void onDestroy() {
		if (bound) {
			unbindService(this);
			hafService = null;
		}
		super.onDestroy();
	}

	/**
	 * Relaunches MainActivity with action exit. CLEAR_TOP with SINGLE_TOP hands the intent to an
	 * existing instance and closes the activities above it; super then finishes this screen.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(),
				MainActivity.class);
		intent.putExtra("action", "exit");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

	public void onServiceConnected(ComponentName name,
			IBinder service) {
		// When isClosing() is true the connection is dropped immediately and hafService stays
		// null; bound is cleared, so onDestroy skips unbinding.
		if (isClosing()) {
			unbindService(this);
			bound = false;
		} else 
			hafService = ((HafBinder) service).getService();
	}

	/**
	 * bound stays true after a disconnect, so onDestroy still unbinds.
	 */
	public void onServiceDisconnected(ComponentName name) {
		hafService = null;
	}
}
