/*
 * Gives an OK/Cancel button view visual key feedback. DPAD center or Enter down sets its focus
 * fill to the pressed color, and the matching up restores the release color. A redraw follows each
 * change; other keys do nothing.
 */
package com.dorlelia.ha.circlebtn;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

final class OkCancelKeyListener implements View.OnKeyListener {
    
	final OkCancelBtnView view;

    OkCancelKeyListener(OkCancelBtnView view) {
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
        // Returning false lets the view's default key handling still act on the same event.
        return false;
    }
}
