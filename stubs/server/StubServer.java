/*
 * Stand-in for the app's outside servers, for trying the app on this machine (loopback only):
 *   GET  /config.json         the main remote config (config.json beside this file; each ${server}
 *                             in it becomes the address the request came to, so its URLs point here)
 *   POST /play/b2c/v1/auth    the OneStream portal login: checks username/password against users.txt
 *                             and answers {"auth_token", "exp"} with that user's expiry, or 401
 *   POST /cloud/recent_fav    the cloud favourite / default-play sync: records each post
 *   POST /online/add_playlist the online account's add-playlist call: records the playlist
 *   GET  /cloud/recent_fav, GET /online/add_playlist   what has been recorded, as JSON
 *
 * Run: java stubs/server/StubServer.java [port] [directory of config.json and users.txt]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    private static Path dir;
    private static final List<Map<String, String>> favouritePosts = new ArrayList<>();
    private static final List<Map<String, String>> playlistPosts = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        dir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config.json", StubServer::config);
        server.createContext("/play/b2c/v1/auth", StubServer::auth);
        server.createContext("/cloud/recent_fav", exchange -> record(exchange, favouritePosts));
        server.createContext("/online/add_playlist", exchange -> record(exchange, playlistPosts));
        server.start();
        System.out.println("Stand-in server on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
    }

    private static void config(HttpExchange exchange) throws IOException {
        String json = new String(Files.readAllBytes(dir.resolve("config.json")), StandardCharsets.UTF_8);
        send(exchange, 200, json.replace("${server}", "http://" + exchange.getRequestHeaders().getFirst("Host")));
    }

    /** users.txt: one user a line, "username password expiry" (expiry as yyyy-MM-ddTHH:mm:ss, UTC). */
    private static void auth(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        Map<String, String> form = readForm(exchange);
        for (String line : Files.readAllLines(dir.resolve("users.txt"), StandardCharsets.UTF_8)) {
            String[] user = line.trim().split("\\s+");
            if (user.length == 3 && !line.startsWith("#") && user[0].equals(form.get("username"))
                    && user[1].equals(form.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                send(exchange, 200, "{\"auth_token\":\"" + token + "\",\"exp\":\"" + user[2] + ".000000Z\"}");
                return;
            }
        }
        send(exchange, 401, "{\"error\":\"Invalid username or password\"}");
    }

    /** A POST is recorded and answered with its status; a GET lists what has been recorded. */
    private static void record(HttpExchange exchange, List<Map<String, String>> posts) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            StringBuilder json = new StringBuilder("[");
            synchronized (posts) {
                for (Map<String, String> post : posts) {
                    json.append(json.length() > 1 ? "," : "").append(toJson(post));
                }
            }
            send(exchange, 200, json.append("]").toString());
            return;
        }
        Map<String, String> form = readForm(exchange);
        synchronized (posts) {
            posts.add(form);
        }
        System.out.println(exchange.getRequestURI().getPath() + " <- " + toJson(form));
        String status = "del".equals(form.get("reqtype")) ? "removed" : "added";
        send(exchange, 200, "{\"error\":false,\"status\":\"" + status + "\"}");
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String toJson(Map<String, String> map) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }
}
