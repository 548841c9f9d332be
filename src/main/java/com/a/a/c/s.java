/*
 * One-shot: the first call to a stores the choice and opens the latch, and b blocks until then;
 * later calls to a overwrite the value, but the latch stays open.
 */
package com.a.a.c;

import java.util.concurrent.CountDownLatch;

/**
 * Hands the user's choice from the dialog's buttons to the thread that waits for it.
 */
final class s
{
  private final CountDownLatch a = new CountDownLatch(1);
  private boolean b;

  final void a(boolean send)
  {
    b = send;
    // Counting down after the write makes the value visible to the thread that returns from await.
    a.countDown();
  }

  final boolean b() throws InterruptedException
  {
    a.await();
    return b;
  }
}
