/*
 * Gives a back-button view visual key feedback. A DPAD center or Enter press sets the view's focus
 * fill to the pressed color, and the matching release restores the release color. Each change is
 * followed by a redraw, and any other key leaves the view as it is.
 */
package com.dorlelia.ha.circlebtn;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

final class BackBtnKeyListener implements View.OnKeyListener {
    
	final BackBtnView view;
	
    BackBtnKeyListener(BackBtnView view) {
        this.view = view;
    }
    
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                view.colorFocusFill = Color.parseColor("#bfee80");
                view.invalidate();
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                view.colorFocusFill = Color.parseColor("#92ff00");
                view.invalidate();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own key handling still runs
        // after the recolor.
        return false;
    }
}
