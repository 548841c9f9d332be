// Stand-in for a voice player (a device): a loopback TCP server speaking the player's protocol, one
// JSON object per line both ways ({"state":"on"|"off","track":n}). A request line sets its state and
// track, and it answers with its new state line, as the player reports what it plays; report() makes
// it report on its own, as when it is played or stopped by hand. It keeps every line it was sent.
package com.dorlelia.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoicePlayerStandIn {
    private final ServerSocket server;
    private final List<String> received = new ArrayList<>();
    private PrintWriter out;
    private String state = "off";
    private int track;

    public VoicePlayerStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::serve, "voice player stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                synchronized (this) {
                    out = new PrintWriter(client.getOutputStream(), true);
                }
                for (String line; (line = in.readLine()) != null; ) {
                    try {
                        JSONObject request = new JSONObject(line);
                        synchronized (this) {
                            received.add(line);
                            report(request.optString("state", state), request.optInt("track", track));
                        }
                    } catch (JSONException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
            synchronized (this) {
                out = null;
            }
        }
    }

    /** The player reports this state and track to the app, if the app is connected. */
    public synchronized void report(String state, int track) {
        this.state = state;
        this.track = track;
        if (out != null)
            out.println("{\"state\":" + JSONObject.quote(state) + ",\"track\":" + track + "}");
    }

    public synchronized boolean connected() {
        return out != null;
    }

    /** Every line the app sent, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }
}
