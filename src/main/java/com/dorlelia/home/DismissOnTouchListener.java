/*
 * Touch handler that closes a MessagePopupActivity as soon as a finger goes down on the view it is
 * attached to.
 */
package com.dorlelia.home;

import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener
{
    final MessagePopupActivity activity;

    DismissOnTouchListener(MessagePopupActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        // Dismiss this popup when the user touch-downs
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.finish();
        }
        // Returning false leaves the event unconsumed, so the view's other handlers still receive
        // it.
        return false;
    }   
}
