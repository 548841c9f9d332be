/*
 * Click listener that passes false to a.b.a of the dialog it was given, then dismisses the dialog.
 */
package com.a.a.c;

import android.content.DialogInterface;

final class q
  implements android.content.DialogInterface.OnClickListener
{
  final o a;

  q(o optInDialog)
  {
    a = optInDialog;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    a.b.a(false);
    dialog.dismiss();
  }
}
