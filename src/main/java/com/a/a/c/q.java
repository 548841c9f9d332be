package com.a.a.c;

import android.content.DialogInterface;

final class q
  implements android.content.DialogInterface.OnClickListener
{
  final o a;

  q(o optindialog)
  {
    a = optindialog;
  }

  public final void onClick(DialogInterface dialoginterface, int which)
  {
    a.b.a(false);
    dialoginterface.dismiss();
  }
}
