package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub backend standing in for https://backend.example, which no machine here reaches. It serves
 * the app's request paths on 127.0.0.1 and computes each answer from data.json beside it and from
 * the state it keeps per deviceID: credit, push player id and orders.
 */
public class StubBackend implements HttpHandler {
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Float> credits = new HashMap<>();
    private final Map<String, String> playerIds = new HashMap<>();
    public final List<String> orders = new ArrayList<>();

    private StubBackend(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StubBackend start(int port, String dataFile) throws IOException {
        return new StubBackend(port, dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream body = exchange.getRequestBody()) {
            params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
        }
        JsonElement reply = answer(exchange.getRequestURI().getPath(), params);
        byte[] bytes = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonElement answer(String path, Map<String, String> params) {
        String device = params.getOrDefault("deviceID", "");
        switch (path) {
            case "/calleza/api/index.php": {
                JsonObject config = data.getAsJsonObject("config").deepCopy();
                config.addProperty("credit", credit(device));
                return config;
            }
            case "/calleza/api/user.php":
                playerIds.put(device, params.getOrDefault("player_id", ""));
                return profile(params.get("uname"));
            case "/app/api/user.php":
                return profile(params.get("uname"));
            case "/calleza/api/packages.php":
                return list("packages");
            case "/calleza/api/credits.php":
                return list("credits");
            case "/calleza/api/credit.php":
                if ("reward".equals(params.get("method"))) {
                    credits.put(device, credit(device) + data.get("reward").getAsFloat());
                    return result(true, device, "You earned " + data.get("reward").getAsString() + " credits");
                }
                return result(false, device, "The purchase could not be verified");
            case "/calleza/api/order+v2.php":
                for (JsonElement item : data.getAsJsonArray("packages")) {
                    JsonObject product = item.getAsJsonObject();
                    if (product.get("id").getAsString().equals(params.get("product_id"))) {
                        float price = product.get("credit").getAsFloat();
                        if (credit(device) < price) {
                            return result(false, device, "Not enough credit");
                        }
                        credits.put(device, credit(device) - price);
                        orders.add(device + " " + params.get("product_id") + " " + params.get("url"));
                        return result(true, device, "Your order has been received");
                    }
                }
                return result(false, device, "Unknown package");
            default:
                return null;
        }
    }

    private float credit(String device) {
        return credits.getOrDefault(device, data.getAsJsonObject("config").get("credit").getAsFloat());
    }

    private JsonElement profile(String username) {
        return username == null ? null : data.getAsJsonObject("users").get(username);
    }

    private JsonObject list(String key) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.add(key, data.getAsJsonArray(key));
        return reply;
    }

    private JsonObject result(boolean result, String device, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("credit", credit(device));
        reply.addProperty("message", message);
        return reply;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
