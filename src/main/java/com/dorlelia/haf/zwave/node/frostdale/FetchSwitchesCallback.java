/*
 * Continues a MultiSwitchNode fetch after one switch read succeeds. It recovers the caller's
 * callback as the payload and the remaining switch list as argument 1, then calls
 * fetchSwitchStates again, so switches are read one at a time.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import java.util.ArrayList;

final class FetchSwitchesCallback extends ApiCallback {
    final MultiSwitchNode node;

    FetchSwitchesCallback(MultiSwitchNode node, Handler handler, String name, Object[] data) {
        super(handler, name, data);
        this.node = node;
    }

    @Override
    public final void onSuccess() {
        ApiCallback callback = (ApiCallback)getPayload();
        ArrayList switches = (ArrayList)getArg(1);
        this.node.fetchSwitchStates(switches, callback);
    }

    @Override
    public final void onProgress(int progress) {
        ((ApiCallback)getPayload()).progress(progress);
    }
}
