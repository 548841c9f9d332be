/*
 * Closes the delete-confirm screen when its cancel control is tapped, returning RESULT_CANCELED
 * with no data intent to the activity that started it.
 */
package com.dorlelia.home;

import android.app.Activity;
import android.view.View;

final class DeleteConfirmCancelListener implements View.OnClickListener {
    final RemoteManagerDeleteConfirmActivity activity;

    DeleteConfirmCancelListener(final RemoteManagerDeleteConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * With RESULT_CANCELED the caller keeps the manager.
     */
    public final void onClick(final View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
