package modrinth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Modrinth's API on this machine: {@code GET /v2/project/<slug>/version} answers the
 * versions of that project in the data file (a JSON object of slug to version list) whose
 * {@code game_versions} and {@code loaders} hold one of the requested ones; 404 for an unknown
 * project. Arguments: port, data file.
 */
public final class ModrinthServer {
    private ModrinthServer() {
    }

    public static void main(String[] args) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(args[1]))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v2/project/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("Modrinth stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange, JsonObject data) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // "", "v2", "project", slug, "version"
        if (path.length != 5 || !path[4].equals("version") || !data.has(path[3])) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }
        Map<String, JsonArray> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                query.put(kv[0], JsonParser.parseString(URLDecoder.decode(kv[1], StandardCharsets.UTF_8)).getAsJsonArray());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement version : data.getAsJsonArray(path[3])) {
            JsonObject v = version.getAsJsonObject();
            if (matches(v, "game_versions", query) && matches(v, "loaders", query)) out.add(v);
        }
        send(exchange, 200, out.toString());
    }

    /** No filter passes all; otherwise the version must list one of the wanted values. */
    private static boolean matches(JsonObject version, String field, Map<String, JsonArray> query) {
        JsonArray wanted = query.get(field);
        if (wanted == null) return true;
        for (JsonElement w : wanted) {
            if (version.getAsJsonArray(field).contains(w)) return true;
        }
        return false;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
