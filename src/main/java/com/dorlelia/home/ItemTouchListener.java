/*
 * Touch handler for a DevicesItemView: when the finger lifts, it schedules UpdateViewRunnable to
 * refresh the item 100 ms later.
 */
package com.dorlelia.home;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener
{
    final DevicesItemView itemView;

    ItemTouchListener(DevicesItemView itemView)
    {
        this.itemView = itemView;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Update the view shortly after the touch is released
            Handler handler = new Handler();
            handler.postDelayed(new UpdateViewRunnable(this), 100);
        }
        return false;
    }
}
