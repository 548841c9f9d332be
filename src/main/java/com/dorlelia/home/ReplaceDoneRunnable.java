/*
 * Runnable that ends a successful replace: it opens PopupDoneActivity with the "Replace" action,
 * then finishes the loading popup so it leaves the back stack.
 */
package com.dorlelia.home;

import android.content.Intent;

final class ReplaceDoneRunnable implements Runnable
{
    final ReplaceCallback callback;

    ReplaceDoneRunnable(ReplaceCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        Intent intent = new Intent(callback.activity.getApplicationContext(), PopupDoneActivity.class);
        intent.putExtra("action", "Replace");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callback.activity.startActivity(intent);
        // finish comes after startActivity, so the loading popup closes only once the done popup
        // has been launched.
        callback.activity.finish();
    }
}
