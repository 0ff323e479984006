/*
 * Stand-in for the game's level server (a game's server, not on these machines). It serves, on
 * 127.0.0.1, GET /pack?project_id= (the project's packs, from packs.json), GET
 * /level?project_id=&pack_id= (the pack's levels, from levels.json, with each picture's url made
 * absolute against this server) and GET /pictures/NAME (the pictures beside the data). The data is
 * read from stubs/levelserver under the working directory, the project root.
 */
package levelserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class LevelServer {

    private static final Path DATA = Paths.get("stubs", "levelserver");

    private HttpServer server;
    private String baseUrl;

    /** Starts on the given port (0: any free port); returns the base URL, http://127.0.0.1:PORT. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/pack", exchange -> {
            Map<String, String> query = query(exchange);
            sendJson(exchange, select("packs.json", query, "project_id"));
        });
        server.createContext("/level", exchange -> {
            Map<String, String> query = query(exchange);
            JsonArray levels = select("levels.json", query, "project_id", "pack_id");
            for (JsonElement level : levels) {
                for (JsonElement image : level.getAsJsonObject().getAsJsonArray("images")) {
                    JsonObject picture = image.getAsJsonObject();
                    picture.addProperty("url", baseUrl + "/" + picture.get("url").getAsString());
                }
            }
            sendJson(exchange, levels);
        });
        server.createContext("/pictures/", exchange -> {
            Path pictures = DATA.resolve("pictures");
            String name = exchange.getRequestURI().getPath().substring("/pictures/".length());
            Path file = pictures.resolve(name).normalize();
            if (!pictures.equals(file.getParent()) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, "image/jpeg", Files.readAllBytes(file));
        });
        server.start();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The entries of a data file whose given fields equal the query's values of the same names. */
    private static JsonArray select(String fileName, Map<String, String> query, String... fields)
            throws IOException {
        byte[] data = Files.readAllBytes(DATA.resolve(fileName));
        String text = new String(data, StandardCharsets.UTF_8);
        JsonArray result = new JsonArray();
        for (JsonElement entry : new Gson().fromJson(text, JsonArray.class)) {
            boolean matches = true;
            for (String field : fields) {
                String value = entry.getAsJsonObject().get(field).getAsString();
                matches &= value.equals(query.get(field));
            }
            if (matches) result.add(entry);
        }
        return result;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void sendJson(HttpExchange exchange, JsonArray body) throws IOException {
        byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, "application/json; charset=utf-8", json);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server by hand from the project root: LevelServer [port], default any free port. */
    public static void main(String[] args) throws IOException {
        String url = new LevelServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Level server at " + url);
    }
}
