/*
 * Translates lock-controller requests from the deadbolt device into calls on its BE469NX node.
 * Lock-mode changes go to the node's door-lock command class, and user-code set and delete go to
 * node helper methods. Sync start and cancel flip the node's syncing flags before starting a sync
 * or refreshing. Beyond the node reference the handler keeps no state, so every action works on
 * the node it was built with.
 */
package com.dorlelia.haf.zwave.node.allegion;

import android.os.Handler;

import com.dorlelia.haf.devices.values.LockMode;
import com.dorlelia.haf.devices.values.LockController;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.commandclass.SecurityLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserCodeHandler extends LockController {
    final BE469NX node;
    
    private UserCodeHandler(BE469NX node) {
        super();
        this.node = node;
    }

    /**
     * The byte argument is ignored; it only forwards to the private constructor.
     */
    UserCodeHandler(BE469NX node, byte b) {
        this(node);
    }

    public final void fetchLockState(ApiCallback callback) {
        // The callback goes straight to the door-lock get, with no task chain around it.
        node.doorLockCc.get(callback);
    }

    @Override
    public final void setLockMode(LockMode state) {
        SecurityLevel mode;
        switch (state) {
            case SECURED:
                mode = SecurityLevel.SECURED;
                break;
            case UNSECURED:
                mode = SecurityLevel.UNSECURED;
                break;
            default:
                // Modes other than SECURED and UNSECURED, such as UNKNOWN, return before anything
                // is sent.
                return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        node.doorLockCc.set(mode, new ApiCallback(new Handler(), "set doorlock", null));
    }

    @Override
    public final void setUserCodes(JSONObject userCodes) {
        if (userCodes != null) {
            JSONArray list = userCodes.names();
    
            try {
                // Only the first key is used. For {"3":{"mode":"daily"}}, setDailyCode is called
                // with id "3". A mode outside anytime, daily and weekly, or one written in other
                // letter case, sends nothing.
                String id = list.getString(0);
                JSONObject value = userCodes.optJSONObject(id);
                String mode = value.optString("mode");
                if (mode.equals("anytime")) {
                    node.setAnytimeCode(id, value, 
                        new ApiCallback(node.getHandler(), "setting Anytime", null));
                } else if (mode.equals("daily")) {
                    node.setDailyCode(id, value, 
                        new ApiCallback(node.getHandler(), "setting Daily", null));
                } else if (mode.equals("weekly")) {
                    node.setWeeklyCode(id, value, 
                        new ApiCallback(node.getHandler(), "setting Weekly", null));
                }
            } catch (JSONException e) {
                new StringBuilder("setUserCodes JSONException : ").append(e);
            }
        }
    }

    @Override
    public final void requestUserCodes() {
        // The flags are set before startSync is called. cancelUserCodes sets the opposite pair.
        node.syncing = false;
        node.syncComplete = true;
        node.startSync(new ApiCallback(node.getHandler(), "sync user codes", null));
    }

    @Override
    public final void cancelUserCodes() {
        // When userCodeCc is null nothing changes. Otherwise the collected codes are replaced by
        // an empty object before the refresh.
        if (node.userCodeCc != null) {
            node.syncing = true;
            node.syncComplete = false;
            node.userCodes = new JSONObject();
            node.userCodeCc.refresh();
        }
    }

    @Override
    public final void loadUserCodes(JSONObject maxUserCodes) {
        // The object is stored as given, replacing any earlier one.
        node.maxUserCodes = maxUserCodes;
    }

    @Override
    public final void deleteUserCodes(JSONObject data) {
        JSONArray list = data.names();

        try {
            // As in setUserCodes, only the first key of data is deleted.
            String id = list.getString(0);
            data.optJSONObject(id);
            node.deleteUserCode(id, new ApiCallback(node.getHandler(), "setting delete Usercode", null));
        } catch (JSONException e) {
            new StringBuilder("deleteUsercode JSONException : ").append(e);
        }

    }
}
