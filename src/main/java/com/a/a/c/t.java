package com.a.a.c;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Submits Runnables and Callables to an executor, protecting their execution from exceptions.
 */

final class t
{
  /**
   * Every task goes through this executor.
   */
  private final ExecutorService a_3;

  public t(ExecutorService executorService)
  {
    a_3 = executorService;
  }

  /**
   * Executes a Callable, blocking the current thread until execution completes.
   * Will return the Callable's result or null if it fails to execute.
   * If called from the main Android thread, this method will not wait
   * for more than 4 seconds.
   */
  final <T> T a(Callable<T> callable)
  {
    T result = null;
    try
    {
      // On the main thread, waiting is capped at 4 seconds. A timeout throws, is logged below, and
      // the method returns null.
      if(Looper.getMainLooper() == Looper.myLooper())
      {
        result = a_3.submit(callable).get(4L, TimeUnit.SECONDS);
      } else
      {
        result = a_3.submit(callable).get();
      }
    }
    catch(RejectedExecutionException rejectedExecutionException)
    {
      // A rejected submission is only fetched from the logger, not logged, and the method returns
      // null.
      a.a.a.a.f.c();
    }
    catch(Exception exception)
    {
      a.a.a.a.f.c().a("Fabric", "Failed to execute task.", exception);
    }
    // A null result can mean failure or a Callable that returned null; callers cannot tell which.
    return result;
  }

  /**
   * Safely executes a Runnable, protecting against exceptions.
   */
  final Future a(Runnable runnable)
  {
    Future future;
    try
    {
      // The wrapper logs task exceptions itself, so the Future completes normally instead of
      // holding them.
      future = a_3.submit(new u(this, runnable));
    }
    catch(RejectedExecutionException rejectedExecutionException)
    {
      a.a.a.a.f.c();
      future = null;
    }
    return future;
  }

  /**
   * Same as above, but wraps a Callable; its Future yields null when the Callable throws.
   */
  final Future b(Callable callable)
  {
    Future future;
    try
    {
      future = a_3.submit(new v(this, callable));
    }
    catch(RejectedExecutionException rejectedExecutionException)
    {
      a.a.a.a.f.c();
      future = null;
    }
    return future;
  }
}
