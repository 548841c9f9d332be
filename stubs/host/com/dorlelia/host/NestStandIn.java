// Stand-in for the Nest API (a server that commands thermostats): runs the npm package
// firebase-server (stubs/host/firebase, installed there with npm ci when missing) on a loopback
// port, holding the given data and accepting the given access token, so that the app's own
// Firebase client talks to it. Its data is read and written over firebase-server's REST API.
package com.dorlelia.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class NestStandIn {
    private static final File DIR = new File("stubs/host/firebase");
    private final Process process;
    private final int port;

    public NestStandIn(String accessToken, JSONObject data) throws IOException, InterruptedException {
        if (!new File(DIR, "node_modules/firebase-server").isDirectory()
                && new ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(DIR).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0)
            throw new IOException("npm ci failed in " + DIR);
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        // The app's client reaches this server over plain http on a loopback port, whereas the
        // Nest API it imitates is served over HTTPS.
        process = new ProcessBuilder("node", "node_modules/firebase-server/bin/firebase-server.js", "-p", "" + port,
                "-a", "127.0.0.1", "-n", "127.0.0.1:" + port, "-e", "-s", accessToken, "-d", data.toString())
                .directory(DIR).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        do {
            if ((line = out.readLine()) == null)
                throw new IOException("firebase-server did not start");
        } while (!line.contains("Listening"));
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Points the app's fixed Nest root at this stand-in. */
    public void useForApp() {
        System.setProperty("haf.nest.url", url());
    }

    /** The JSON held at a path, e.g. "devices/thermostats/t1/hvac_mode". */
    public String get(String path) throws IOException {
        try (InputStream in = new URL(url() + "/" + path + ".json").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes JSON at a path, as the Nest side does when a device changes. */
    public void set(String path, String json) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(url() + "/" + path + ".json").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        put.getInputStream().close();
    }

    public void stop() {
        process.destroy();
    }
}
