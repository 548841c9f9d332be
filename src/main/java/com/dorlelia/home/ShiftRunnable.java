/*
 * Delayed step that opens the Shift done popup; it is skipped when the loading popup's actionDone
 * is already true.
 */
package com.dorlelia.home;

final class ShiftRunnable implements Runnable
{
    final ShiftFinishedCallback callback;

    ShiftRunnable(ShiftFinishedCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        if (callback.activity.actionDone == false)
            callback.activity.showDone("Shift");
    }
}
