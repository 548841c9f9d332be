/*
 * All state is static and shared. init stores the credentials, setBaseUrl sets the URL and
 * releases queued calls through refresh, and clear stops further releases. queueRequest and
 * sendRequest wrap the request line, callback and optional JSON body in a Call. A queued Call
 * waits until refresh hands it to the single daemon worker, while a sent one goes straight there.
 * Each Call builds its own HTTP client, fills the ApiRequest and ends with onResponse.
 */
package com.dorlelia.haf.session;

import android.net.http.AndroidHttpClient;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * REST client of the service server. The base URL comes from the directory, then from the
 * channel. Calls run one at a time on a worker thread, each with the coordinator's credentials.
 * A sent call without a base URL fails with 104; a queued call waits until there is one.
 */
public final class ServiceClient {
    /**
     * Kept only for the instance methods; every field is static, so all callers share one queue
     * and one URL.
     */
    private static final ServiceClient instance = new ServiceClient();
    /**
     * Volatile because Call.run reads it on the worker thread without taking the class lock; an
     * empty value means no URL is known.
     */
    private static volatile String baseUrl = "";
    private static String token;
    private static String clientId;
    private static String clientSecret;
    private static final LinkedList<Runnable> queue = new LinkedList<Runnable>();
    /**
     * A single thread runs calls one after another in the order they are handed over; as a daemon,
     * it does not hold up VM exit.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "service state");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ServiceClient getInstance() {
        return instance;
    }

    /**
     * Belongs before the first call runs, since Call.run reads the credentials when it executes,
     * not when it is queued.
     */
    public static synchronized void init(String token, String clientId, String clientSecret) {
        ServiceClient.token = token;
        ServiceClient.clientId = clientId;
        ServiceClient.clientSecret = clientSecret;
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        refresh();
    }

    /** Forgets the base URL; queued calls wait for the next one. */
    public static synchronized void clear() {
        baseUrl = "";
    }

    /** Hands the queued calls to the worker once a base URL is known. */
    public static synchronized void refresh() {
        // Drains the queue in FIFO order; while the base URL is empty, the loop does nothing and
        // the calls stay queued.
        while (!baseUrl.isEmpty() && !queue.isEmpty())
            worker.execute(queue.remove());
    }

    public final void queueRequest(String request, ApiRequest rh) {
        enqueue(request, rh, null);
    }

    /**
     * The body is encoded here on the caller's thread, so an encoding error throws to the caller
     * instead of reaching rh.
     */
    public final void queueRequest(String request, ApiRequest rh, JSONObject body) throws UnsupportedEncodingException {
        enqueue(request, rh, encode(body));
    }

    public final void sendRequest(String request, ApiRequest rh) {
        call(request, rh, null);
    }

    public final void sendRequest(String request, ApiRequest rh, JSONObject body) throws UnsupportedEncodingException {
        call(request, rh, encode(body));
    }

    /**
     * The JSON text as a UTF-8 entity marked application/json. The overloads without a body pass
     * null, so the request carries no entity.
     */
    private static StringEntity encode(JSONObject body) throws UnsupportedEncodingException {
        StringEntity entity = new StringEntity(body.toString(), "UTF-8");
        entity.setContentType("application/json");
        return entity;
    }

    private static synchronized void enqueue(String request, ApiRequest rh, StringEntity body) {
        queue.add(new Call(request, rh, body));
        refresh();
    }

    private static synchronized void call(String request, ApiRequest rh, StringEntity body) {
        // rh.fail posts to rh's handler, or runs onFailure on the caller's thread when there is no
        // handler.
        if (baseUrl.isEmpty())
            rh.fail(104);
        else
            worker.execute(new Call(request, rh, body));
    }

    /** One call: the request line split into method and path, sent to the base URL of its time. */
    private static final class Call implements Runnable {
        final String request;
        final ApiRequest rh;
        final StringEntity body;

        Call(String request, ApiRequest rh, StringEntity body) {
            this.request = request;
            this.rh = rh;
            this.body = body;
        }

        @Override
        public final void run() {
            // Splits at the first space: "PUT /devices/5" gives the method PUT and the path
            // /devices/5, which is appended to baseUrl.
            int space = request.indexOf(' ');
            // Basic auth over clientId:clientSecret; NO_WRAP keeps the Base64 on one line, as a
            // header value needs.
            String credentials = Base64.encodeToString((clientId + ":" + clientSecret).getBytes(), Base64.NO_WRAP);
            // A new client for each call, closed below after a reply or a caught failure.
            AndroidHttpClient client = AndroidHttpClient.newInstance("hafclient");
            try {
                HttpResponse r = client.execute(RequestBuilder.create(request.substring(0, space))
                        .setUri(baseUrl + request.substring(space + 1))
                        .addHeader("Authorization", "Basic " + credentials)
                        .addHeader("X-Coordinator-Token", token)
                        .addHeader("Accept", "application/json")
                        .setEntity(body).build());
                rh.statusCode = r.getStatusLine().getStatusCode();
                rh.response = new JsonResponseParser().parse(r);
            } catch (IOException | IllegalArgumentException e) {
                // 0 marks that no reply came. response is not written on this path, so it keeps
                // whatever the ApiRequest already held.
                rh.statusCode = 0;
            }
            client.close();
            // Reports on the worker thread after the client is closed, for a reply and a caught
            // failure alike.
            rh.onResponse();
        }
    }
}
