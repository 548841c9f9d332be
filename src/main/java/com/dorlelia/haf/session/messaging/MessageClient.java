/*
 * Runs the message-server handshake and read loop on a background thread started by connect. The
 * socket, session id and closed flag are volatile fields shared with close and getSessionId. talk
 * sends the token line, waits for the session reply, completes the callback, announces the
 * connection, then passes each pushed JSON line to the listener until the stream ends. The
 * callback fails with 104 when no session id arrived. After a session, a dropped link reports
 * onClosed unless close set the flag first.
 */
package com.dorlelia.haf.session.messaging;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.MessageClientListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link to the message server: one JSON object per line over TCP. The client first sends
 * {"token": channel token, "module": module token}; the server answers {"session": id}, then
 * pushes commands, each handed to the listener.
 */
public final class MessageClient {
    private volatile MessageClientListener listener;
    private volatile Socket socket;
    private volatile boolean closed;
    private volatile String sessionId;

    public final void setListener(MessageClientListener listener) {
        this.listener = listener;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    /** Connects on its own thread; the callback succeeds once the server has given a session id. */
    public final void connect(final String host, final int port, final String channelToken, final String moduleToken, final ApiCallback callback) {
        new Thread("message client") {
            @Override
            public void run() {
                talk(host, port, channelToken, moduleToken, callback);
            }
        }.start();
    }

    /**
     * setListener must be called before the session reply arrives, because the listener is used
     * here without a null check.
     */
    final void talk(String host, int port, String channelToken, String moduleToken, ApiCallback callback) {
        try {
            this.socket = new Socket(host, port);
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream()));
            writer.write(new JSONObject().put("token", channelToken).put("module", moduleToken).toString());
            writer.newLine();
            writer.flush();
            String line = reader.readLine();
            if (line == null)
                throw new IOException("close connection");
            // getString throws JSONException when the reply has no "session". That leaves
            // sessionId null, so the method ends in callback.fail.
            this.sessionId = new JSONObject(line).getString("session");
            callback.complete();
            this.listener.onConnected((InetSocketAddress) this.socket.getRemoteSocketAddress());
            while ((line = reader.readLine()) != null) {
                try {
                    this.listener.onMessage(new JSONObject(line));
                } catch (JSONException e) {
                    // skip lines that are not JSON objects
                }
            }
        } catch (IOException | JSONException e) {
            // reported below
        }
        // close shuts the socket, which ends readLine with an IOException. The closed flag keeps
        // that end from being reported as onClosed.
        if (this.sessionId == null)
            callback.fail(104);
        else if (!this.closed)
            this.listener.onClosed();
    }

    /** Closes the link; a closed client reports nothing more. */
    public final void close() {
        this.closed = true;
        try {
            if (this.socket != null)
                this.socket.close();
        } catch (IOException ignored) {
        }
    }
}
