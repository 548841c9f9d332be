/*
 * Flashes an OK/Cancel button view on touch by recoloring its inactive fill, not its focus fill.
 * Down shows the pressed color, and up shows the release color and posts a reset task that
 * restores the resting color after 100 ms. Every non-move event then sleeps the thread for 200 ms.
 */
package com.dorlelia.ha.circlebtn;

import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

final class OkCancelTouchListener implements View.OnTouchListener {
    
	final OkCancelBtnView view;

	OkCancelTouchListener(OkCancelBtnView view) {
        this.view = view;
    }
	
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.colorInactive = Color.parseColor("#bfee80");            
            view.invalidate();
            
            // The Handler binds to the calling thread's looper, so the reset cannot run before the
            // 200 ms sleep below returns, even though its own delay is only 100 ms.
            new Handler().postDelayed(new OkCancelResetTask(this), 100);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.colorInactive = Color.parseColor("#92ff00");
            view.invalidate();
        }
        // Pauses 200 ms on a press or release; moves pass at once.
        if (event.getAction() != MotionEvent.ACTION_MOVE) SystemClock.sleep(200);
        return false;
    }
}
