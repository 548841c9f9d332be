/*
 * Gives the back-button view touch feedback that matches its key listener. A finger down sets the
 * focus fill to the pressed color and a finger up sets the release color, each followed by a
 * redraw. Every non-move event then holds the calling thread for 100 ms.
 */
package com.dorlelia.ha.circlebtn;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

final class BackBtnTouchListener implements View.OnTouchListener {
	
	final BackBtnView view;
	
	BackBtnTouchListener(BackBtnView view) {
        this.view = view;
    }
	
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.colorFocusFill = Color.parseColor("#bfee80");            
            view.invalidate();
            
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.colorFocusFill = Color.parseColor("#92ff00");
            view.invalidate();
        }
        // Pauses the calling thread for 100 ms on a press or release; moves pass at once.
        if (event.getAction() != MotionEvent.ACTION_MOVE) SystemClock.sleep(100);
        // False leaves the touch unconsumed, so the view's own touch and click handling still sees
        // the event.
        return false;
    }
}
