/*
 * Delayed task that redraws the focus listener's item view after its highlighted flag has been
 * set.
 */
package com.dorlelia.home;

final class ItemFocusRunnable implements Runnable {
  final ItemFocusListener listener;
  ItemFocusRunnable(final ItemFocusListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.itemView.updateView();
  }
}
