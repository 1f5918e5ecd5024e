// Stand-in server: the app's own API (login, config, user, categories, wallpapers, collections, downloads, logs, feedback, upgrade, products, unpaid orders) and placeholder media on 127.0.0.1, from the data files in stubs/stubserver/data and in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in for the app server. Paths and parameter names are those of the app's Retrofit
 * interfaces (app.api.main.MainApi, app.api.system.SystemApi), below the path of the app's base
 * URL ("/gqztbz-service/api/"). Every answer is the envelope {"code":200,"msg":"success","data":...};
 * a missing token header gives code 401, an unknown token code 403, bad input code 400, an unknown
 * id code 404. Media: /media/img/{id}_{small|mid|src}.png, /media/video/{id}.mp4, /media/3d/{id}.zip,
 * /media/apk/{version}.apk.
 */
public final class StubServer {
    /** Path of the app's base URL (https://www.backend.example/gqztbz-service/api/). */
    public static final String API_PREFIX = "/gqztbz-service/api/";
    /** Data files, relative to the project root (the working directory of tests). */
    public static final String DATA_DIR = "stubs/stubserver/data";

    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int TOKEN_LESS = 401;
    static final int TOKEN_INVALID = 403;
    static final int NOT_FOUND = 404;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();

    // data files
    private final JsonObject categories;
    private final List<JsonObject> wallpapers = new ArrayList<>();
    private final Map<String, JsonObject> wallpaperById = new HashMap<>();
    private final Map<String, String> groupOfCategory = new HashMap<>();
    private final JsonObject products;

    // in-memory state
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, JsonElement> configGroups = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
    private int userSeq;
    private int orderSeq;

    private StubServer(int port) throws IOException {
        dataDir = new File(DATA_DIR);
        categories = readJson("categories.json").getAsJsonObject();
        for (String group : categories.keySet()) {
            for (JsonElement c : categories.getAsJsonArray(group)) {
                groupOfCategory.put(c.getAsJsonObject().get("value").getAsString(), group);
            }
        }
        for (JsonElement e : readJson("wallpapers.json").getAsJsonArray()) {
            JsonObject w = e.getAsJsonObject();
            wallpapers.add(w);
            wallpaperById.put(w.get("id").getAsString(), w);
        }
        products = readJson("products.json").getAsJsonObject();
        registerRoutes();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        AdEndpoints.install(server, dataDir);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the value for the app.server setting. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Requests served so far: "METHOD path?query body" (body only for POST). */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /**
     * For tests only: marks an order paid, as the pay provider's notice would. A member product
     * makes its user a member; a wallpaper order unlocks that wallpaper. false if there is no such
     * unpaid order.
     */
    public synchronized boolean payOrder(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        if (o.wallpaperId != null) {
            o.user.bought.add(o.wallpaperId);
        } else {
            o.user.grantMember(o.productId);
        }
        return true;
    }

    /** Orders made so far, oldest first (orderNo). */
    public synchronized List<String> orderNumbers() {
        return new ArrayList<>(orders.keySet());
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        // user
        post("user/login", this::login);
        get("user/info", r -> userInfo(r.user()));
        post("ttdtbz/api/device/bindWx", this::bindWx);
        // config and system
        get("config/loadAppConfig", r -> appConfig());
        get("common/appUpgradeInfo", this::upgradeInfo);
        get("common/currentTimeMillis", r -> System.currentTimeMillis());
        get("sys/time", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("time", System.currentTimeMillis());
            return o;
        });
        post("device", r -> new JsonObject());
        post("device/boot", r -> new JsonObject());
        post("device/sync", r -> new JsonObject());
        get("adsdk/api/control/cfg", r -> readJson("app_ad_config.json"));
        // categories
        get("wallPaper/listCustomerWallPaperCategories", this::customerCategories);
        post("wallPaper/saveUserDynamicWallPaperCategory", this::saveCategories);
        get("wallPaper/categoryByType", r -> categoryList(r.param("type"), null));
        get("wallPaper/staticCategory", r -> categoryList("image_static_category", null));
        get("wallPaper/dynamicCategory", r -> categoryList("image_dynamic_category", null));
        // wallpapers
        get("wallPaper/pageByCategory", this::pageByCategory);
        post("wallPaper/collect", r -> {
            User u = r.user();
            String id = wallpaperId(r);
            u.collections.remove(id);
            u.collections.add(0, id);
            return new JsonObject();
        });
        post("wallPaper/removeCollect", r -> {
            User u = r.user();
            u.collections.remove(wallpaperId(r));
            return new JsonObject();
        });
        get("wallPaper/pageCollectByType", r -> page(r, r.user().collections, r.param("type")));
        get("wallPaper/pageCollectWallPaper", r -> page(r, r.user().collections, null));
        post("wallPaper/download/add", r -> {
            User u = r.user();
            String id = wallpaperId(r);
            u.downloads.remove(id);
            u.downloads.add(0, id);
            return new JsonObject();
        });
        get("wallPaper/download/page", r -> page(r, r.user().downloads, r.param("type")));
        post("wallPaper/setting/add", r -> {
            User u = r.user();
            String id = wallpaperId(r);
            u.settings.remove(id);
            u.settings.add(0, id);
            return new JsonObject();
        });
        post("log/saveImageEventLog", this::imageEvent);
        // feedback
        post("common/feedback", this::feedback);
        // products and orders
        get("product/list", r -> {
            JsonObject o = new JsonObject();
            o.add("list", products.getAsJsonArray("list"));
            return o;
        });
        get("flyer/getFlyerProduct", r -> products.getAsJsonObject("flyer"));
        post("order/placeOrder", this::placeOrder);
        post("ttdtbz/api/wallPaper/purchaseWallPaper", this::purchaseWallpaper);
        get("ttdtbz/api/wallPaper/getBuyWallPaperStatus", r -> r.user().bought.contains(r.param("wallPaperId")));
        get("ttdtbz/api/order/getOrderStatus", this::orderStatus);
    }

    private void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    private void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    private Object login(Req r) {
        JsonObject body = r.jsonObject();
        String did = str(body, "did");
        String qid = str(body, "qid");
        String key = did + "|" + qid;
        User u = usersByDevice.get(key);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(100000 + ++userSeq);
            u.did = did;
            u.qid = qid;
            u.nickname = "用户" + u.id;
            u.token = UUID.randomUUID().toString().replace("-", "");
            usersByDevice.put(key, u);
            usersByToken.put(u.token, u);
        }
        return userInfo(u);
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("did", u.did);
        o.addProperty("qid", u.qid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("token", u.token);
        o.addProperty("isPermanent", u.memberPermanent);
        o.add("memberInfo", u.memberInfo());
        return o;
    }

    private Object bindWx(Req r) {
        User u = r.user();
        JsonObject body = r.jsonObject();
        String openId = str(body, "openId");
        if (openId.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "缺少openId");
        }
        u.openId = openId;
        if (!str(body, "name").isEmpty()) {
            u.nickname = str(body, "name");
        }
        u.avatar = str(body, "avatarUrl");
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("token", u.token);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatarUrl", u.avatar);
        o.add("memberVip", u.memberInfo());
        return o;
    }

    /** For tests only: sets a group of the app config (JSON text), as the server's operator would. */
    public void setConfigGroup(String group, String json) {
        configGroups.put(group, JsonParser.parseString(json));
    }

    /** Map<String,String>: each top-level entry of app_config.json and the groups set, objects as JSON text. */
    private Object appConfig() {
        JsonObject file = readJson("app_config.json").getAsJsonObject();
        configGroups.forEach(file::add);
        JsonObject o = new JsonObject();
        for (String k : file.keySet()) {
            JsonElement v = file.get(k);
            o.addProperty(k, v.isJsonPrimitive() ? v.getAsString() : gson.toJson(v));
        }
        return o;
    }

    private Object upgradeInfo(Req r) {
        if (!"ANDROID".equalsIgnoreCase(r.param("appType"))) {
            throw new ApiError(BAD_REQUEST, "appType不支持");
        }
        JsonObject latest = readJson("upgrade.json").getAsJsonObject();
        String latestVersion = latest.get("appVersion").getAsString();
        JsonObject o = latest.deepCopy();
        o.addProperty("downloadUrl", r.base + "/media/apk/" + latestVersion + ".apk");
        o.addProperty("needUpdate", compareVersions(latestVersion, r.param("appVersion")) > 0);
        return o;
    }

    private Object customerCategories(Req r) {
        User u = r.optionalUser();
        JsonObject o = new JsonObject();
        for (String group : new String[]{"image_dynamic_category", "image_static_category"}) {
            o.add(group, categoryList(group, u == null ? null : u.chosenCategories.get(group)));
        }
        return o;
    }

    private JsonArray categoryList(String group, List<String> selected) {
        JsonArray out = new JsonArray();
        if (group == null || !categories.has(group)) {
            return out;
        }
        for (JsonElement e : categories.getAsJsonArray(group)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("selected", selected != null && selected.contains(c.get("value").getAsString()));
            out.add(c);
        }
        return out;
    }

    private Object saveCategories(Req r) {
        User u = r.user();
        JsonElement body = r.json();
        if (!body.isJsonArray()) {
            throw new ApiError(BAD_REQUEST, "参数错误");
        }
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String type = str(item, "type");
            List<String> values = new ArrayList<>();
            if (item.has("values") && item.get("values").isJsonArray()) {
                for (JsonElement v : item.getAsJsonArray("values")) {
                    String value = v.getAsString();
                    if (type.equals(groupOfCategory.get(value))) {
                        values.add(value);
                    }
                }
            }
            if (!type.equals("image_dynamic_category") && !type.equals("image_static_category")) {
                throw new ApiError(BAD_REQUEST, "分类类型错误: " + type);
            }
            u.chosenCategories.put(type, values);
        }
        return new JsonObject();
    }

    private Object pageByCategory(Req r) {
        String category = r.param("category");
        if (category == null || category.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "缺少category");
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject w : wallpapers) {
            if (category.equals(w.get("category").getAsString())) {
                ids.add(w.get("id").getAsString());
            }
        }
        return page(r, ids, null);
    }

    /** One page of the given wallpaper ids (page from 1), filtered by category group when type is set. */
    private JsonObject page(Req r, List<String> ids, String type) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = r.intParam("size", 10);
        if (size < 1) {
            throw new ApiError(BAD_REQUEST, "size错误");
        }
        List<String> filtered = new ArrayList<>();
        for (String id : ids) {
            JsonObject w = wallpaperById.get(id);
            if (w != null && (type == null || type.isEmpty() || type.equals(groupOfCategory.get(w.get("category").getAsString())))) {
                filtered.add(id);
            }
        }
        User u = r.optionalUser();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(filtered.size(), page * size); i++) {
            list.add(wallpaperJson(r.base, wallpaperById.get(filtered.get(i)), u));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", filtered.size());
        o.addProperty("page", page);
        o.addProperty("size", size);
        o.add("list", list);
        return o;
    }

    private JsonObject wallpaperJson(String base, JsonObject w, User u) {
        String id = w.get("id").getAsString();
        String kind = w.get("kind").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("category", w.get("category").getAsString());
        o.addProperty("categoryName", w.get("categoryName").getAsString());
        o.addProperty("author", w.get("author").getAsString());
        o.addProperty("dynamic", kind.equals("video"));
        o.addProperty("collected", u != null && u.collections.contains(id));
        String img = base + "/media/img/" + id;
        o.addProperty("smallUrl", img + "_small.png");
        o.addProperty("middleUrl", img + "_mid.png");
        if (kind.equals("video")) {
            o.addProperty("sourceUrl", base + "/media/video/" + id + ".mp4");
        } else if (kind.equals("zip")) {
            o.addProperty("sourceUrl", base + "/media/3d/" + id + ".zip");
        } else {
            o.addProperty("sourceUrl", img + "_src.png");
        }
        return o;
    }

    private String wallpaperId(Req r) {
        String id = str(r.jsonObject(), "imageId");
        if (id.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "缺少imageId");
        }
        if (!wallpaperById.containsKey(id)) {
            throw new ApiError(NOT_FOUND, "壁纸不存在");
        }
        return id;
    }

    private Object imageEvent(Req r) {
        User u = r.user();
        String id = wallpaperId(r);
        String type = str(r.jsonObject(), "type");
        if (type.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "缺少type");
        }
        JsonObject e = new JsonObject();
        e.addProperty("imageId", id);
        e.addProperty("type", type);
        e.addProperty("time", System.currentTimeMillis());
        u.events.add(e);
        return new JsonObject();
    }

    private Object feedback(Req r) {
        User u = r.user();
        JsonObject body = r.jsonObject();
        String content = str(body, "content");
        // a refund request needs a contact, other feedback its text
        if ("apply_refund".equals(str(body, "type"))) {
            if (str(body, "contact").trim().isEmpty()) {
                throw new ApiError(BAD_REQUEST, "联系方式不能为空");
            }
        } else if (content.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "反馈内容不能为空");
        }
        if (content.length() > 255) {
            throw new ApiError(BAD_REQUEST, "反馈内容不能超过255个字");
        }
        JsonObject f = body.deepCopy();
        f.addProperty("userId", u.id);
        f.addProperty("time", System.currentTimeMillis());
        feedbacks.add(f);
        return new JsonObject();
    }

    private Object placeOrder(Req r) {
        User u = r.user();
        JsonObject body = r.jsonObject();
        JsonObject item = body.has("product") && body.get("product").isJsonObject() ? body.getAsJsonObject("product") : new JsonObject();
        String productId = str(item, "productId");
        String skuId = str(item, "skuId");
        int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
        JsonObject product = null;
        for (JsonElement e : products.getAsJsonArray("list")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("productId").getAsString().equals(productId)) {
                product = p;
            }
        }
        if (product == null || (!skuId.isEmpty() && !skuId.equals(product.get("productSkuId").getAsString()))) {
            throw new ApiError(NOT_FOUND, "商品不存在");
        }
        if (quantity != 1) {
            throw new ApiError(BAD_REQUEST, "购买数量错误");
        }
        String payWayId = str(body, "payWayId");
        String payWayCode = null;
        for (JsonElement e : product.getAsJsonArray("payWayList")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(payWayId)) {
                payWayCode = e.getAsJsonObject().get("code").getAsString();
            }
        }
        if (payWayCode == null) {
            throw new ApiError(BAD_REQUEST, "不支持的支付方式");
        }
        Order o = newOrder(u, productId, product.get("sellPrice").getAsString(), payWayCode);
        JsonObject payData = new JsonObject();
        payData.addProperty("needPay", true);
        payData.addProperty("payWayCode", payWayCode);
        payData.addProperty("payData", payWayCode.equals("alipay") ? alipayOrderString(o) : gson.toJson(wechatPayBody(o)));
        JsonObject result = new JsonObject();
        result.addProperty("orderNo", o.orderNo);
        result.add("payData", payData);
        return result;
    }

    private Object purchaseWallpaper(Req r) {
        User u = r.user();
        JsonObject body = r.jsonObject();
        String wallpaperId = str(body, "productId");
        if (!wallpaperById.containsKey(wallpaperId)) {
            throw new ApiError(NOT_FOUND, "壁纸不存在");
        }
        JsonObject result = new JsonObject();
        if (u.bought.contains(wallpaperId) || u.memberPermanent) {
            result.addProperty("needPay", false);
            return result;
        }
        Order o = newOrder(u, wallpaperId, products.get("wallpaperPrice").getAsString(), "wepay");
        o.wallpaperId = wallpaperId;
        result.addProperty("needPay", true);
        result.add("payBody", wechatPayBody(o));
        result.addProperty("orderNo", o.orderNo);
        return result;
    }

    private Object orderStatus(Req r) {
        User u = r.user();
        Order o = orders.get(r.param("orderNo"));
        if (o == null || o.user != u) {
            throw new ApiError(NOT_FOUND, "订单不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("orderNo", o.orderNo);
        result.addProperty("status", o.paid ? 1 : 0);
        return result;
    }

    private Order newOrder(User u, String productId, String price, String payWayCode) {
        Order o = new Order();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", ++orderSeq);
        o.user = u;
        o.productId = productId;
        o.price = price;
        o.payWayCode = payWayCode;
        orders.put(o.orderNo, o);
        return o;
    }

    private JsonObject wechatPayBody(Order o) {
        JsonObject p = new JsonObject();
        // Unlike real WeChat Pay, appid, partnerid and sign are fixed, and prepayid is built from
        // the order number instead of coming from WeChat Pay's unified order, so the WeChat app
        // would not accept this body. Payment only ever completes through payOrder.
        p.addProperty("appid", "wx_stub_app");
        p.addProperty("partnerid", "stub_partner");
        p.addProperty("prepayid", "prepay_" + o.orderNo);
        p.addProperty("package", "Sign=WXPay");
        p.addProperty("noncestr", Integer.toHexString(o.orderNo.hashCode()));
        p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.addProperty("sign", "stub");
        return p;
    }

    private String alipayOrderString(Order o) {
        // Unlike a real Alipay order string, this one has no sign or sign_type, and it puts
        // out_trade_no and total_amount at top level instead of inside biz_content. The Alipay SDK
        // would refuse it, so these orders too are settled only through payOrder.
        return "app_id=stub_app&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo + "&total_amount=" + o.price;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.US);
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            requestLog.add(method + " " + path + (query == null ? "" : "?" + query) + (method.equals("POST") ? " " + body : ""));
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            String api = path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length()) : path;
            while (api.startsWith("/")) {
                api = api.substring(1);
            }
            Route route = routes.get(method + " " + api);
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(ex, query, body);
            JsonObject envelope = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = route.handle(req);
                }
                envelope.addProperty("code", OK);
                envelope.addProperty("msg", "success");
                envelope.add("data", gson.toJsonTree(data));
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
                envelope.add("data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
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

    private JsonElement readJson(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stub server data file missing: " + new File(dataDir, name).getAbsolutePath(), e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** "1.10.0" > "1.9.2"; missing parts count as 0, non-numbers as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = (a == null ? "" : a).split("\\.");
        String[] pb = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseIntOr0(pa[i]) : 0;
            int y = i < pb.length ? parseIntOr0(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parseIntOr0(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ media

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        if (name.startsWith("img/") && name.endsWith(".png")) {
            String stem = name.substring(4, name.length() - 4);
            int cut = stem.lastIndexOf('_');
            String id = cut < 0 ? stem : stem.substring(0, cut);
            String size = cut < 0 ? "src" : stem.substring(cut + 1);
            JsonObject w = wallpaperById.get(id);
            if (w == null || !(size.equals("small") || size.equals("mid") || size.equals("src"))) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            boolean square = w.get("kind").getAsString().equals("avatar");
            int width = size.equals("small") ? 180 : size.equals("mid") ? 360 : 720;
            int height = square ? width : width * 16 / 9;
            bytes = mediaCache.computeIfAbsent(name, k -> solidPng(width, height, colorOf(id, 0)));
            type = "image/png";
        } else if (name.startsWith("video/") && name.endsWith(".mp4") && wallpaperById.containsKey(name.substring(6, name.length() - 4))) {
            bytes = mediaCache.computeIfAbsent(name, k -> placeholderMp4());
            type = "video/mp4";
        } else if (name.startsWith("3d/") && name.endsWith(".zip") && wallpaperById.containsKey(name.substring(3, name.length() - 4))) {
            String id = name.substring(3, name.length() - 4);
            bytes = mediaCache.computeIfAbsent(name, k -> layersZip(id));
            type = "application/zip";
        } else if (name.startsWith("apk/") && name.endsWith(".apk")) {
            bytes = mediaCache.computeIfAbsent(name, k -> placeholderApk(name.substring(4, name.length() - 4)));
            type = "application/vnd.android.package-archive";
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, type, bytes);
    }

    /** A colour per id (and layer), bright enough for dark text, distinct between neighbours. */
    static int colorOf(String id, int layer) {
        float hue = ((id.hashCode() * 67 & 0x7fffffff) % 360 + layer * 120) % 360 / 360f; // ids one apart: 67° apart
        float s = 0.45f;
        float v = layer == 0 ? 0.85f : 0.6f;
        int h = (int) (hue * 6);
        float f = hue * 6 - h;
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float r, g, b;
        switch (h % 6) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return 0xff000000 | ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    static byte[] solidPng(int w, int h, int argb) {
        return png(w, h, false, (x, y) -> argb);
    }

    interface Pixels {
        int at(int x, int y);
    }

    /** A plain PNG (RGB, or RGBA when alpha) of the given pixels. */
    static byte[] png(int w, int h, boolean alpha, Pixels pixels) {
        int bpp = alpha ? 4 : 3;
        byte[] raw = new byte[(w * bpp + 1) * h];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int c = pixels.at(x, y);
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
                if (alpha) {
                    raw[i++] = (byte) (c >>> 24);
                }
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = (byte) (alpha ? 6 : 2);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    /** 1.png: opaque back layer; 2.png, 3.png: an opaque block on a transparent layer. */
    private byte[] layersZip(String id) {
        int w = 720, h = 1280;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("1.png"));
            zip.write(solidPng(w, h, colorOf(id, 0)));
            zip.closeEntry();
            for (int layer = 1; layer <= 2; layer++) {
                int color = colorOf(id, layer);
                int top = layer == 1 ? h / 2 : h * 3 / 4;
                int left = layer == 1 ? 0 : w / 4;
                int right = layer == 1 ? w : w * 3 / 4;
                zip.putNextEntry(new ZipEntry((layer + 1) + ".png"));
                zip.write(png(w, h, true, (x, y) -> y >= top && x >= left && x < right ? color : 0));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Not a playable video: an MP4 "ftyp" box and a "free" box, enough for a file to download and save. */
    private static byte[] placeholderMp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        byte[] free = new byte[1024];
        putInt(free, 0, free.length);
        free[4] = 'f';
        free[5] = 'r';
        free[6] = 'e';
        free[7] = 'e';
        out.write(free, 0, free.length);
        return out.toByteArray();
    }

    /** Not installable: a zip with a note naming the version. */
    private static byte[] placeholderApk(String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("placeholder package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ------------------------------------------------------------------ types

    interface Route {
        Object handle(Req r);
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query parameters, body, the base URL it came in on, and the user of its token. */
    final class Req {
        final Map<String, String> params = new HashMap<>();
        final String body;
        final String token;
        final String base;

        Req(HttpExchange ex, String query, String body) {
            this.body = body;
            this.token = ex.getRequestHeaders().getFirst("token");
            this.base = "http://127.0.0.1:" + port();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    try {
                        params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_REQUEST, name + "错误");
            }
        }

        JsonElement json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e == null || e.isJsonNull()) {
                    throw new ApiError(BAD_REQUEST, "缺少请求体");
                }
                return e;
            } catch (com.google.gson.JsonParseException e) {
                throw new ApiError(BAD_REQUEST, "请求体不是JSON");
            }
        }

        JsonObject jsonObject() {
            JsonElement e = json();
            if (!e.isJsonObject()) {
                throw new ApiError(BAD_REQUEST, "参数错误");
            }
            return e.getAsJsonObject();
        }

        /** The token's user; no token gives 401, an unknown token 403. */
        User user() {
            if (token == null || token.isEmpty()) {
                throw new ApiError(TOKEN_LESS, "请先登录");
            }
            User u = usersByToken.get(token);
            if (u == null) {
                throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
            }
            return u;
        }

        User optionalUser() {
            return token == null ? null : usersByToken.get(token);
        }
    }

    static final class User {
        String id;
        String did;
        String qid;
        String token;
        String nickname;
        String avatar = "";
        String openId;
        boolean memberPermanent;
        long memberStart;
        long memberEnd;
        final List<String> collections = new ArrayList<>();
        final List<String> downloads = new ArrayList<>();
        final List<String> settings = new ArrayList<>();
        final List<JsonObject> events = new ArrayList<>();
        final LinkedHashSet<String> bought = new LinkedHashSet<>();
        final Map<String, List<String>> chosenCategories = new HashMap<>();

        /** Membership from a paid member product: permanent, a year or a month from now (or from the current end). */
        void grantMember(String productId) {
            long now = System.currentTimeMillis();
            if (memberStart == 0) {
                memberStart = now;
            }
            if (productId.contains("permanent")) {
                memberPermanent = true;
                return;
            }
            long days = productId.contains("year") ? 365 : 30;
            memberEnd = Math.max(memberEnd, now) + days * 24L * 3600 * 1000;
        }

        JsonObject memberInfo() {
            if (memberStart == 0) {
                return null;
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            JsonObject o = new JsonObject();
            o.addProperty("startDateTime", f.format(new Date(memberStart)));
            o.addProperty("endDateTime", memberPermanent ? "" : f.format(new Date(memberEnd)));
            o.addProperty("isPermanent", memberPermanent);
            o.addProperty("isExpired", !memberPermanent && memberEnd < System.currentTimeMillis());
            return o;
        }
    }

    static final class Order {
        String orderNo;
        User user;
        String productId;
        String wallpaperId;
        String price;
        String payWayCode;
        boolean paid;
    }
}
