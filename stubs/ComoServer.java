/*
 * Stand-in for the game's data server, which can't be had here; it is not that server. It serves
 * the games and sense-creation suggestions in data.json beside it, hands each entry to a uuid only
 * once, keeps what each uuid posts, and counts one point for each game that uuid solved. It
 * listens on loopback only.
 *
 * Run alone (org.json comes from the android-all jar that the build fetched):
 *   java -cp ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar stubs/ComoServer.java [port] [data file]
 */
package stubs;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComoServer {
    private final HttpServer server;
    private final JSONArray games;
    private final JSONArray senseCreations;
    /** Per uuid: the entries already handed out, as "game 3" or "sense_creation 201". */
    private final Map<String, Set<String>> handed = new HashMap<>();
    /** Per uuid: {"games": {id: performance}, "sense_creations": {id: input}, "user": prefs}. */
    private final Map<String, JSONObject> posted = new HashMap<>();

    public ComoServer(int port, Path data) throws IOException, JSONException {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        games = all.getJSONArray("games");
        senseCreations = all.getJSONArray("sense_creations");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/como-app/v2/data", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ComoServer server = new ComoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/data.json"));
        System.out.println("Stand-in data server on " + server.address());
    }

    /** Scheme, host and port, as the app's como.server setting takes it. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the uuid has posted so far, or null. */
    public synchronized JSONObject posted(String uuid) {
        return posted.get(uuid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                reply = post(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else {
                reply = get(query(exchange.getRequestURI().getRawQuery()));
            }
        } catch (JSONException | NullPointerException e) {
            status = 400;
            reply = "bad request: " + e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private String get(Map<String, String> params) throws JSONException {
        String uuid = params.get("uuid");
        Set<String> seen = handed.computeIfAbsent(uuid, k -> new HashSet<>());
        JSONObject reply = new JSONObject();
        reply.put("games", pick(games, "game", seen, params.get("lemma"), params.get("sense")));
        reply.put("sense_creations", pick(senseCreations, "sense_creation", seen, params.get("lemma"), null));
        int points = 0;
        JSONObject user = posted.get(uuid);
        if (user != null) {
            JSONObject performances = user.getJSONObject("games");
            Iterator<String> ids = performances.keys();
            while (ids.hasNext()) {
                points += performances.getJSONObject(ids.next()).optBoolean("solved") ? 1 : 0;
            }
        }
        reply.put("user", new JSONObject().put("points", points));
        return reply.toString();
    }

    /** Entries in the asked languages (any sense language when sense is null) not yet handed to this uuid. */
    private static JSONArray pick(JSONArray entries, String kind, Set<String> seen, String lemma, String sense) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject data = entry.getJSONObject("data");
            boolean inLanguages = data.getJSONObject("lemma").getString("xml:lang").equals(lemma)
                    && (sense == null || data.getJSONObject("sense").getString("xml:lang").equals(sense));
            if (inLanguages && seen.add(kind + " " + entry.getInt("id"))) {
                out.put(entry);
            }
        }
        return out;
    }

    private String post(JSONObject body) throws JSONException {
        JSONObject user = posted.get(body.getString("id"));
        if (user == null) {
            user = new JSONObject().put("games", new JSONObject()).put("sense_creations", new JSONObject());
            posted.put(body.getString("id"), user);
        }
        keep(body.getJSONArray("gameData"), user.getJSONObject("games"));
        keep(body.getJSONArray("senseCreationData"), user.getJSONObject("sense_creations"));
        user.put("user", body.getJSONObject("user"));
        return "ok";
    }

    private static void keep(JSONArray entries, JSONObject byId) throws JSONException {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            byId.put(String.valueOf(entry.getInt("id")), entry);
        }
    }
}
