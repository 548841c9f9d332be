/*
 * Second step of the reconnect chain. It sends GET_CHANNEL with an empty JSON body. GetChannelTask
 * then stores the channel info and the new base URL before it completes or fails the chain target.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class FetchChannelStep extends ChainTask {
    final CloudClient owner;

    FetchChannelStep(CloudClient client, String message) {
        super(message);
        owner = client;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback target) {
        ServiceClient ss = ServiceClient.getInstance();
        Handler handler = target.getHandler();
        GetChannelTask rh = new GetChannelTask(owner, handler, "get channel", new Object[]{target});
        JSONObject params = new JSONObject();
        try {
            ss.sendRequest(Command.GET_CHANNEL.getName(), rh, params);
        } catch (UnsupportedEncodingException e) {
            // When the request cannot be encoded, the target fails at once with 104.
            target.fail(104);
        }
    }
}
