/*
 * Stand-in for the app's backend (the vpn-service and backend hosts), run by the start and the
 * tests, not part of the app. A JDK HttpServer on 127.0.0.1 that answers POST /api?act=... with
 * {"status":200,"code":0,"result":...} from data.json: init gives the config, get&type=1|2 the lines
 * of that type, connect the line whose id the body names, feedback and adlog record the body.
 * Unknown acts get HTTP 404. Every line's proxy_address and ports are those given to the
 * constructor, so they point at the SOCKS5 server (microsocks) of the run.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    /** The "status" every reply carries; tests may change it. */
    public int status = 200;
    /** The init config; tests may change its switches. */
    public JSONObject config;
    /** The lines, each with its "type" (2 free, 1 VIP), proxy_address and ports filled in. */
    public final List<JSONObject> lines = new CopyOnWriteArrayList<>();
    /** Bodies received by act=feedback and act=adlog, in order. */
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    public final List<JSONObject> adlogs = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    /** Loads /backend/data.json from the class path. */
    public BackendServer(int port, String proxyAddress, int proxyPort) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(readData());
            config = data.getJSONObject("config");
            JSONArray array = data.getJSONArray("lines");
            for (int i = 0; i < array.length(); i++) {
                JSONObject line = array.getJSONObject(i);
                line.put("proxy_address", proxyAddress);
                line.put("ports", proxyPort);
                lines.add(line);
            }
        } catch (JSONException e) {
            throw new IOException("bad data.json", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    private static String readData() throws IOException {
        try (InputStream stream = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the app's api.origin setting. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public String proxyUser() {
        return lines.get(0).optString("username");
    }

    public String proxyPassword() {
        return lines.get(0).optString("password");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject reply = new JSONObject().put("status", status).put("code", 0);
            String act = String.valueOf(query.get("act"));
            switch (act) {
                case "init":
                    reply.put("result", config);
                    break;
                case "get":
                    JSONArray result = new JSONArray();
                    for (JSONObject line : lines) {
                        if (String.valueOf(line.optInt("type")).equals(query.get("type"))) {
                            result.put(publicLine(line));
                        }
                    }
                    reply.put("result", result);
                    break;
                case "connect":
                    for (JSONObject line : lines) {
                        if (body.has("id") && line.optInt("id") == body.optInt("id")) {
                            reply.put("result", publicLine(line));
                        }
                    }
                    break;
                case "feedback":
                case "adlog":
                    (act.equals("feedback") ? feedback : adlogs).add(body);
                    System.out.println("backend: " + act + " " + body);
                    reply.put("result", new JSONObject());
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** The line as the app sees it: without the file's "type". */
    private static JSONObject publicLine(JSONObject line) throws JSONException {
        JSONObject copy = new JSONObject(line.toString());
        copy.remove("type");
        return copy;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
