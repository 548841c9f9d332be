package com.dorlelia.home;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener {
  final DevicesItemView itemView;
  ItemTouchListener(final DevicesItemView itemView) {
    this.itemView = itemView;
  }

  @Override
  public final boolean onTouch(final View v, final MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      new Handler().postDelayed(new ItemTouchRunnable(this), 100);
    }
    // Returning false leaves the event unconsumed, so click and focus handling still reach the
    // view.
    return false;
  }
}
