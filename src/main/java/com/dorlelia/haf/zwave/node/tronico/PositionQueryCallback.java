/*
 * Connects the curtain's current-position request, made during setup, to the caller's setup
 * callback, so setup ends exactly when that request succeeds or fails.
 */
package com.dorlelia.haf.zwave.node.tronico;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Forwards the result of the position request to the wrapped setup callback.
 */
final class PositionQueryCallback extends ApiCallback {
    final ApiCallback callback;

    final TronicoCurtain curtain;

    PositionQueryCallback(TronicoCurtain curtain, Handler handler, String operation, ApiCallback callback) {
        // The base callback gets null as its third argument, so the outcome reaches the caller
        // only through the two overrides below.
        super(handler, operation, null);
        this.curtain = curtain;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        this.callback.complete();
    }

    /**
     * The failure code is passed to the wrapped callback unchanged.
     */
    @Override
    public final void onFailure(int code) {
        this.callback.fail(code);
    }
}
