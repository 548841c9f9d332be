/*
 * A list item view that inflates its own layout, sizes every part from one display scale, and
 * shows one ManagerDevice as a nickname, a last-seen time and an icon area whose background
 * depends on whether the device is connected. The constructors build the views through initViews.
 * setDevice then stores the device, attaches listeners to the icon area and calls updateView,
 * which recolours and refills the text. updateView does nothing until a device has been set.
 * mHighlighted is never set inside this class; when true it forces the nickname to black.
 */
package com.dorlelia.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.haf.session.ManagerDevice;
import com.dorlelia.haf.DisplayScale;

public class ManagerItemView extends LinearLayout {
	private final String LOG_TAG = "haf " + getClass().getSimpleName();
	private final Context mContext;	
	/**
	 * Factor from DisplayScale applied to every pixel size; at a scale of 0.5 the item becomes
	 * 120x94 px, because 241*0.5 = 120.5 is truncated by the int cast.
	 */
	private float mScale;
	
	//UI component
	private Typeface mRegular;
	private Typeface mSemibold;
	private LayoutInflater mInflater;
	private LinearLayout mIconlayout;
	/**
	 * Package-private, so other classes in this package can reach the nickname text view directly.
	 */
	TextView mNickname;
	private TextView mTime;
	
	ManagerDevice mDevice;
	
	/**
	 * When true, updateView paints the nickname black after picking the connection colour, so
	 * highlight wins over both white and grey.
	 */
	boolean mHighlighted;

	public ManagerItemView(Context context) {
		super(context);
		
		mContext = context;
		initViews();
	}
	
	public ManagerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		initViews();
	}		
	
	/**
	 * Runs from both constructors. It must run before setDevice, because setDevice and updateView
	 * use mIconlayout, mNickname and mTime, which are found here.
	 */
	private void initViews(){
		int w = 0, h = 0, mr, mb, mt;
		LinearLayout.LayoutParams params;
		
		mScale = DisplayScale.getScale(mContext);
		
		mRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");         
		mSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
		mInflater = LayoutInflater.from(mContext);
		// Inflating with this as the root attaches the layout's children to this view, which is
		// what lets the findViewById calls below find them.
		mInflater.inflate(R.layout.manager_item_layout2, this);
		
		w = (int) (241*mScale);
		h = (int) (188*mScale);
		mr = (int) (44*mScale);
		mb = (int) (60*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.rightMargin = mr;
		params.bottomMargin = mb;
		LinearLayout itemLayout = (LinearLayout)findViewById(R.id.item_layout);
		itemLayout.setLayoutParams(params);
		
		w = LayoutParams.MATCH_PARENT;
		h = (int) (153*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		mIconlayout = (LinearLayout)findViewById(R.id.icon_layout);
		mIconlayout.setLayoutParams(params);	
		// The icon area can take focus by key or touch; the focus listener added in setDevice
		// marks the item highlighted and recolours the nickname on every focus change.
		mIconlayout.setFocusable(true);
		mIconlayout.setClickable(true);	
		mIconlayout.setFocusableInTouchMode(true);
		// Until a device is set the item shows the disconnected look.
		this.setDisconnectedBackground();
				
		w = (int) (200*mScale);
		h = LayoutParams.WRAP_CONTENT;
		mt = (int) (2*mScale);
		params = new LinearLayout.LayoutParams(w, h);
		params.bottomMargin = mt;
		mNickname = (TextView)this.findViewById(R.id.nickname);
		mNickname.setLayoutParams(params);
		mNickname.setTypeface(mSemibold);
		mNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (29*mScale));
		
		mTime = (TextView)this.findViewById(R.id.time);
		mTime.setTypeface(mRegular);
		mTime.setTextColor(Color.WHITE);
		mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (23*mScale));
	}
	
	public final void setDevice(ManagerDevice device) {
		mDevice = device;
		// A View keeps only one focus listener and one touch listener, so each call to setDevice
		// replaces the ones from an earlier call.
		mIconlayout.setOnFocusChangeListener(new NicknameFocusListener(this));
		mIconlayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the icon area's own click and
				// focus-in-touch-mode handling still run.
				return false;
			}
		});
		updateView();
	}
	
	public final ManagerDevice getDevice() {
		return mDevice;
	}
	
	/**
	 * Without a device this is a no-op, so calling it before setDevice leaves the defaults from
	 * initViews.
	 */
	final void updateView() {
		if (mDevice != null) {		
			if (mDevice.isConnected()) {			
				mIconlayout.setBackgroundResource(R.drawable.manager_item_selector_connected);
				mNickname.setTextColor(Color.WHITE);
			} else {
				this.setDisconnectedBackground();
				mNickname.setTextColor(Color.parseColor("#878787"));
			}
			
			// Checked after the connection colour is set so that it overrides it.
			if (mHighlighted) {
				mNickname.setTextColor(Color.BLACK);
			}
			
			mNickname.setText(mDevice.getNickname());
			// getLastSeen must not be null. Times under two days old show as a relative span with
			// a clock time, with minute resolution; older ones show as a date. All parts are
			// abbreviated.
			mTime.setText(DateUtils.getRelativeDateTimeString(mContext, mDevice.getLastSeen().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS*2, DateUtils.FORMAT_ABBREV_ALL).toString());
			
			this.invalidate();
		}		
	}
	
	private void setDisconnectedBackground(){
		mIconlayout.setBackgroundResource(R.drawable.manager_item_selector_disconnected);
	}
}
