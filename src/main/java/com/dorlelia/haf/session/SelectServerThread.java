/*
 * Runs on its own thread, started by CloudClient.selectServer, and asks the directory server for
 * the service server that belongs to this module's serial. The "ss" field of the JSON reply, with
 * a scheme put in front of it, becomes ServiceClient's base URL. The channel request in the next
 * step of the reconnect chain then uses that URL.
 */
package com.dorlelia.haf.session;

import android.net.http.AndroidHttpClient;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskThread;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

final class SelectServerThread extends TaskThread {
    SelectServerThread(CloudClient client, ApiCallback callback, String message) {
        super(callback, message, null);
        owner = client;
    }

    @Override
    public final void run() {

        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("hafclient");
        // The serial goes into the sn query parameter of the directory URI built by
        // CloudClient.buildDirectoryUri.
        HttpGet request = new HttpGet(CloudClient.buildDirectoryUri(owner.moduleInfo.getSerial()));
        request.addHeader("Content-Type", "application/text");
        request.addHeader("Accept", "application/text");

        try {

            // Send request
            HttpResponse r = httpClient.execute(request);

            // Check HTTP response code
            if (r.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                JSONObject o = new JsonResponseParser().parse(r);
                if (o != null) {
                    // The system property haf.service.scheme replaces the scheme put before it.
                    ServiceClient.setBaseUrl(System.getProperty("haf.service.scheme", "https://") + o.optString("ss"));
                    getCallback().complete();
                } else {
                    // A reply the parser cannot turn into JSON clears the base URL before failing.
                    ServiceClient.setBaseUrl("");
                    throw new IOException("resolve baseUrl");
                }
            } else
                throw new IOException("network error");
        } catch (IOException e) {
            // A non-200 status, an unparseable reply and an I/O error all end here with 104.
            getCallback().fail(104);
        }
        httpClient.close();
    }

    final CloudClient owner;
}
