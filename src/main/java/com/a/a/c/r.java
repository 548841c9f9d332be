package com.a.a.c;

import android.content.DialogInterface;

final class r
  implements android.content.DialogInterface.OnClickListener
{
  final o a;

  r(o optindialog)
  {
    a = optindialog;
  }

  public final void onClick(DialogInterface dialoginterface, int which)
  {
    h reportkit = a.e;
    a.a.a.a.a.f.b preferences = new a.a.a.a.a.f.c(reportkit);
    preferences.a(preferences.b().putBoolean("always_send_reports_opt_in", true));
    a.b.a(true);
    dialoginterface.dismiss();
  }
}
