package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import org.json.JSONObject;

/**
 * Stores the channel info. Unless an app upgrade is required, it then points ServiceClient at the
 * channel's base URL.
 */
final class GetChannelTask extends ApiRequest {
    final CloudClient owner;

    GetChannelTask(CloudClient client, Handler handler, String message, Object[] params) {
        super(handler, message, params);
        owner = client;
    }

    @Override
    public final void onSuccess() {

        JSONObject response = getResponse();
        ApiCallback target = (ApiCallback) getTarget();

        if (response == null)
            target.fail(104);
        else {
            // Get message server information
            owner.channelInfo = new ChannelInfo(response);

            // Compare the app version (handed in through setAppVersion) with the required version
            // from the channel info
            boolean upgradeRequired = false;
            String requiredVersion = owner.channelInfo.requiredVersion;
            // Skipped when the app version or the required version is empty or missing.
            if (!owner.backend.getAppVersion().isEmpty() && requiredVersion != null && !requiredVersion.isEmpty()) {
                // A suffix from the first character that is neither a digit nor a dot is dropped,
                // and a missing part counts as 0, so 2.1-beta is read as 2.1.0.
                String[] strs = (owner.backend.getAppVersion().replaceAll("[^0-9.].*", "") + ".0.0").split("\\.");
                String[] strs2 = (requiredVersion.replaceAll("[^0-9.].*", "") + ".0.0").split("\\.");
                // "major.minor.patch" is packed as major*1000000 + minor*1000 + patch, so 2.10.3
                // becomes 2010003. Parts must stay below 1000 to compare correctly.
                int version = Integer.parseInt(strs[0]) * 1000 * 1000 +
                        Integer.parseInt(strs[1]) * 1000 +
                        Integer.parseInt(strs[2]) * 1;
                int required = Integer.parseInt(strs2[0]) * 1000 * 1000 +
                        Integer.parseInt(strs2[1]) * 1000 +
                        Integer.parseInt(strs2[2]) * 1;
                upgradeRequired = version < required;
            }
            // Fails with 108 when the app version is lower than the required one; the base URL is
            // left unchanged.
            if (upgradeRequired)
                target.fail(108);
            else {
                // Save the base URL
                ServiceClient.clear();
                ServiceClient.setBaseUrl(owner.channelInfo.baseUrl);
                target.complete();
            }
        }
    }

    @Override
    public final void onFailure(int reason) {
        ApiCallback target = (ApiCallback) getTarget();
        target.fail(reason);
    }
}
