/*
 * On a tap on the confirm control, calls deleteManager on the activity it was built with; this
 * listener sets no result and does not close the screen itself.
 */
package com.dorlelia.home;

import android.view.View;

final class DeleteConfirmOkListener implements View.OnClickListener {
    final RemoteManagerDeleteConfirmActivity activity;

    DeleteConfirmOkListener(final RemoteManagerDeleteConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.deleteManager();
    }
}
