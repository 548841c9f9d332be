/*
 * Builds and shows a modal dialog whose scrollable, link-enabled body, title and button labels all
 * come from c, with buttons wired to the listeners p, q and r. All the work happens in run(), so
 * nothing is built until the Runnable is run. The positive button's listener r saves
 * always_send_reports_opt_in as true in preferences, calls b.a(true) and then dismisses the
 * dialog.
 */
package com.a.a.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

final class o implements Runnable
{
  final h e;
  final Activity a;
  final s b;
  final as c;
  final a.a.a.a.a.g.o d;

  o(h reportKit, Activity activity, s optInStore, as reportContent, a.a.a.a.a.g.o settings)
  {
    e = reportKit;
    a = activity;
    b = optInStore;
    c = reportContent;
    d = settings;
  }

  public final void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(a);
    float density = a.getResources().getDisplayMetrics().density;
    int padding = h.access$2500(density, 5);
    TextView textView = new TextView(a);
    // Web, email, phone and map links in the report text become tappable.
    textView.setAutoLinkMask(Linkify.ALL);
    textView.setText(c.b());
    textView.setTextAppearance(a, android.R.style.TextAppearance_Medium);
    textView.setPadding(padding, padding, padding, padding);
    textView.setFocusable(false);
    ScrollView scrollView = new ScrollView(a);
    scrollView.setPadding(h.access$2500(density, 14), h.access$2500(density, 2), h.access$2500(density, 10), h.access$2500(density, 12));
    scrollView.addView(textView);
    // setCancelable(false) keeps the back key and outside taps from closing the dialog, so it can
    // only be closed through one of its buttons. The neutral button is added every time.
    builder.setView(scrollView).setTitle(c.a()).setCancelable(false).setNeutralButton(c.c(), new p(this));
    // The negative and positive buttons are added only when flags d and f of the settings are set,
    // so the dialog shows one, two or three buttons.
    if(d.d)
    {
      builder.setNegativeButton(c.e(), new q(this));
    }
    if(d.f)
    {
      builder.setPositiveButton(c.d(), new r(this));
    }
    builder.show();
  }
}
