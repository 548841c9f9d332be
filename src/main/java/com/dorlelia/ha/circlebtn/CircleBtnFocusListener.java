/*
 * Copies each focus change into the circle button view's focused flag and redraws the view, so
 * onDraw chooses between the focus ring and the plain disc.
 */
package com.dorlelia.ha.circlebtn;

import android.view.View;

final class CircleBtnFocusListener implements View.OnFocusChangeListener {
    
	final CircleBtnView view;
	
	CircleBtnFocusListener(CircleBtnView view) {
        this.view = view;
    }
	
    @Override
    public final void onFocusChange(View v, boolean focused) {
        this.view.focused = focused;
        this.view.invalidate();
    }
}
