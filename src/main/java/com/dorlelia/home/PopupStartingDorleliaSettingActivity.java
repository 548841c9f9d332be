/*
 * Shows a scaled waiting popup while it binds to HafService, then sends the user on to the next
 * screen based on the service's state. onServiceConnected stores the service, registers a listener
 * and may call navigateByState. navigateByState picks one of these: a failure alert, passcode
 * setup, the main screen, a not-detected or first-run screen, or a ten-second timer.
 * openNextScreen passes the choice to MainActivity as an "action" extra and closes this popup. The
 * service reference, the bound flag and the handler are shared across these steps and released in
 * onDestroy, which also drops pending handler callbacks so the timer cannot fire after teardown.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.HafServiceListener;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.haf.ProbeState;
import com.dorlelia.haf.DisplayScale;

import java.io.File;
import java.io.FileOutputStream;

public class PopupStartingDorleliaSettingActivity extends BaseActivity implements ServiceConnection {
	private final String tag = "haf " + getClass().getSimpleName();

	private Typeface lightFont;
	private Typeface regularFont;
	private Typeface semiboldFont;

	HafService service;
	private boolean bound;	// from a successful bindService until unbindService
	/**
	 * Set once the passcode setup screen has been opened; while it is true a connected state opens
	 * nothing, so repeated navigation cannot open setup again or jump to MainActivity afterwards.
	 */
	private boolean passcodeRequested;
	private HafServiceListener serviceListener;

	/**
	 * Factor from DisplayScale applied to every pixel size below; with scale 0.5 the 1500x1005
	 * root becomes 750x502, because the int cast truncates 502.5.
	 */
	private float scale;

	/**
	 * Set in onDestroy and never cleared again.
	 */
	boolean destroyed = false;

	Handler handler;
	/**
	 * Posted by navigateByState with a ten-second delay; all callbacks are removed before each
	 * post, so at most one copy is pending.
	 */
	private final Runnable notConnectionRunnable = new NotConnectionRunnable(PopupStartingDorleliaSettingActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_starting_dorlelia_setting_activity);

		this.service = null;
		this.passcodeRequested = false;
		// A Handler created without a Looper binds to the thread running onCreate, so delayed
		// runnables come back on the main thread.
		this.handler = new Handler();

		this.scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Semibold.ttf");

		// Binding starts before the views are sized, but the connection callback arrives later, so
		// the layout below is in place before navigation can run.
		bindHafService();

		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams( 
				(int)(1500*scale), (int)(1005*scale));

		FrameLayout main_layout = (FrameLayout)findViewById(R.id.main_layout);
		main_layout.setLayoutParams(mainLayoutParams);

		FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams( 
				(int)(1276*scale), (int)(698*scale));
		bgLayoutParams.gravity = Gravity.TOP;
		bgLayoutParams.topMargin = (int)(239 * scale);
		bgLayoutParams.leftMargin = (int)(122 * scale);
		LinearLayout bgLayout = (LinearLayout)findViewById(R.id.popup_starting_bg);
		bgLayout.setLayoutParams(bgLayoutParams);

		LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressLayoutParams.topMargin = (int)(140 * scale);
		progressLayoutParams.bottomMargin = (int)(20 * scale);
		LinearLayout progressLayout = (LinearLayout)findViewById(R.id.popup_starting_progress_layout);
		progressLayout.setLayoutParams(progressLayoutParams);

		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				(int)(130*scale), (int)(128*scale));
		ProgressBar progress = (ProgressBar)findViewById(R.id.popup_starting_progress);
		progress.setLayoutParams(progressParams);

		TextView tv_delete_txt1 = (TextView)findViewById(R.id.delete_txt1);
		TextView tv_delete_txt2 = (TextView)findViewById(R.id.delete_txt2);

		tv_delete_txt1.setTypeface(regularFont);	
		tv_delete_txt2.setTypeface(regularFont);

		// Sizes are in raw pixels already multiplied by scale, so COMPLEX_UNIT_PX keeps the user's
		// font-size setting from scaling them again.
		tv_delete_txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (70 * scale));
		tv_delete_txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (55 * scale));
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		// The listener is removed before the reference is dropped, so the service holds no
		// callback into a destroyed activity.
		if (service != null) {
			service.removeListener(serviceListener);
			service = null;
		}
		if (bound) {
			unbindService(this);
			bound = false;
		}
		if (handler != null) {
			// Drops any pending NotConnectionRunnable so it cannot run after teardown.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	// ------------------------------------------------------------------------
	// State navigator
	// ------------------------------------------------------------------------

	private void bindHafService() {
		boolean result = bindService(new Intent(this, HafService.class), this, BIND_AUTO_CREATE);
		// OR keeps an earlier successful binding recorded when a later retry from navigateByState
		// fails.
		bound |= result;
		if (!result) {
			Log.e("haf", "failed to bind HAF service");
		}
	}

	/**
	 * Checks run in a fixed order and the first match wins: no service, module failure, connected,
	 * not probed, then stopped-and-disconnected.
	 */
	public final void navigateByState() {
		if (this.service == null) {
			// With no service yet, this only retries the binding; navigation resumes when
			// onServiceConnected calls back.
			bindHafService();
			return;
		}

		if (this.service.isModuleFailed()) {
			Intent intent = new Intent(this, PopupDownGradeAlertActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return;
		}

		final ConnectionState connState = this.service.getConnectionState();
		final HafStatus serviceState = this.service.getState();
		final ProbeState probeState = this.service.getProbeState();
		if (connState == ConnectionState.CONNECTED) {
			// should go to MainMenu 
			if (!this.passcodeRequested) {
				if (!this.service.isPasswordSet()) {
					// Setup is opened only once per activity instance, even if the connected state
					// is reported again before finish takes effect.
					this.passcodeRequested = true;	// only request once
					openNextScreen("InitPasscode");
				} else {
					openNextScreen("MainActivity");
				}
			}
			return;
		}

		// install.txt is the marker written by writeInstallFile: if it exists, the not-detected
		// screen opens; otherwise the first-run screen does.
		if(probeState == ProbeState.NOT_PROBED) {
			final String INSTALL_TIME_FILE_PATH = getFilesDir().getAbsolutePath() + "/install.txt";
			final File install_time_file = new File(INSTALL_TIME_FILE_PATH);
			if(install_time_file.exists()) {
				openNextScreen("NotDetected");
			} else {
				openNextScreen("Dorlelia");
			}
			return;
		}

		if(serviceState == HafStatus.STOPPED) {
			if ((probeState == ProbeState.PROBED) && (connState == ConnectionState.DISCONNECTED)) {
				// Clearing first means each call restarts the timer instead of stacking runs;
				// calls at 0 s and 4 s leave one run at 14 s.
				this.handler.removeCallbacksAndMessages(null);
				this.handler.postDelayed(this.notConnectionRunnable, 10 * 1000);
			}
		}
	}

	final void openNextScreen (String action) {
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity below in the stack, clearing
		// the activities above it, and delivers the action through that instance.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("action", action);
		intent.setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	// Writes the marker file checked by navigateByState()
	void writeInstallFile() {
		try {
			// Overwrites the file with the install info bytes in the platform default charset; any
			// exception, including one from a null service, is only logged.
			FileOutputStream stream = new FileOutputStream(getFilesDir().getAbsolutePath() + "/install.txt");
			stream.write(service.getInstallInfo().getBytes());
			stream.close();
		} catch (Exception e) {
			Log.e(tag, "File Out Exception : " + e);
		}
	}

	// ------------------------------------------------------------------------
	// ServiceConnection
	// ------------------------------------------------------------------------

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// If the activity is already closing, the new binding is released at once instead of used.
		if (isClosing()) {
			unbindService(this);
			bound = false;
			return;
		}

		this.service = ((HafBinder)binder).getService();
		serviceListener = new StartingDorleliaListener(this);
		this.service.addListener(this.serviceListener);

		// When the backend is not ready, startService keeps the service running beyond this
		// binding before navigating. When it is ready, navigation runs only in the STARTED state.
		// In any other state nothing is navigated here.
		if (!this.service.isBackendReady()) {
			startService(new Intent(this, HafService.class));
			navigateByState();
		} else if (this.service.getState() == HafStatus.STARTED) {
			navigateByState();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the reference is cleared; the binding itself stays active, so bound stays true and
		// onDestroy still unbinds.
		this.service = null;
	}
}
