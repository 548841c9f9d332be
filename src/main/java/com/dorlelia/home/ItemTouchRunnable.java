/*
 * Delayed task that refreshes the item view reached through its touch listener's itemView field.
 */
package com.dorlelia.home;

final class ItemTouchRunnable implements Runnable {
  final ItemTouchListener listener;
  ItemTouchRunnable(final ItemTouchListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.itemView.updateView();
  }
}
