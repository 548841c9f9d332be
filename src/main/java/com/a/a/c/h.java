/*
 * Installs a default uncaught-exception handler that writes each crash's stack trace to a file
 * under the app's reports folder and then passes the crash on to any earlier handler. At start it
 * also lists the reports left by earlier runs and gives d.b a Callable that sends them. The
 * sending first asks the user through o unless the stored opt-in says always send, then hands each
 * file, wrapped in bi and y, to m.a and deletes it. If the user declines, the files are deleted
 * unsent.
 */
package com.a.a.c;

import a.a.a.a.f;
import a.a.a.a.a.e.m;
import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The report kit. It keeps each uncaught exception as a report file; at the next start it sends
 * the stored reports through t and y, after asking with the dialog o over the activity on screen
 * unless "always send" is stored.
 */
public class h extends a.a.a.a.i
{
  private final t d = new t(Executors.newSingleThreadExecutor());
  private File e;

  /**
   * Truncates toward zero: density 1.5 and dp 3 give 4.5, returned as 4.
   */
  static int access$2500(float density, int dp)
  {
    return (int)(density * dp);
  }

  protected void c()
  {
    e = new File(b().getFilesDir(), "reports");
    e.mkdirs();
    // The list is taken before the new handler is installed, so crashes of this run are written
    // later and sent only at the next start.
    final File[] reports = e.listFiles();
    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
    {
      public void uncaughtException(Thread thread, Throwable error)
      {
        a(error);
        if(previous != null)
        {
          previous.uncaughtException(thread, error);
        }
      }
    });
    if(reports.length > 0)
    {
      d.b(new Callable<Object>()
      {
        public Object call() throws Exception
        {
          a(reports);
          return null;
        }
      });
    }
  }

  final void a(Throwable error)
  {
    // The file name is the current time in milliseconds, so two crashes in the same millisecond
    // would share one file.
    try(PrintStream out = new PrintStream(new FileOutputStream(new File(e, Long.toString(System.currentTimeMillis())))))
    {
      error.printStackTrace(out);
    }
    catch(IOException exception)
    {
      f.c().a(h.class.getName(), "Failed to keep the report.", exception);
    }
  }

  final void a(File[] reports) throws Exception
  {
    if(!new a.a.a.a.a.f.c(this).a().getBoolean("always_send_reports_opt_in", false))
    {
      s choice = new s();
      Activity activity = f.b();
      // The dialog is shown on the UI thread while this thread waits below, so this method must
      // not run on the UI thread, or no click could ever release the wait.
      activity.runOnUiThread(new o(this, activity, choice, new as(), new a.a.a.a.a.g.o()));
      // Blocks until a dialog button passes the choice in through s; declined reports are deleted
      // without being sent.
      if(!choice.b())
      {
        for(File report : reports)
        {
          report.delete();
        }
        return;
      }
    }
    for(File report : reports)
    {
      m.a(new y(new bi(report)));
      // Each report is deleted right after it is handed on, so it is offered only once.
      report.delete();
    }
  }
}
