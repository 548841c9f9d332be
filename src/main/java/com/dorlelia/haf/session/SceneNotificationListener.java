package com.dorlelia.haf.session;

import android.content.Context;
import android.content.Intent;

import com.dorlelia.haf.protocol.HafManager;
import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONObject;

/**
 * Turns a "scene_notification" command into a "com.dorlelia.ha.noti" broadcast carrying cname,
 * sname and msg extras.
 */
final class SceneNotificationListener extends CommandHandler {
    SceneNotificationListener(CloudClient client) {
        owner = client;
    }

    @Override
    public final String getCategory() {
        return "command";
    }

    @Override
    public final String getName() {
        return "scene_notification";
    }

    @Override
    public final void handle(JSONObject params) {
        // Only a HafManager provides a Context. With any other backend the command is dropped.
        if (owner.backend instanceof HafManager) {
            Context context = ((HafManager) owner.backend).getContext();
            JSONObject p = params.optJSONObject("params");
            // optString returns "" for a missing field, so no extra is null.
            String cname = p.optString("cname");
            String sname = p.optString("sname");
            String msg = p.optString("msg");
            Intent notiIntent = new Intent("com.dorlelia.ha.noti");
            notiIntent.putExtra("cname", cname);
            notiIntent.putExtra("sname", sname);
            notiIntent.putExtra("msg", msg);
            context.sendBroadcast(notiIntent);
        }
    }

    final CloudClient owner;
}
