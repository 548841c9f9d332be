package com.a.a.c;

import android.content.DialogInterface;

final class p
  implements android.content.DialogInterface.OnClickListener
{
  final o a;

  p(o optindialog)
  {
    a = optindialog;
  }

  public final void onClick(DialogInterface dialoginterface, int which)
  {
    a.b.a(true);
    dialoginterface.dismiss();
  }
}
