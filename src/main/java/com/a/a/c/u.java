/*
 * Wraps a Runnable so that an Exception it throws is logged under the "Fabric" tag instead of
 * being passed on; an Error still propagates.
 */
package com.a.a.c;

final class u
  implements Runnable
{
  final t b;
  final Runnable a_3;

  u(t executor, Runnable runnable)
  {
    b = executor;
    a_3 = runnable;
  }

  public final void run()
  {
    try
    {
      a_3.run();
    }
    catch(Exception exception)
    {
      a.a.a.a.f.c().a("Fabric", "Failed to execute task.", exception);
    }
  }
}
