/*
 * Shows a static information screen laid out at fixed design coordinates while holding a binding
 * to HafService for its lifetime. onCreate binds the service and records in bound whether binding
 * succeeded. If the activity is already closing when the connection arrives, onServiceConnected
 * unbinds at once; otherwise it keeps the service reference. onDestroy unbinds only while bound is
 * still set, so the two paths never unbind twice. onResume reads an "exit" request from the launch
 * intent, and onBackPressed passes it on to MainActivity before finishing.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.DisplayScale;

public class DorleliaActivity extends BaseActivity implements ServiceConnection {
    private final String logTag = "haf " + getClass().getSimpleName();
    private HafService hafService;
    private boolean bound;	// from a successful bindService until unbindService
    private Intent launchIntent;
    /**
     * Set in onResume from the launch intent and reset there on every resume; read by
     * onBackPressed.
     */
    private boolean exitRequested;
    private float scale;
    private Typeface lightTypeface, regularTypeface, semiboldTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorlelia_activity);

        // Only the intent present at creation is kept, and onResume rereads this same object each
        // time.
        launchIntent = getIntent();
        hafService = null;
        scale = DisplayScale.getScale(getApplicationContext());
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        // BIND_AUTO_CREATE creates the service if needed, but the connection callback arrives
        // later, so hafService stays null until onServiceConnected.
        bound = bindService(new Intent(DorleliaActivity.this, HafService.class),
                DorleliaActivity.this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            Log.e("haf", "failed to bind HAF service");
        }

        // Every size and margin is a design value times scale, truncated; with scale 0.5 the main
        // frame is 750 by 502 px.
        LinearLayout.LayoutParams llPar = new LinearLayout.LayoutParams(
                (int) (1500 * scale), (int) (1005 * scale));
        FrameLayout frame = (FrameLayout) findViewById(R.id.main_layout);
        frame.setLayoutParams(llPar);

        FrameLayout.LayoutParams flPar = new FrameLayout.LayoutParams((int) (1125 * scale),
                (int) (698 * scale));
        flPar.gravity = Gravity.TOP;
        flPar.topMargin = (int) (239 * scale);
        flPar.leftMargin = (int) (273 * scale);

        LinearLayout bg = (LinearLayout) findViewById(R.id.dorlelia_bg);
        bg.setLayoutParams(flPar);

        // The 302-pixel circle sits at left 122, so it reaches 424 and overlaps the background
        // panel, which starts at left 273; both share top 239.
        flPar = new FrameLayout.LayoutParams((int) (302 * scale), (int) (302 * scale));
        flPar.gravity = Gravity.TOP;
        flPar.topMargin = (int) (239 * scale);
        flPar.leftMargin = (int) (122 * scale);

        TitleCircleView circle = (TitleCircleView) findViewById(R.id.circle_dorlelia);
        circle.setLayoutParams(flPar);
        circle.setSingleTitle(getResources().getString(R.string.dorlelia_title_circle));

        flPar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flPar.gravity = Gravity.TOP;
        flPar.topMargin = (int) (309 * scale);
        // Title and description share left 463, to the right of the circle, with the description
        // 100 design pixels below the title.
        flPar.leftMargin = (int) (463 * scale);

        TextView title = (TextView) findViewById(R.id.txt_main_title);
        title.setTypeface(semiboldTypeface);
        title.setLayoutParams(flPar);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (47 * scale));

        flPar = new FrameLayout.LayoutParams((int) (874 * scale),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flPar.gravity = Gravity.TOP;
        flPar.topMargin = (int) (409 * scale);
        flPar.leftMargin = (int) (463 * scale);

        TextView desc = (TextView) findViewById(R.id.txt_desc);
        desc.setTypeface(regularTypeface);
        desc.setLayoutParams(flPar);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (23 * scale));

        flPar = new FrameLayout.LayoutParams((int) (899 * scale), (int) (254 * scale));
        flPar.gravity = Gravity.TOP;
        flPar.topMargin = (int) (619 * scale);
        flPar.leftMargin = (int) (443 * scale);

        ImageView dorleliaImage = (ImageView) findViewById(R.id.dorlelia_img);
        dorleliaImage.setLayoutParams(flPar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        exitRequested = false;

        if (launchIntent != null) {
            final String action = launchIntent.getStringExtra("action");
            if (action != null) {
                if (action.equals("exit")) {
                    exitRequested = true;
                }
            }
        }
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void onServiceConnected(ComponentName className, IBinder service) {
        // If the activity is finishing before the connection arrives, the binding is dropped and
        // bound is cleared so that onDestroy does not unbind a second time.
        if (isClosing()) {
            unbindService(DorleliaActivity.this);
            bound = false;
        } else {
            HafBinder binder = (HafBinder) service;
            hafService = binder.getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Called when the service's process goes away; the binding itself remains, so bound is
        // left unchanged.
        hafService = null;
    }

    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(DorleliaActivity.this);
            hafService = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, finishing the
        // activities above it, and hands it this intent instead of creating a new instance. The
        // exit extra is added only when this screen was itself launched with it.
        Intent retMenu = new Intent(getApplicationContext(), MainActivity.class);
        if (exitRequested) {
            retMenu.putExtra("action", "exit");
        }
        retMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(retMenu);

        super.onBackPressed();
    }
}
