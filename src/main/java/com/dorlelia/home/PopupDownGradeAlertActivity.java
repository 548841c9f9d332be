/*
 * Checks the app version through the bound HAF service and, for some package names, downloads the
 * update APK with the system DownloadManager, then hands a finished, readable file to the package
 * installer; other builds open the market listing instead. Binding starts in initFontsAndService,
 * and onServiceConnected asks the service for a version check with a callback built on the shared
 * handler. startUpdate first scans existing downloads so that a finished file is installed, a
 * running one is followed, or a new one is enqueued. The completion receiver is registered only
 * between onResume and onPause, and the receiver, poller and listeners are all constructed with
 * this activity instance.
 */
package com.dorlelia.home;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.DisplayScale;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

/**
 * Activity that handles app version check and app update.
 * It follows the below steps:
 * 1. Check app version from HAF service
 * 2. If new version is available, download apk to SD card
 * 3. If download is completed, then run installation intent.
 */
public class PopupDownGradeAlertActivity extends BaseActivity implements ServiceConnection {

    private final String tag = "haf " + getClass().getSimpleName();

    /**
     * Null until onServiceConnected and again after a disconnect or unbind; startUpdate and
     * onDownloadFinished dereference it, so both need a live connection.
     */
    HafService hafService;
    private boolean bound;	// from a successful bindService until unbindService
    /**
     * Main-thread handler that runs progressPoller and goes to the version-check callback;
     * initFontsAndService replaces it on every run, so removeCallbacks reaches only work posted to
     * the current instance.
     */
    Handler handler;

    private Typeface lightFont;
    private Typeface regularFont;
    private Typeface semiboldFont;

    /**
     * Design-pixel multiplier from DisplayScale; every size below is a design value times this,
     * truncated by the int cast.
     */
    private float scale;

    /**
     * Created with the field and not reassigned in this class, so it is non-null in onPause;
     * register in onResume and unregister in onPause must stay paired, because unregistering a
     * receiver that is not registered throws.
     */
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    DownloadManager downloadManager;
    /**
     * Id of the followed download, -1 before any; set when a request is enqueued or when
     * startUpdate finds a running download.
     */
    long downloadId = -1;

    OkCancelBtnView updateButton;
    ProgressDialog progressDialog;
    /**
     * True from showProgressDialog until stopProgress; onPause does not clear it.
     */
    boolean downloading = false;
    private Runnable progressPoller = new ProgressPollRunnable(this);

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_downgrade_alert_activity);

        // Must run before the layout code, since it sets scale and the fonts used below, and it
        // also starts binding.
        initFontsAndService();
        
        LinearLayout.LayoutParams params;
		FrameLayout.LayoutParams frameParams;
		LinearLayout linearLayout;
		
		// Popup frame of 1500 by 1005 design pixels; at scale 0.5 it becomes 750 by 502, because
		// the cast drops the .5.
		params = new LinearLayout.LayoutParams((int)(1500f * scale), (int)(1005f  * scale));
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(params);
		
		frameParams = new FrameLayout.LayoutParams((int)(1276f * scale), (int)(698f  * scale));
		frameParams.gravity = Gravity.TOP;
		frameParams.topMargin = (int)(239f  * scale);
		frameParams.leftMargin = (int)(122f  * scale);
		LinearLayout layout = (LinearLayout)findViewById(R.id.warning_not_connnection_bg);
		layout.setLayoutParams(frameParams);
		
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(50f  * scale);
		params.bottomMargin = (int)(40f  * scale);
		linearLayout = (LinearLayout)findViewById(R.id.warning_img_layout);
		linearLayout.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams((int)(125f  * scale), (int)(107f  * scale));
		ImageView imageView = (ImageView)findViewById(R.id.warning_img);
		imageView.setLayoutParams(params);
		
		
		TextView textview;	
		textview = (TextView)findViewById(R.id.delete_txt1);
		textview.setTypeface(regularFont);
		// Sizes are given in raw pixels, so scale alone sets them and the user's font-size setting
		// does not.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(52f *scale));
		
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(40f  * scale);
		textview = (TextView)findViewById(R.id.delete_txt2);
		textview.setLayoutParams(params);
		textview.setTypeface(regularFont);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(45f *scale));
		
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(30f *scale);
		linearLayout = (LinearLayout)findViewById(R.id.btn_layout);
		linearLayout.setLayoutParams(params);
		
        params = new LinearLayout.LayoutParams((int)(183f *scale), (int)(183f *scale) );
        updateButton = (OkCancelBtnView)findViewById(R.id.btn_update);
        updateButton.setLayoutParams(params);
        updateButton.setLabelTextSize(35.0f * scale);
        updateButton.setText(getResources().getString(R.string.btn_update));
        updateButton.setOnClickListener(new UpdateClickListener(this));
		// The update button starts hidden, and nothing in this class makes it visible again.
		updateButton.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A download that completes while paused is not heard here, but a later startUpdate call
        // finds it in the DownloadManager table as successful.
        IntentFilter iFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, iFilter);
    }


    @Override
   protected void onPause() {
        super.onPause();

        // Stops polling before the dialog it updates is dismissed and cleared; the download keeps
        // running, and startUpdate can reattach to it as a running entry.
        handler.removeCallbacks(progressPoller);

        // dismiss progress dialog
        if (progressDialog != null  && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        	progressDialog = null;
        }
        if (downloadReceiver != null) {
        	unregisterReceiver(downloadReceiver);
        }

    }
    
    @Override
    public void onDestroy() {
        // Unbinding only when bound avoids the exception unbindService throws for a connection
        // that is not bound.
        if (bound) {
            unbindService(this);
            hafService = null;
        }
        super.onDestroy();
    }
    
    final void initFontsAndService() {
        // This also runs again from onDownloadFinished, so the last run's binding is released.
        if (bound)
            unbindService(this);
        hafService = null;
        handler = new Handler();

        scale = DisplayScale.getScale(getApplicationContext());
        
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");
        
        // bound records whether the bind request was accepted; the service object arrives later,
        // on the main thread, in onServiceConnected, so every rebind also runs another version
        // check.
        bound = bindService(new Intent(this, HafService.class), this, HafService.BIND_AUTO_CREATE);
        if (!bound) {
            Log.e("haf", "failed to bind HAF service");
        }
    }
    


	/**
	 * Counts the file as valid when it exists and opens as a JAR/ZIP archive, which an APK is. A
	 * missing file returns false and is left alone, while an unreadable one is deleted, so the
	 * next check fails at the existence test.
	 */
	static boolean isValidApk(Uri uri) {
		boolean valid = false;
		File file = new File(uri.getPath());
		if (file.exists()) {
			try {
				new JarFile(uri.getPath()).close();
				valid = true;
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}
		}
		return valid;
	}
	
	/**
	 * If the public Downloads folder cannot be used, setDestinationInExternalPublicDir throws
	 * IllegalStateException, a message popup opens instead, and downloadId is left unchanged.
	 */
	final void downloadUpdate(String url, String version) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle("dorlelia_setting_ver" + version + ".apk");
	   	request.setDescription("update");

	    // A random suffix from 0 to 99,999,999 keeps each request's file name distinct; for
	    // example, version 2.1 and 4821 give a name ending in _v2.1_4821. The fixed words and the
	    // version in that name are what startUpdate matches later.
	    int random = (int) (Math.random() * 100000000);

		try {
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,  "dorlelia_setting_v" + version + "_" + random);
			downloadId = downloadManager.enqueue(request);
			showProgressDialog();
		    
		} catch (IllegalStateException e) {
			Intent intent = new Intent(this, MessagePopupActivity.class);
			intent.putExtra("msg", getResources().getString(R.string.no_external));
	    	startActivity(intent);
		}

	}

	final void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getResources().getString(R.string.downloading));
		progressDialog.setMax(100);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		progressDialog.show();
		
		downloading = true;
		// Removing before posting keeps a single polling chain, even when the dialog is reopened
		// for an already running download.
		handler.removeCallbacks(progressPoller);
		handler.post(progressPoller);
	}

	/**
	 * Installs an already downloaded update, follows a running download or starts a new one.
	 * Other builds open the market page instead.
	 */
	void startUpdate() {
		// Only package names containing one of three fixed words take the self-download path; the
		// check is a plain substring test.
		if (getPackageName().contains("shangdong") || getPackageName().contains("cocoon")
				|| getPackageName().contains("commax")) {
			String url = hafService.getDownloadUrl();
			String version = hafService.getServerVersion();
			downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// An empty Query matches every download visible to this app, in table order.
			Cursor cursor = downloadManager.query(new DownloadManager.Query());

			// Uri of a finished download, Long id of a running one, String id of an entry without a local file
			Object found = null;
			int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
			while (cursor.moveToNext()) {
				String filename = cursor.getString(filenameIndex);
				// The first row with no local file ends the scan at once, whatever its name, and
				// its id is kept as a String so it can be removed before a fresh download.
				if (filename == null) {
					found = "" + cursor.getLong(idIndex);
					break;
				}
				int status = cursor.getInt(statusIndex);
				// A row counts only if its file name holds the server version and both fixed
				// words; for example, with version 2.1, a file ending in _v2.1_4821 matches.
				if (!filename.contains(version) || !filename.contains("dorlelia") || !filename.contains("setting")) {
					continue;
				}
				// Pending, paused and failed rows fall through, and the scan goes on.
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					found = Uri.parse(cursor.getString(uriIndex));
					break;
				} else if (status == DownloadManager.STATUS_RUNNING) {
					found = cursor.getLong(idIndex);
					break;
				}
			}
			cursor.close();

			// The runtime type of found selects the action; when nothing matched it stays null,
			// and a new download starts.
			if (found != null) {
				if (found instanceof Uri) {
					Uri uri = (Uri) found;
					if (isValidApk(uri)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						startActivity(intent);
						return;
					}
					// isValidApk may already have deleted the unreadable file at this point.
					handler.post(new InvalidPackageRunnable(this));
					return;
				}
				if (found instanceof Long) {
					// Follows the running download instead of enqueueing a duplicate.
					downloadId = (Long) found;
					showProgressDialog();
					return;
				}
				if (found instanceof String) {
					// Removes the fileless entry, then falls through to a new download.
					downloadManager.remove(Long.parseLong((String) found));
				}
			}
			downloadUpdate(url, version);
		} else {
			String packageName = getPackageName();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		}
	}

	/**
	 * Stops polling and closes the progress dialog; the download itself is kept.
	 */
	static void stopProgress(PopupDownGradeAlertActivity activity) {
		// Leaves progressDialog set after dismissing it, and leaves downloadId and the
		// DownloadManager entry untouched.
		activity.downloading = false;
		activity.handler.removeCallbacks(activity.progressPoller);
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	void onDownloadFinished(Uri uri) {
		// A readable APK only closes the dialog here. An unreadable one ends the activity when the
		// service reports UPGRADE_REQUIRED, or otherwise rebinds so the version check runs again.
		if (isValidApk(uri)) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if (hafService.getState() == HafStatus.UPGRADE_REQUIRED) {
			finish();
		} else {
			initFontsAndService();
		}
	}

    @Override
	public void onBackPressed() {
    	// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward with the exit extra
    	// instead of stacking a new one; super then finishes this popup.
    	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("action", "exit");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);  

		super.onBackPressed();
	}
    
    @Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A connection that arrives while the activity is closing is dropped at once, and bound is
		// cleared so onDestroy does not unbind a second time.
		if(isClosing() == true)
        {
            unbindService(this);
            bound = false;
        }
		else {
            hafService = ((HafBinder)service).getService();
            hafService.checkVersion(
                new ShowUpdateButtonCallback(this, handler, "checkversion"));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        hafService = null;
    }

}
