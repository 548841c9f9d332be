/*
 * Delayed step posted by ItemTouchListener that refreshes the touched DevicesItemView through
 * updateView.
 */
package com.dorlelia.home;

final class UpdateViewRunnable implements Runnable
{
    final ItemTouchListener listener;

    UpdateViewRunnable(ItemTouchListener listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        listener.itemView.updateView();
    }
}
