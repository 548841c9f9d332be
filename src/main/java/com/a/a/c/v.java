/*
 * Wraps a Callable so that an Exception it throws is logged under the "Fabric" tag and call()
 * returns null instead. A Future for this wrapper therefore gives null on failure rather than
 * throwing ExecutionException.
 */
package com.a.a.c;

import java.util.concurrent.Callable;

final class v
  implements Callable
{
  final t b;
  final Callable a_3;

  v(t executor, Callable callable)
  {
    b = executor;
    a_3 = callable;
  }

  public final Object call()
  {
    Object result = null;
    try
    {
      result = a_3.call();
    }
    catch(Exception exception)
    {
      a.a.a.a.f.c().a("Fabric", "Failed to execute task.", exception);
    }
    return result;
  }
}
