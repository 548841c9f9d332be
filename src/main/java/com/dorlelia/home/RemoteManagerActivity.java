/*
 * Lists the remote managers known to HafService and lets the user delete one through a confirm
 * popup. Binding starts in onCreate. Once onServiceConnected stores the service, refreshList
 * clears the local items and the list view, then asks the service for managers through a
 * RemoteManagerListLoader that receives this activity and a Handler. showDeleteConfirm opens the
 * confirm screen for a result. A RESULT_OK answer in onActivityResult drops the matching item and
 * reloads the list if the service is still held.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.session.ManagerDevice;
import com.dorlelia.haf.DisplayScale;

import java.util.ArrayList;

public class RemoteManagerActivity extends BaseActivity implements ServiceConnection {

	private HafService service;
	private boolean bound;

	private float scale;

	private Typeface lightFont;
	private Typeface regularFont;
	private Typeface semiboldFont;

	LinearLayout iconLayout;

	/**
	 * One entry per manager row; cleared at each refresh and searched by device id when a delete
	 * is confirmed.
	 */
	ArrayList<ManagerItemView> items;

	private final String tag = "haf " + getClass().getSimpleName();
	/**
	 * Matched in onActivityResult to recognise the confirm popup's answer.
	 */
	private final int deleteRequestCode = 1000;

	LinearLayout listLayout;
	LinearLayout noManagerLayout;

	/**
	 * The view's tag must hold a ManagerDevice. Its name and id go to the confirm screen, which
	 * returns the id on RESULT_OK.
	 */
	void showDeleteConfirm(View view) {
		ManagerDevice manager = (ManagerDevice) view.getTag();
		Intent intent = new Intent(this, RemoteManagerDeleteConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("name", manager.getNickname());
		intent.putExtra("id", manager.getId());
		startActivityForResult(intent, deleteRequestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remote_manager_activity);

		items = new ArrayList<ManagerItemView>();

		this.scale = DisplayScale.getScale(this.getApplicationContext());

		lightFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Light.ttf");
		regularFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Regular.ttf");
		semiboldFont = Typeface.createFromAsset(this.getAssets(),  "fonts/OpenSans-Semibold.ttf");

		// The result decides whether onDestroy unbinds.
		bound = bindService(new Intent(this, HafService.class), this, BIND_AUTO_CREATE);
		if (!bound) {
			Log.e("haf", "failed to bind HAF service");
		}

		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams( 
				(int)(1500*scale), (int)(1005*scale));

		FrameLayout main_layout = (FrameLayout)findViewById(R.id.main_layout);
		main_layout.setLayoutParams(mainLayoutParams);

		FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams( 
				(int)(1125*scale), (int)(698*scale));
		bgLayoutParams.gravity = Gravity.TOP;
		bgLayoutParams.topMargin = (int)(239 * scale);
		// At scale 1.0 the background starts at x 273 while the 302-wide circle placed below spans
		// x 122 to 424, so the circle overlaps the background's left edge.
		bgLayoutParams.leftMargin = (int)(273 * scale);
		LinearLayout remote_manager_bg = (LinearLayout)findViewById(R.id.remote_manager_bg);
		remote_manager_bg.setLayoutParams(bgLayoutParams);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams( 
				(int)(scale * 302), (int)(scale * 302));

		frameParams.gravity = Gravity.TOP;
		frameParams.topMargin = (int)(scale * 239);
		frameParams.leftMargin = (int)(scale * 122);

		TitleCircleView button = (TitleCircleView)findViewById(R.id.circle_remote_managers);
		button.setLayoutParams(frameParams);
		button.setSingleTitle(getResources().getString(R.string.btn_users));

		LinearLayout.LayoutParams noManagerLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		noManagerLayoutParams.topMargin = (int) (135 * scale);

		noManagerLayout = (LinearLayout)findViewById(R.id.manager_no_layout);
		noManagerLayout.setLayoutParams(noManagerLayoutParams);
		// Hidden at start; no code in this class shows it again.
		noManagerLayout.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams noManagerImageLayoutParams = new LinearLayout.LayoutParams(
				(int)(96*scale), (int)(85*scale));
		noManagerImageLayoutParams.bottomMargin = (int) (40 * scale);

		ImageView manager_img = (ImageView)findViewById(R.id.manager_img);
		manager_img.setLayoutParams(noManagerImageLayoutParams);

		TextView tv_manager_desc1 = (TextView)findViewById(R.id.manager_desc1);
		tv_manager_desc1.setTypeface(semiboldFont);	
		tv_manager_desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (56 * scale));
		tv_manager_desc1.setTextColor(Color.parseColor("#ffffff"));

		TextView tv_manager_desc2 = (TextView)findViewById(R.id.manager_desc2);
		tv_manager_desc2.setTypeface(regularFont);	
		tv_manager_desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));
		tv_manager_desc2.setTextColor(Color.parseColor("#ffffff"));

		TextView tv_manager_desc3 = (TextView)findViewById(R.id.manager_desc3);
		tv_manager_desc3.setTypeface(regularFont);	
		tv_manager_desc3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (52 * scale));
		tv_manager_desc3.setTextColor(Color.parseColor("#ffffff"));

		listLayout = (LinearLayout)findViewById(R.id.manager_list_layout);

	}

	@Override
	public void onDestroy() {
		// Unbinds only when binding succeeded and was not already released in onServiceConnected.
		if (bound) {
			unbindService(this);
			service = null;
		}
		super.onDestroy();
	}

	private void refreshList() {
		// Both the item list and the row views are emptied before reloading, so repeated refreshes
		// do not duplicate rows.
		items.clear();

		listLayout.removeAllViews();

		FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams( 
				(int)(900*scale), (int)(578*scale));
		scrollLayoutParams.gravity = Gravity.TOP;
		scrollLayoutParams.topMargin = (int) (299 * scale);
		// At scale 1.0 the scroll area spans x 480 to 1380, inside the background's right edge at
		// 273 + 1125 = 1398.
		scrollLayoutParams.leftMargin = (int) (480 * scale);

		ScrollView mainScroll = (ScrollView)findViewById(R.id.manager_list_scroll_layout);
		mainScroll.setLayoutParams(scrollLayoutParams);

		// The reply arrives asynchronously; the new Handler is bound to the calling thread, which
		// is the main thread for both callers here.
		service.getManagers(new RemoteManagerListLoader(this, new Handler(), ""));
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK answer to the delete request is handled; cancels and other request codes fall
		// through.
		if (requestCode == deleteRequestCode && resultCode == RESULT_OK) {

			String id = data.getStringExtra("id");

			ManagerItemView found = null;
			// Keeps the last item whose device id matches; if none matches, found stays null and
			// remove(null) leaves the list unchanged.
			for (ManagerItemView c : items) {

				if (c.getDevice().getId().equals(id)) {
					found = c;
				}
			}

			items.remove(found);

			// The list is rebuilt from the service anyway (now, or when it connects again), so the
			// local removal does not decide what is shown.
			if (service != null) {
				refreshList();
			}
		}
	}

	// ------------------------------------------------------------------------
	// ServiceConnection
	// ------------------------------------------------------------------------

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		if (isClosing()) {
			unbindService(this);
			bound = false;
			return;
		}

		this.service = ((HafBinder)binder).getService();

		// Runs on every connection, so a service that restarts and reconnects reloads the list.
		refreshList();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The binding stays active after a disconnect, so bound is left as it is.
		service = null;
	}


}
