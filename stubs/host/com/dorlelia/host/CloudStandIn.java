// Stand-in for the cloud (a server that commands other machines): one loopback HTTP server for the
// directory (/serviceset), the service REST calls of session.Command and the update check
// (/version), plus the message server, through which a test or the host pushes commands. It keeps
// what the app uploads (config, devices, component states) and serves it back.
package com.dorlelia.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudStandIn implements HttpHandler {
    private final HttpServer http;
    private final ServerSocket messageServer;
    private final ArrayList<Socket> clients = new ArrayList<>();
    private final String channelToken = UUID.randomUUID().toString();
    /** What the update check answers: current version, minimum version, download URL. */
    public volatile String currentVersion = "1.0.0", minimumVersion = "1.0.0", downloadUrl = "";
    /** The lowest app version the channel accepts; empty accepts any. */
    public volatile String requiredVersion = "";
    /** How many of the next message-server sessions to refuse, as a server that is down would. */
    public volatile int refuse;
    private String config = encode("{}");
    private String password;
    private final JSONObject devices = new JSONObject();
    private final JSONObject managers = new JSONObject();
    private final JSONObject held = new JSONObject();
    private int sessions;

    public CloudStandIn() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this);
        http.start();
        messageServer = new ServerSocket(0, 50, loopback);
        Thread accept = new Thread(this::acceptClients, "cloud message server");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's fixed cloud hosts at this stand-in. */
    public void useForApp() {
        System.setProperty("haf.directory.url", url());
        System.setProperty("haf.service.scheme", "http://");
        System.setProperty("haf.update.url", url());
    }

    public void stop() {
        http.stop(0);
        drop();
        try {
            messageServer.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized void addManager(String id, String nickname, boolean connected) throws JSONException {
        managers.put(id, new JSONObject().put("id", id).put("nickname", nickname)
                .put("connected", connected).put("last_seen", System.currentTimeMillis()));
    }

    /** Sends one command to every connected message client. */
    public synchronized void push(JSONObject command) throws IOException {
        for (Socket client : clients) {
            OutputStream out = client.getOutputStream();
            out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Drops every message client, as a server restart would. */
    public synchronized void drop() {
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    /** Number of message-server sessions opened so far. */
    public synchronized int sessions() {
        return sessions;
    }

    /** Holds a config for the app to load, as if it had saved it. */
    public synchronized void setConfig(JSONObject config) {
        this.config = encode(config.toString());
    }

    /** The config the app saved last, decoded. */
    public synchronized JSONObject config() throws JSONException {
        return new JSONObject(decode(config));
    }

    /** A copy of everything the cloud holds now. */
    public synchronized JSONObject show() {
        try {
            return new JSONObject(new JSONObject().put("config", config()).put("devices", devices).put("managers", managers)
                    .put("held", held).put("password", password).put("sessions", sessions)
                    .put("connected", clients.size()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptClients() {
        while (!messageServer.isClosed()) {
            try {
                final Socket client = messageServer.accept();
                Thread reader = new Thread(() -> serve(client), "cloud message client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String hello = in.readLine();
            synchronized (this) {
                if (refuse > 0 || hello == null || !channelToken.equals(new JSONObject(hello).optString("token"))) {
                    refuse = Math.max(0, refuse - 1);
                    client.close();
                    return;
                }
                sessions++;
                new PrintWriter(client.getOutputStream(), true).println(new JSONObject().put("session", "session-" + sessions));
                clients.add(client);
            }
            while (in.readLine() != null) {
                // the app sends nothing after its hello
            }
        } catch (IOException | JSONException ignored) {
        }
        synchronized (this) {
            clients.remove(client);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply = "{}";
        int status = 404;
        try {
            synchronized (this) {
                JSONObject answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().split("/"),
                        body.isEmpty() ? new JSONObject() : new JSONObject(body));
                if (answer != null) {
                    reply = answer.toString();
                    status = 200;
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The reply to one call, or null for 404. Ids (every second path part) match "_". */
    private JSONObject answer(String method, String[] path, JSONObject body) throws JSONException {
        StringBuilder call = new StringBuilder(method).append(' ');
        for (int i = 1; i < path.length; i++)
            call.append('/').append(i % 2 == 0 ? "_" : path[i]);
        switch (call.toString()) {
            case "GET /serviceset":
                return new JSONObject().put("ss", "127.0.0.1:" + http.getAddress().getPort());
            case "GET /version":
                return new JSONObject().put("cver", currentVersion).put("mver", minimumVersion).put("ccurl", downloadUrl);
            case "POST /channel":
                return new JSONObject().put("host", "127.0.0.1").put("port", messageServer.getLocalPort())
                        .put("token", channelToken).put("required_version", requiredVersion).put("base_url", url());
            case "GET /config":
                return new JSONObject().put("cfg", config).put("nopw", password == null);
            case "PUT /config":
                config = body.getJSONObject("coordinator").getString("cfg");
                return new JSONObject();
            case "POST /password":
                password = String.format("%06d", (int) (Math.random() * 1000000));
                return new JSONObject().put("coordinator", new JSONObject().put("password", password));
            case "GET /managers":
                return new JSONObject().put("managers", values(managers));
            case "DELETE /managers/_":
                return managers.remove(path[2]) == null ? null : new JSONObject();
            case "POST /reset":
                config = encode("{}");
                password = null;
                clear(devices);
                return new JSONObject();
            case "GET /devices":
                return devices.length() == 0 ? null : new JSONObject().put("devices", values(devices));
            case "PUT /devices":
                clear(devices);
                JSONArray list = body.getJSONArray("devices");
                for (int i = 0; i < list.length(); i++)
                    devices.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
                return new JSONObject();
            case "POST /devices":
                devices.put(body.getJSONObject("device").getString("id"), body.getJSONObject("device"));
                return new JSONObject();
            case "PUT /devices/_":
                JSONObject device = devices.optJSONObject(path[2]);
                if (device == null)
                    devices.put(path[2], device = new JSONObject().put("id", path[2]));
                JSONObject changes = body.getJSONObject("device");
                // The app sends only the info keys that changed: they go into the stored info.
                if (changes.has("info") && device.has("info"))
                    merge(device.getJSONObject("info"), (JSONObject) changes.remove("info"));
                merge(device, changes);
                return new JSONObject();
            case "PUT /devices/_/components/_":
            case "POST /devices/_/components/_/kwh":
                return updateComponent(path[2], path[4], body.getJSONObject("component").getJSONObject("states"));
            case "DELETE /devices/_":
                return devices.remove(path[2]) == null ? null : new JSONObject();
            case "POST /unknown":
                held.append("unknown", body.get("device"));
                return new JSONObject();
            case "PUT /inclusion/_":
            case "PUT /exclusion/_":
                held.put(path[1], Integer.parseInt(path[2]));
                return new JSONObject();
            default:
                return null;
        }
    }

    private JSONObject updateComponent(String deviceId, String componentId, JSONObject states) throws JSONException {
        JSONObject device = devices.optJSONObject(deviceId);
        if (device == null)
            return null;
        if (!device.has("components"))
            device.put("components", new JSONArray());
        JSONArray components = device.getJSONArray("components");
        JSONObject component = null;
        for (int i = 0; i < components.length(); i++) {
            if (components.getJSONObject(i).optString("id").equals(componentId))
                component = components.getJSONObject(i);
        }
        if (component == null)
            components.put(component = new JSONObject().put("id", componentId).put("states", new JSONObject()));
        merge(component.getJSONObject("states"), states);
        return new JSONObject();
    }

    private static void merge(JSONObject stored, JSONObject changes) throws JSONException {
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            stored.put(key, changes.get(key));
        }
    }

    private static JSONArray values(JSONObject map) throws JSONException {
        JSONArray array = new JSONArray();
        for (Iterator<String> keys = map.keys(); keys.hasNext(); )
            array.put(map.get(keys.next()));
        return array;
    }

    private static void clear(JSONObject map) {
        ArrayList<String> keys = new ArrayList<>();
        map.keys().forEachRemaining(keys::add);
        for (String key : keys)
            map.remove(key);
    }

    /** Config as the app stores it: Base64 of zlib-deflated UTF-8 JSON. */
    private static String encode(String json) {
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished())
            out.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String decode(String cfg) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.getMimeDecoder().decode(cfg));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!inflater.finished())
                out.write(buffer, 0, inflater.inflate(buffer));
            inflater.end();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "{}";
        }
    }
}
