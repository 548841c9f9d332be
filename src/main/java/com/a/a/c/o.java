package com.a.a.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds and shows the report dialog. It runs on whatever thread executes it, and AlertDialog
 * needs a thread with a Looper.
 */
final class o implements Runnable
{
  final h e;
  final Activity a;
  final s b;
  final as c;
  final a.a.a.a.a.g.o d;

  o(h reportkit, Activity activity1, s optinstore, as reportcontent, a.a.a.a.a.g.o settings)
  {
    e = reportkit;
    a = activity1;
    b = optinstore;
    c = reportcontent;
    d = settings;
  }

  public final void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(a);
    p neutralclicklistener = new p(this);
    float density = a.getResources().getDisplayMetrics().density;
    int padding = h.access$2500(density, 5);
    TextView textview = new TextView(a);
    // Mask 15 is Linkify.ALL: web, email, phone and map links in the report text become tappable.
    textview.setAutoLinkMask(15);
    textview.setText(c.b());
    textview.setTextAppearance(a, android.R.style.TextAppearance_Medium);
    textview.setPadding(padding, padding, padding, padding);
    textview.setFocusable(false);
    ScrollView scrollview = new ScrollView(a);
    scrollview.setPadding(h.access$2500(density, 14), h.access$2500(density, 2), h.access$2500(density, 10), h.access$2500(density, 12));
    scrollview.addView(textview);
    // The dialog is not cancelable, so the only way to close it is one of its buttons.
    builder.setView(scrollview).setTitle(c.a()).setCancelable(false).setNeutralButton(c.c(), neutralclicklistener);
    // The two extra buttons are added only when the matching settings flags are set.
    if(d.d)
    {
      q negativeclicklistener = new q(this);
      builder.setNegativeButton(c.e(), negativeclicklistener);
    }
    if(d.f)
    {
      r optinclicklistener = new r(this);
      builder.setPositiveButton(c.d(), optinclicklistener);
    }
    builder.show();
  }
}
