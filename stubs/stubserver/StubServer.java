package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own backend server, which can't be had here: a small working server on
 * the JDK's HTTP server, started in-process on a free loopback port. It keeps its state in memory:
 * users and their tokens, orders, the VIP state that paid orders give, feedback and uploaded
 * files, categories and notes for sync, and device reports. The app config (app interface, WeChat
 * config, ad positions, guide pages, features, plans, documents) comes from settings.json beside
 * this file.
 * Sign-in is a stand-in: the WeChat code names the user (same code, same user), no WeChat server
 * is asked. Billing is a stand-in: an order is never paid here; only code among the tests marks
 * one paid.
 * Conventions as the two clients expect: HttpUtils/UploadUtils (xUtils) get {code, msg, data} with
 * code 0 (200 for the two order calls), 10020 for a token that is no longer valid and 10021 for
 * none; the Retrofit calls get {code, message, data} with code 200.
 * Start: {@code Const.BASE_URL = StubServer.start();} ... {@code StubServer.stop();}
 */
public class StubServer {
    public static final String DEFAULT_SETTINGS = "stubs/stubserver/settings.json";
    private static final String API = "/renren-api/api/";
    private static final Gson GSON = new Gson();
    static StubServer running;

    static class User {
        String id;
        String nickname;
    }

    static class Order {
        User user;
        JsonObject plan;
        long paidAt;
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
    }

    private final JsonObject settings;
    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, User> usersByCode = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Long> tokenExpires = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, JsonObject> categories = new TreeMap<>();
    final Map<String, JsonObject> notes = new HashMap<>();
    /** HttpUtils calls (their names after /renren-api/api/) answered with a server error, code 500. */
    final List<String> failing = new ArrayList<>();
    private int nextUserId = 1;
    private int nextCategoryId = 1;
    private int nextNoteId = 1;

    /** Starts the server with the default settings; gives its base URL (no trailing slash). */
    public static String start() throws IOException {
        return start(DEFAULT_SETTINGS);
    }

    public static synchronized String start(String settingsFile) throws IOException {
        stop();
        String text = new String(Files.readAllBytes(Paths.get(settingsFile)), StandardCharsets.UTF_8);
        running = new StubServer(JsonParser.parseString(text).getAsJsonObject());
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Real time: Robolectric replaces System.currentTimeMillis in the classes it loads. */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    private StubServer(JsonObject settings) throws IOException {
        this.settings = settings;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] in = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        Reply reply;
        synchronized (this) {
            try {
                reply = route(ex, path, in);
            } catch (RuntimeException e) {
                reply = page(500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, String path, byte[] in) {
        if (path.startsWith(API)) {
            // a logged-out app sends its token header empty
            String token = ex.getRequestHeaders().getFirst("token");
            return api(path.substring(API.length()), json(in), token == null || token.isEmpty() ? null : token);
        }
        if (path.equals("/renren-admin/sys/oss/uploadApp")) {
            return upload(ex.getRequestHeaders().getFirst("Content-Type"), in);
        }
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            return page(200, URLConnection.guessContentTypeFromName(path), files.get(path.substring(7)));
        }
        if (path.matches("/doc/\\d+\\.html") && documents().has(path.replaceAll("\\D", ""))) {
            return document(documents().getAsJsonObject(path.replaceAll("\\D", "")));
        }
        if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
            return png(path.substring(5, 11));
        }
        if (path.equals("/oaid/cert")) {
            return page(200, "text/plain; charset=utf-8", settings.get("oaidCert").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User caller = userByToken(auth);
        if (auth != null && caller == null) {
            return retrofit(401, "登录已失效", null);
        }
        return sync(path, json(in), caller == null ? "" : caller.id);
    }

    // ---- HttpUtils calls ----

    private Reply api(String name, JsonObject body, String token) {
        if (failing.contains(name)) {
            return xutils(500, "服务器错误", null);
        }
        switch (name) {
            case "getAppInteface":
                return xutils(0, "ok", settings.get("appInterface"));
            case "getWeChatConfig":
                return xutils(0, "ok", settings.get("wechat"));
            case "getAppProductBase":
                String type = string(body, "type");
                if (type == null || !documents().has(type)) {
                    return xutils(404, "协议不存在", null);
                }
                return xutils(0, "ok", GSON.toJsonTree(baseUrl + "/doc/" + type + ".html"));
            case "weChatLogin":
                return login(string(body, "code"));
            case "refreshToken":
                User byId = null;
                for (User u : usersByCode.values()) {
                    if (u.id.equals(string(body, "userId"))) {
                        byId = u;
                    }
                }
                if (byId == null) {
                    return xutils(10021, "用户不存在", null);
                }
                return xutils(0, "ok", session(byId));
            case "getBootPageLink":
                JsonArray pages = new JsonArray();
                for (JsonElement e : settings.getAsJsonArray("guidePages")) {
                    JsonObject page = new JsonObject();
                    page.add("sort", e.getAsJsonObject().get("sort"));
                    page.addProperty("bootPageLink", baseUrl + "/img/" + e.getAsJsonObject().get("color").getAsString() + ".png");
                    pages.add(page);
                }
                return xutils(0, "ok", pages);
            case "getAdLocationConfigurationInformation":
                return xutils(0, "ok", settings.get("adConfig"));
            case "getfeatureList":
                return xutils(0, "ok", settings.get("features"));
            case "getAppInfo":
                JsonObject info = new JsonObject();
                info.add("registerCode", settings.getAsJsonObject("appInterface").get("registerCode"));
                return xutils(0, "ok", info);
            case "getOaIdContent":
                JsonObject oaid = new JsonObject();
                oaid.addProperty("url", baseUrl + "/oaid/cert");
                return xutils(0, "ok", oaid);
            case "saveAppUserInfo":
            case "upDate/vpnAndTwoDot":
            case "saveShieldUser":
                String device = string(body, body.has("deviceId") ? "deviceId" : "fileId");
                JsonObject reports = devices.computeIfAbsent(String.valueOf(device), k -> new JsonObject());
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    reports.add(e.getKey(), e.getValue());
                }
                return xutils(0, "ok", null);
            case "appUser/feedback/save":
                String content = string(body, "feedbackContennt");
                if (content == null || content.trim().isEmpty() || content.length() > 200) {
                    return xutils(400, "反馈内容为空或超过200字", null);
                }
                feedback.add(body);
                return xutils(0, "ok", null);
            case "getAppConfigMembersPricePackage":
                if (token != null && userByToken(token) == null) {
                    return xutils(10020, "登录已失效", null);
                }
                return xutils(0, "ok", settings.get("plans"));
        }
        User user = userByToken(token);
        if (user == null) {
            return token == null ? xutils(10021, "未登录", null) : xutils(10020, "登录已失效", null);
        }
        switch (name) {
            case "logout":
                usersByToken.values().removeIf(u -> u == user);
                return xutils(0, "ok", null);
            case "logoff":
                usersByToken.values().removeIf(u -> u == user);
                usersByCode.values().remove(user);
                orders.values().removeIf(o -> o.user == user);
                return xutils(0, "ok", null);
            case "vipInfo":
                return xutils(0, "ok", vipInfo(user));
            case "getOverTime":
                return xutils(0, "ok", null);
            case "wx/pay/createOrderByConfig":
            case "alipay/appAilPay":
                JsonObject plan = null;
                for (JsonElement e : settings.getAsJsonArray("plans")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(string(body, "id"))) {
                        plan = e.getAsJsonObject();
                    }
                }
                if (plan == null) {
                    return xutils(404, "套餐不存在", null);
                }
                Order order = new Order();
                order.user = user;
                order.plan = plan;
                String orderNo = UUID.randomUUID().toString().replace("-", "");
                orders.put(orderNo, order);
                return xutils(200, "ok", name.startsWith("wx") ? wechatPay(orderNo) : GSON.toJsonTree(alipay(orderNo, plan)));
        }
        return page(404, "text/plain; charset=utf-8", ("no such call: " + name).getBytes(StandardCharsets.UTF_8));
    }

    private Reply login(String code) {
        if (code == null || code.isEmpty()) {
            return xutils(400, "缺少登录code", null);
        }
        User user = usersByCode.get(code);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            user.nickname = code;
            usersByCode.put(code, user);
        }
        JsonObject data = session(user);
        data.addProperty("id", user.id);
        data.addProperty("nickname", user.nickname);
        data.addProperty("headImgUrl", baseUrl + "/img/" + settings.get("avatarColor").getAsString() + ".png");
        return xutils(0, "ok", data);
    }

    /** New tokens for the user; the user's other tokens work on until they expire. */
    private JsonObject session(User user) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        tokenExpires.put(token, now() + settings.get("tokenSeconds").getAsLong() * 1000);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("refreshToken", UUID.randomUUID().toString());
        return data;
    }

    private User userByToken(String token) {
        User user = token == null ? null : usersByToken.get(token);
        return user != null && tokenExpires.get(token) > now() ? user : null;
    }

    /** Member while a paid plan runs: each paid order adds its days from when it was paid (0 days: for life). */
    private JsonObject vipInfo(User user) {
        long end = 0;
        boolean forLife = false;
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == user && o.paidAt > 0) {
                paid.add(o);
            }
        }
        paid.sort((a, b) -> Long.compare(a.paidAt, b.paidAt));
        for (Order o : paid) {
            long days = o.plan.get("days").getAsLong();
            forLife |= days == 0;
            end = Math.max(end, o.paidAt) + days * 86400000L;
        }
        JsonObject data = new JsonObject();
        data.addProperty("member", forLife || end > now());
        if (forLife) {
            data.addProperty("time", "永久");
        } else if (end > now()) {
            data.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(end)));
        }
        return data;
    }

    /** The WeChat Pay request for the order, signed as WeChat Pay (v2) signs: MD5 of the sorted fields and the key. */
    private JsonObject wechatPay(String orderNo) {
        // The prepayid here is the server's own order number, not an id from WeChat: in a real
        // WeChat Pay APP payment the backend first calls WeChat's unified order API and passes on
        // the prepayid it returns. The fields are still signed the v2 way over these sorted,
        // non-empty values, so the request is well formed, but WeChat never issued it.
        JsonObject pay = settings.getAsJsonObject("pay");
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", settings.getAsJsonObject("wechat").get("appId").getAsString());
        fields.put("partnerid", pay.get("partnerId").getAsString());
        fields.put("prepayid", orderNo);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(now() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        signed.append("key=").append(pay.get("key").getAsString());
        JsonObject data = GSON.toJsonTree(fields).getAsJsonObject();
        data.addProperty("sign", md5(signed.toString()).toUpperCase());
        return data;
    }

    /** The order string that the Alipay SDK takes. */
    private String alipay(String orderNo, JsonObject plan) {
        // This string is not a real Alipay app-pay order string. Alipay expects out_trade_no,
        // total_amount and subject inside a biz_content JSON field, together with charset,
        // sign_type, timestamp, version and an RSA sign, and it rejects unsigned requests. Here
        // those three fields sit at the top level and nothing is signed, so the string only names
        // the order for the client.
        return "app_id=" + settings.getAsJsonObject("pay").get("alipayAppId").getAsString()
                + "&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                + "&total_amount=" + plan.get("annual").getAsString()
                + "&subject=" + URLEncoder.encode(plan.get("permanent").getAsString(), StandardCharsets.UTF_8);
    }

    // ---- UploadUtils ----

    /** Keeps the multipart part "file" and answers the address it is served at. */
    private Reply upload(String contentType, byte[] in) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return xutils(400, "不是文件上传", null);
        }
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(in, delimiter, 0); start >= 0; ) {
            int next = indexOf(in, delimiter, start + delimiter.length);
            int headersEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(in, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"") && headers.contains("filename=\"")) {
                String fileName = headers.substring(headers.indexOf("filename=\"") + 10);
                fileName = fileName.substring(0, fileName.indexOf('"')).replaceAll("[^\\w.-]", "_");
                String key = (files.size() + 1) + "-" + fileName;
                byte[] data = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(in, headersEnd + 4, data, 0, data.length);
                files.put(key, data);
                JsonObject src = new JsonObject();
                src.addProperty("src", baseUrl + "/files/" + key);
                return xutils(0, "ok", src);
            }
            start = next;
        }
        return xutils(400, "缺少文件", null);
    }

    // ---- Retrofit calls (category and note sync, plans) ----

    private Reply sync(String path, JsonObject body, String owner) {
        if (path.equals("/member/type/list")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.add("vipKindBeanList", settings.get("plans"));
            return page(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("/category/add")) {
            if (string(body, "name") == null) {
                return retrofit(400, "分类名称为空", null);
            }
            int id = nextCategoryId++;
            body.addProperty("saveId", id);
            body.addProperty("owner", owner);
            body.remove("id");
            categories.put(id, body);
            return retrofit(200, "ok", GSON.toJsonTree(id));
        }
        if (path.equals("/content/save")) {
            // a contentId that the user's notes hold names the note to change
            String contentId = string(body, "contentId");
            int id = notes.containsKey(owner + "/" + contentId) ? Integer.parseInt(contentId) : nextNoteId++;
            body.addProperty("contentId", String.valueOf(id));
            notes.put(owner + "/" + id, body);
            return retrofit(200, "ok", GSON.toJsonTree(id));
        }
        JsonObject category = categories.get(body.has("saveId") ? body.get("saveId").getAsInt()
                : body.has("categoryId") ? body.get("categoryId").getAsInt() : -1);
        if (category != null && !category.get("owner").getAsString().equals(owner)) {
            category = null;
        }
        if (path.equals("/category/update") && category != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                category.add(e.getKey(), e.getValue());
            }
            return retrofit(200, "ok", null);
        }
        String noteKey = owner + "/" + (path.startsWith("/content/remove/") ? path.substring(16) : string(body, "id"));
        if (path.equals("/category/move") && category != null && notes.containsKey(noteKey)) {
            notes.get(noteKey).add("categoryId", category.get("saveId"));
            return retrofit(200, "ok", null);
        }
        if (path.startsWith("/content/remove/") && notes.remove(noteKey) != null) {
            return retrofit(200, "ok", null);
        }
        if (path.equals("/category/move") && category != null || path.startsWith("/content/remove/")) {
            return retrofit(404, "笔记不存在", null);
        }
        return retrofit(404, path.startsWith("/category/") ? "分类不存在" : "no such call", null);
    }

    // ---- pages ----

    private JsonObject documents() {
        return settings.getAsJsonObject("documents");
    }

    private Reply document(JsonObject document) {
        String title = escape(document.get("title").getAsString());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String paragraph : document.get("text").getAsString().split("\n")) {
            html.append("<p>").append(escape(paragraph)).append("</p>");
        }
        html.append("</body></html>");
        return page(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A plain picture of one colour, for the guide pages and the avatar. */
    private Reply png(String hex) {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, Color.decode("#" + hex).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return page(200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    private static Reply xutils(int code, String msg, JsonElement data) {
        return envelope(code, "msg", msg, data);
    }

    private static Reply retrofit(int code, String message, JsonElement data) {
        return envelope(code, "message", message, data);
    }

    private static Reply envelope(int code, String messageKey, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty(messageKey, message);
        reply.add("data", data);
        return page(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply page(int status, String type, byte[] body) {
        Reply reply = new Reply();
        reply.status = status;
        reply.type = type == null ? "application/octet-stream" : type;
        reply.body = body;
        return reply;
    }

    private static JsonObject json(byte[] in) {
        try {
            JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
