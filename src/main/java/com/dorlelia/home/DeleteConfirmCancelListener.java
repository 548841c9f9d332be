package com.dorlelia.home;

import android.view.View;

final class DeleteConfirmCancelListener implements View.OnClickListener {
    final RemoteManagerDeleteConfirmActivity activity;

    DeleteConfirmCancelListener(final RemoteManagerDeleteConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 0 is RESULT_CANCELED, so the caller keeps the manager.
     */
    public final void onClick(final View view) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
