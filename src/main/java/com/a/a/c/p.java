/*
 * Click listener that passes true to a.b.a of the dialog it was given, then dismisses the dialog.
 */
package com.a.a.c;

import android.content.DialogInterface;

final class p
  implements android.content.DialogInterface.OnClickListener
{
  final o a;

  p(o optInDialog)
  {
    a = optInDialog;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    a.b.a(true);
    dialog.dismiss();
  }
}
