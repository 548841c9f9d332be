/*
 * Stores a list item's focus state in its highlighted flag, then schedules a redraw of the item
 * 100 ms later through ItemFocusRunnable.
 */
package com.dorlelia.home;

import android.os.Handler;
import android.view.View;

final class ItemFocusListener implements View.OnFocusChangeListener {
  final DevicesItemView itemView;
  ItemFocusListener(final DevicesItemView itemView) {
    this.itemView = itemView;
  }

  @Override
  public final void onFocusChange(final View v, final boolean hasFocus) {
    itemView.highlighted = hasFocus;
    // A Handler created here binds to the calling thread's looper, so the delayed update runs on
    // that thread.
    new Handler().postDelayed(new ItemFocusRunnable(this), 100);
  }
}
