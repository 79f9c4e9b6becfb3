/*
 * A stand-in for the school portal, which can't be reached here: it answers the paths in
 * portal-api.md from what it holds in memory. Tests start it on a free port and point the app
 * at it with the system property portal.url.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HttpServer on a loopback port picked by the system sends every /api/ request through one
 * synchronized handler, which parses the JSON body, refuses bodies without a token and dispatches
 * on the lowercased path after the /api/ prefix. Events live in a map keyed by a counter that each
 * add raises, message and event statuses share one map keyed by kind plus id, and a path that
 * nothing matches gets a 404.
 */
public class PortalStub {

    private final HttpServer server;
    private final Map<Integer, JSONObject> events = new HashMap<>();
    private final Map<String, String> statuses = new HashMap<>();
    private int lastId;

    public PortalStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(5).toLowerCase();
        int code = 200;
        String answer;
        try {
            JSONObject body = new JSONObject(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject json = body.optString("token").isEmpty() ? error("missing token")
                                                                : answer(path, body);
            if (json == null) {
                code = 404;
                json = error("unknown path " + path);
            }
            answer = json.toString();
        } catch (JSONException e) {
            answer = "{\"error\": " + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        if (path.startsWith("comunicacao/")) {
            return status(path, "message", body.getInt("messageId"), body);
        }
        if (path.endsWith("adicionarevento")) {
            JSONObject event = body.getJSONObject("event").put("id", ++lastId);
            events.put(lastId, event);
            return list(event);
        }
        int id = body.has("event") ? body.getJSONObject("event").getInt("id")
                                   : Integer.parseInt(body.getString("eventId"));
        JSONObject event = events.get(id);
        if (event == null) {
            return error("no event " + id);
        }
        switch (path) {
            case "agenda/editarevento":
                events.put(id, body.getJSONObject("event"));
                return list(body.getJSONObject("event"));
            case "agenda/excluirevento":
                return list(events.remove(id));
            case "agenda/buscardetalhesevento":
                return event;
            default:
                return status(path, "event", id, body);
        }
    }

    // Answers BuscarStatus* with the held status and keeps the one that AtualizarStatus* sends.
    private JSONObject status(String path, String kind, int id, JSONObject body)
            throws JSONException {
        String key = kind + id;
        if (path.contains("/buscarstatus")) {
            return new JSONObject().put("status", statuses.getOrDefault(key, ""));
        }
        if (path.contains("/atualizarstatus")) {
            statuses.put(key, body.getString("status"));
            return new JSONObject().put("item", new JSONObject().put("id", id)
                                                               .put("status", statuses.get(key)));
        }
        return null;
    }

    private static JSONObject list(JSONObject event) throws JSONException {
        return new JSONObject().put("events", new JSONArray().put(event));
    }

    private static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("error", text);
    }
}
