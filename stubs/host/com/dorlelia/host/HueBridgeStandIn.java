// Stand-in for a Hue bridge (a device): a loopback HTTP server answering what HueBridge asks, the
// bridge's public config (GET /api/config: bridgeid, modelid, swversion, apiversion), built from the
// values it is given. Any other call gets 404.
package com.dorlelia.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class HueBridgeStandIn {
    private final HttpServer http;
    private final JSONObject config;

    public HueBridgeStandIn(String bridgeId, String modelId, String swVersion, String apiVersion)
            throws IOException, JSONException {
        config = new JSONObject().put("bridgeid", bridgeId).put("modelid", modelId)
                .put("swversion", swVersion).put("apiversion", apiVersion);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address the app stores for this bridge (its "ip"). */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only GET /api/config is served; a real bridge also answers its other API paths instead
        // of 404, and listens on port 80 rather than a free loopback port.
        boolean found = "GET".equals(exchange.getRequestMethod()) && "/api/config".equals(exchange.getRequestURI().getPath());
        byte[] bytes = (found ? config.toString() : "").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(found ? 200 : 404, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public void stop() {
        http.stop(0);
    }
}
