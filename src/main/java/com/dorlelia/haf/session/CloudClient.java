package com.dorlelia.haf.session;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.dorlelia.haf.command.CommandCallback;
import com.dorlelia.haf.command.ManagerListCallback;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.Backend;
import com.dorlelia.haf.protocol.ModuleInfo;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.dorlelia.haf.session.messaging.MessageClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud session for one coordinator. It owns the message-server connection, the cached
 * configuration, and the handler that runs periodic refreshes and reconnect retries.
 */
public final class CloudClient {

    /**
     * Set by connect() and cleared by stop(). ReconnectRunnable does nothing while it is false.
     */
    boolean active;
    Backend backend;
    ModuleInfo moduleInfo;
    Handler handler;
    ChannelInfo channelInfo;

    /**
     * Taken from the "nopw" flag of a loaded config. A successful password reset clears it.
     */
    boolean noPassword;

    EventDispatcher dispatcher;
    /**
     * NetworkListener objects; addListener() keeps out duplicates.
     */
    LinkedList listeners;
    MessageClient messageClient;
    JSONObject config;

    // Constructor

    public CloudClient(Backend backend) {

        // Initialize
        this.backend = backend;
        this.active = false;
        this.noPassword = false;
        this.moduleInfo = backend.getModuleInfo();
        // Bound to the constructing thread's Looper, so that thread needs one. The periodic and
        // reconnect runnables all run there.
        this.handler = new Handler();
        this.dispatcher = new EventDispatcher();
        // Handle the "reconnect" and "scene_notification" commands pushed over the message
        // channel.
        this.dispatcher.addCommandHandler(new ReconnectListener(this));
        this.dispatcher.addCommandHandler(new SceneNotificationListener(this));
        this.listeners = new LinkedList();
        // ServiceClient is used through static calls and getInstance(), so these credentials are
        // not held per client.
        ServiceClient.init(
                this.moduleInfo.getToken(),
                this.moduleInfo.getClientId(),
                this.moduleInfo.getClientSecret()
        );

        // Schedule periodic task
        this.schedulePeriodicTask();
    }

    /**
     * PeriodicRunnable calls this again each time it runs, so the refresh repeats every
     * PERIODIC_INTERVAL_MS. Only removeCallbacksAndMessages(null) breaks the cycle.
     */
    final void schedulePeriodicTask() {

        // Restart periodic task
        this.handler.postDelayed(new PeriodicRunnable(this), PERIODIC_INTERVAL_MS);
    }

    // Static methods

    public static URI buildDirectoryUri(String serial) {

        // Returns null when the serial makes the URI invalid; the serial is appended without
        // encoding. The system property haf.directory.url points the lookup at another server.
        URI result;
        try {
            result = new URI(System.getProperty("haf.directory.url", "https://directory.example") + SERVICE_SET_ROUTE + "?sn=" + serial);
        }
        catch (URISyntaxException e) {
            result = null;
            Log.e("haf", "getDirectoryUri", e);
        }
        return result;
    }

    /**
     * The directory lookup does blocking HTTP, so it runs on its own thread. SelectServerThread
     * reports the result to target.
     */
    public final void selectServer(ApiCallback target) {

        Thread thread = new SelectServerThread(this, target, "selectServer");

        // Run task
        thread.start();
    }

    /**
     * Returns null when the response is null, "cfg" is missing or empty, or the data fails to
     * inflate or parse. "nopw" is read whenever "cfg" is non-empty, even if decoding then fails.
     */
    JSONObject decodeConfig(JSONObject response) {

        JSONObject result = null;
        if (response != null) {
            String config = response.optString("cfg");
            if (!config.isEmpty()) {

                // Get compressed data
                byte[] compressedData;
                // The same flag encodeConfig uses.
                compressedData = Base64.decode(config, Base64.DEFAULT);

                // Decompress data
                InflaterInputStream decompresser = null;
                ByteArrayOutputStream bos = null;
                final int BUFFER_SIZE = 1024;
                try {

                    decompresser = new InflaterInputStream(new ByteArrayInputStream(compressedData));
                    bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    for (int bytesRead = decompresser.read(buffer); bytesRead != -1; bytesRead = decompresser.read(buffer))
                        bos.write(buffer, 0, bytesRead);

                    // Construct JSON data
                    byte[] decompressedData = bos.toByteArray();
                    bos.close();
                    // Must use the same charset as encodeConfig.
                    String text = new String(decompressedData, "UTF-8");
                    result = new JSONObject(text);
                } catch (IOException | JSONException e) {
                    result = null;
                } finally {
                    try {
                        decompresser.close();
                    } catch (IOException ignored) {
                    }
                }

                // Remember whether the coordinator has no password
                this.noPassword = response.optBoolean("nopw", false);
            }
        }
        return result;
    }

    /**
     * Produces {"coordinator": {"cfgv": 1, "cfg": base64(deflate(UTF-8 JSON))}}. On an encoding or
     * JSON error it returns an empty object.
     */
    private static JSONObject encodeConfig(JSONObject config) {

        JSONObject result = new JSONObject();

        // Get data
        String configString = config.toString();
        try {
            byte[] input = configString.getBytes("UTF-8");

            // Compress input
            Deflater compresser = new Deflater();
            compresser.setInput(input);
            compresser.finish();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final int BUFFER_SIZE = 8192;
            byte[] buf = new byte[BUFFER_SIZE];
            // One deflate() call may not drain everything, so keep pulling chunks until the
            // compressor reports it is finished.
            while (!compresser.finished()) {
                int count = compresser.deflate(buf);
                bos.write(buf, 0, count);
            }
            // Frees the native zlib memory held by the Deflater.
            compresser.end();

            // To text format
            String compressed = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

            // Create a JSON object
            JSONObject cfg = new JSONObject();
            cfg.put("cfgv", 1);
            cfg.put("cfg", compressed);

            result.put("coordinator", cfg);
        } catch (UnsupportedEncodingException | JSONException e) {
        }

        return result;
    }

    public final JSONObject getConfig() {

        return this.config;
    }

    /**
     * LoadConfigTask stores the result in this.config. Target fails if the response or the decoded
     * config is null.
     */
    public final void loadConfig(ApiCallback target) {

        // Send API request
        ServiceClient ss = ServiceClient.getInstance();
        Handler handler = target.getHandler();
        LoadConfigTask rh = new LoadConfigTask(this, handler, "load config", new Object[]{target});
        ss.queueRequest(Command.GET_CONFIG.getName(), rh);
    }

    /**
     * The local copy is replaced as soon as the request is queued, not when the server answers.
     * SaveConfigTask ignores the outcome.
     */
    public final void saveConfig(JSONObject config) {

        // Encode config
        JSONObject params = encodeConfig(config);

        // Send API request
        ServiceClient ss = ServiceClient.getInstance();
        // This handler is bound to the calling thread's Looper.
        Handler handler = new Handler();
        SaveConfigTask rh = new SaveConfigTask(this, handler, "save config");
        try {
            ss.queueRequest(Command.UPDATE_CONFIG.getName(), rh, params);
            this.config = config;
        } catch (UnsupportedEncodingException ignored) {
        }
    }

    /**
     * active is set first so that a later disconnect() triggers a reconnect that actually runs.
     * Unlike the reconnect chain, this one skips server selection and uses the base URL
     * ServiceClient already holds.
     */
    public final void connect(ApiCallback target) {

        // Initialize
        this.active = true;

        // Step 1 -- Get channel
        TaskChain chain = new TaskChain("message server", target);
        chain.addTask(new FetchChannelTask(this, "fetch channel"));

        // Step 2 -- Connect service channel
        chain.addTask(new MessageServerStep(this, "connect message server"));
        chain.start();
    }

    /**
     * Drops the connection and all pending handler tasks, restarts the periodic refresh and
     * reconnects at once. The reconnect only proceeds while active is still true.
     */
    public final void disconnect() {

        // Close the message client
        if (this.messageClient != null) {
            this.messageClient.close();
            this.messageClient.setListener(null);
            this.messageClient = null;
        }

        // Stop retry
        this.handler.removeCallbacksAndMessages(null);

        // Reset
        ServiceClient.clear();

        // Schedule periodic task
        schedulePeriodicTask();

        // Reconnect
        scheduleReconnect(0);
    }

    public final boolean hasPassword() {

        return !this.noPassword;
    }

    /**
     * Delay is measured against uptimeMillis, which does not advance in deep sleep.
     */
    public final void scheduleReconnect(int delayMillis) {

        this.handler.postAtTime(new ReconnectRunnable(this), SystemClock.uptimeMillis() + delayMillis);
    }

    public final void resetPassword(CommandCallback target) {

        ServiceClient ss = ServiceClient.getInstance();
        Handler handler = target.getHandler();
        ResetPasswordTask rh = new ResetPasswordTask(this, handler, "reset password", new Object[]{target});

        // Send request to HA cloud
        try {
            ss.sendRequest(Command.RESET_PASSWORD.getName(), rh, new JSONObject());
        } catch (UnsupportedEncodingException e) {
            target.fail(104);
        }
    }

    public final void getManagers(ManagerListCallback target) {

        // Fetch managers from HA cloud
        ServiceClient ss = ServiceClient.getInstance();
        Handler handler = target.getHandler();
        GetManagersTask rh = new GetManagersTask(this, handler, "reset password", new Object[]{target});

        // Send request to HA cloud
        ss.queueRequest(Command.GET_MANAGERS.getName(), rh);
    }

    public final void destroyManager(String sessionId, ApiCallback target) {

        // Remove the manager from HA cloud
        ServiceClient ss = ServiceClient.getInstance();
        Handler handler = target.getHandler();
        DestroyManagerTask rh = new DestroyManagerTask(this, handler, "reset password", new Object[]{target});

        // Send request to HA cloud
        ss.sendRequest(Command.DESTROY_MANAGER.forManager(sessionId), rh);
    }

    public final void resetDefault(ApiCallback target) {

        ServiceClient ss = ServiceClient.getInstance();
        Handler handler = target.getHandler();
        ResetDefaultTask rh = new ResetDefaultTask(this, handler, "reset default", new Object[]{target});

        // Send request to HA cloud
        try {
            ss.sendRequest(Command.RESET_DEFAULT.getName(), rh, new JSONObject());
        } catch (UnsupportedEncodingException e) {
            target.fail(104);
        }
    }

    public final void addListener(NetworkListener listener) {

        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public final EventDispatcher getEventDispatcher() {

        // Get service event dispatcher
        return dispatcher;
    }

    /**
     * Unlike disconnect(), nothing is rescheduled here. connect() does not restart the periodic
     * refresh; only disconnect() does.
     */
    public final void stop() {

        // Set flag
        this.active = false;

        // Close the message client
        if (this.messageClient != null) {
            this.messageClient.close();
            this.messageClient.setListener(null);
            this.messageClient = null;
        }

        // Stop retry
        this.listeners.clear();
        this.handler.removeCallbacksAndMessages(null);

        // Reset
        ServiceClient.clear();
    }

    // Constants

    /**
     * Interval in milliseconds between periodic service client refreshes.
     */
    private static final long PERIODIC_INTERVAL_MS = 15 * 1000;  // 15 seconds
    private final static String SERVICE_SET_ROUTE = "/serviceset";
}
