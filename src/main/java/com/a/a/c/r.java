package com.a.a.c;

import android.content.DialogInterface;

final class r
  implements android.content.DialogInterface.OnClickListener
{
  final o a;

  r(o optInDialog)
  {
    a = optInDialog;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    a.a.a.a.a.f.b preferences = new a.a.a.a.a.f.c(a.e);
    preferences.a(preferences.b().putBoolean("always_send_reports_opt_in", true));
    a.b.a(true);
    dialog.dismiss();
  }
}
