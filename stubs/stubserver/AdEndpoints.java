// Stand-in server part: the ad SDK's server (policy, control cfg, event upload, crash upload) and the
// QB report SDK's server (device ids, activation, events). Policy and cfg come from data files;
// everything the app sends is kept in memory (see records()).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Ad server endpoints (paths as the SDK builds them on its own hosts):
 * <ul>
 * <li>GET /adsdk/api/control/v3/ads: {"code":1,"msg":"ok","data":"<Base64 of gzip(UTF-8 policy JSON)>"},
 * the policy JSON being data/ad_policy.json (read on every request).</li>
 * <li>GET /adsdk/api/control/cfg: {"code":1,"msg":"ok","data":{"params":{...}}}, params from
 * data/ad_control_cfg.json ({} when absent).</li>
 * <li>POST /sdkdata/api/event/up {"events":[{...},...]}: kept in events().</li>
 * <li>POST /adsdk/api/crash/post {"crashInfo":"【...】", common params}: kept in crashes().</li>
 * <li>POST /qbreport/api/device: {"code":1,"data":{"did":..,"qid":..}} (made from pkg+androidId).</li>
 * <li>POST /qbreport/api/active: {"code":1,"data":{"activateTime":<first activation ms>}}.</li>
 * <li>POST /qbreport/api/event {"events":[...]}: kept in reports().</li>
 * <li>GET /stub/ad/records: everything kept, as JSON.</li>
 * </ul>
 * Every request to these paths (method, path, query, headers) is kept in requests().
 */
public final class AdEndpoints {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final List<Map<String, Object>> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> CRASHES = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> DEVICES = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Long> ACTIVATIONS = new ConcurrentHashMap<>();

    private static volatile File dataDir;

    private AdEndpoints() {
    }

    public static void install(HttpServer server, File dir) {
        dataDir = dir;
        server.createContext("/adsdk/api/control/v3/ads", ex -> handle(ex, "GET", AdEndpoints::policy));
        server.createContext("/adsdk/api/control/cfg", ex -> handle(ex, "GET", AdEndpoints::controlCfg));
        server.createContext("/sdkdata/api/event/up", ex -> handle(ex, "POST", AdEndpoints::eventUp));
        server.createContext("/adsdk/api/crash/post", ex -> handle(ex, "POST", AdEndpoints::crash));
        server.createContext("/qbreport/api/device", ex -> handle(ex, "POST", AdEndpoints::device));
        server.createContext("/qbreport/api/active", ex -> handle(ex, "POST", AdEndpoints::active));
        server.createContext("/qbreport/api/event", ex -> handle(ex, "POST", AdEndpoints::reportEvent));
        server.createContext("/stub/ad/records", ex -> handle(ex, "GET", req -> GSON.toJson(records())));
    }

    // ---- records (for tests and the start command) ----

    public static List<Map<String, Object>> requests() {
        return copy(REQUESTS);
    }

    /** Ad SDK events (/sdkdata/api/event/up), one map per event. */
    public static List<Map<String, Object>> events() {
        return copy(EVENTS);
    }

    /** Crash uploads, one map per upload. */
    public static List<Map<String, Object>> crashes() {
        return copy(CRASHES);
    }

    /** Report SDK events (/qbreport/api/event), one map per event. */
    public static List<Map<String, Object>> reports() {
        return copy(REPORTS);
    }

    public static Map<String, Object> records() {
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("requests", requests());
        all.put("events", events());
        all.put("crashes", crashes());
        all.put("reports", reports());
        all.put("devices", copy(DEVICES));
        all.put("activations", new LinkedHashMap<>(ACTIVATIONS));
        return all;
    }

    public static void clear() {
        REQUESTS.clear();
        EVENTS.clear();
        CRASHES.clear();
        REPORTS.clear();
        DEVICES.clear();
        ACTIVATIONS.clear();
    }

    // ---- handlers ----

    private static final class Request {
        String method;
        String path;
        Map<String, String> query;
        Map<String, String> headers;
        String body;

        JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private interface Handler {
        /** The reply body (JSON text). */
        String reply(Request request) throws Exception;
    }

    private static void handle(HttpExchange ex, String method, Handler handler) throws IOException {
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.query = parseQuery(ex.getRequestURI().getRawQuery());
            req.headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    req.headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("method", req.method);
            rec.put("path", req.path);
            rec.put("query", req.query);
            rec.put("headers", req.headers);
            rec.put("time", System.currentTimeMillis());
            REQUESTS.add(rec);
            if (!method.equalsIgnoreCase(req.method)) {
                send(ex, 405, "{\"code\":0,\"msg\":\"method not allowed\"}");
                return;
            }
            send(ex, 200, handler.reply(req));
        } catch (Exception e) {
            send(ex, 500, "{\"code\":0,\"msg\":" + GSON.toJson(String.valueOf(e.getMessage())) + "}");
        }
    }

    private static String policy(Request req) throws Exception {
        File f = new File(dataDir, "ad_policy.json");
        if (!f.isFile()) {
            return ok(null, "no policy");
        }
        String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        // Checked here, so a broken data file shows as a server error and not as bad SDK data.
        JsonParser.parseString(json);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        String data = Base64.getEncoder().encodeToString(out.toByteArray());
        return "{\"code\":1,\"msg\":\"ok\",\"data\":" + GSON.toJson(data) + "}";
    }

    private static String controlCfg(Request req) throws Exception {
        File f = new File(dataDir, "ad_control_cfg.json");
        JsonObject data = new JsonObject();
        if (f.isFile()) {
            data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!data.has("params")) {
            data.add("params", new JsonObject());
        }
        return "{\"code\":1,\"msg\":\"ok\",\"data\":" + GSON.toJson(data) + "}";
    }

    private static String eventUp(Request req) {
        JsonObject body = req.json();
        int n = 0;
        if (body.has("events") && body.get("events").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("events")) {
                EVENTS.add(toMap(e));
                n++;
            }
        }
        return ok(null, "received " + n);
    }

    private static String crash(Request req) {
        Map<String, Object> rec = toMap(req.json());
        rec.put("receivedAt", System.currentTimeMillis());
        CRASHES.add(rec);
        return ok(null, "ok");
    }

    private static String device(Request req) throws Exception {
        JsonObject body = req.json();
        String pkg = str(body, "pkg");
        String androidId = str(body, "androidId");
        String seed = pkg + "|" + androidId;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("did", "did" + hex(seed).substring(0, 24));
        data.put("qid", "qid" + hex("qid|" + seed).substring(0, 24));
        Map<String, Object> rec = toMap(body);
        rec.putAll(data);
        DEVICES.add(rec);
        return ok(data, "ok");
    }

    private static String active(Request req) {
        JsonObject body = req.json();
        String key = str(body, "did");
        if (key.isEmpty()) {
            key = str(body, "pkg") + "|" + str(body, "androidId");
        }
        long time = ACTIVATIONS.computeIfAbsent(key, k -> System.currentTimeMillis());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activateTime", time);
        return ok(data, "ok");
    }

    private static String reportEvent(Request req) {
        JsonObject body = req.json();
        int n = 0;
        if (body.has("events") && body.get("events").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("events")) {
                Map<String, Object> m = toMap(e);
                if (body.has("pkg")) {
                    m.put("pkg", body.get("pkg").getAsString());
                }
                REPORTS.add(m);
                n++;
            }
        }
        return ok(null, "received " + n);
    }

    // ---- helpers ----

    private static String ok(Object data, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 1);
        r.put("msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return GSON.toJson(r);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            return new LinkedHashMap<>();
        }
        return GSON.fromJson(e, LinkedHashMap.class);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
