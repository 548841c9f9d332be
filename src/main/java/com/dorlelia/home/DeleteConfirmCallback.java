package com.dorlelia.home;

import android.app.Activity;
import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class DeleteConfirmCallback extends ApiCallback {
    final RemoteManagerDeleteConfirmActivity activity;

    DeleteConfirmCallback(final RemoteManagerDeleteConfirmActivity activity, final Handler handler, final String s) {
        super(handler, s, null);
        this.activity = activity;
    }

    /**
     * RESULT_OK and intent are returned to the caller only from this success path, after
     * which the screen closes.
     */
    @Override
    public final void onSuccess() {
        this.activity.setResult(Activity.RESULT_OK, this.activity.intent);
        this.activity.finish();
    }
}
