// Stand-in of the app's backend, for the tests and the start command: it serves the app's API on
// 127.0.0.1:8010 and :8030 (JDK com.sun.net.httpserver, Gson), with state in memory seeded from
// stubs/server/data.json. Routes are keyed by the last two path segments ("userService/userLoginMobile").
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** A route: gets the request object (strings), gives the answer object. */
    interface Route {
        JsonObject handle(JsonObject req);
    }

    /** Thrown by a route to answer at once with {@link #body} (e.g. {@link #user}'s 118). */
    static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject body;

        Answer(JsonObject body) {
            super(body.toString(), null, false, false);
            this.body = body;
        }
    }

    static final int[] PORTS = {8010, 8030};
    /** Guards every piece of state; each route runs holding it. */
    static final Object LOCK = new Object();
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, Route> ROUTES = new HashMap<>();

    private static JsonObject state;
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();

    /** Every route file registers here; each part adds one line, e.g. Students.register(ROUTES). */
    static {
        register(ROUTES);
        Students.register(ROUTES);
        Orders.register(ROUTES);
        Service.register(ROUTES);
        Courses.register(ROUTES);
        Exams.register(ROUTES);
        English.register(ROUTES);
        Mine.register(ROUTES);
        Home.register(ROUTES);
    }

    private Backend() {
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts both ports once (later calls do nothing). Its threads are daemons. */
    public static synchronized void start() {
        if (!servers.isEmpty()) return;
        synchronized (LOCK) {
            if (state == null) reset();
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        try {
            // the address stubs/hosts gives the app's hosts (127.0.0.1 unless a checkout changes it)
            InetAddress loopback = InetAddress.getByName("localhost");
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
                server.createContext("/", Backend::serve);
                server.setExecutor(pool);
                servers.add(server);
            }
        } catch (IOException e) {
            servers.forEach(s -> s.stop(0));
            servers.clear();
            throw new IllegalStateException("backend: cannot listen on 127.0.0.1:8010/8030", e);
        }
        // The server's dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(() -> servers.forEach(HttpServer::start), "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.out.println("[backend] listening on 127.0.0.1:8010 and 127.0.0.1:8030");
    }

    /** Stops listening, as when the backend is down; start() opens it again. */
    public static synchronized void stop() {
        servers.forEach(s -> s.stop(0));
        servers.clear();
    }

    /** Reloads the state from data.json (system property backend.data, else stubs/server/data.json) and forgets SMS codes. */
    public static void reset() {
        String path = System.getProperty("backend.data", "stubs/server/data.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            JsonObject loaded = JsonParser.parseString(text).getAsJsonObject();
            synchronized (LOCK) {
                state = loaded;
                smsCodes.clear();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    /** The latest unused SMS code sent to that mobile, or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (LOCK) {
            return smsCodes.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String[] parts = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
            if (Courses.file(ex, parts)) return;
            String key = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : "";
            // a route registered as "<port>:<key>" serves that port only (payService/payOrder on :8030)
            Route route = ROUTES.getOrDefault(ex.getLocalAddress().getPort() + ":" + key, ROUTES.get(key));
            if (route == null) {
                send(ex, 404, fail("404", "没有这个接口: " + key));
                return;
            }
            JsonObject answer;
            try {
                JsonObject req = parseBody(ex.getRequestBody().readAllBytes(),
                        ex.getRequestHeaders().getFirst("Content-Type"));
                synchronized (LOCK) {
                    if (state == null) reset();
                    try {
                        answer = route.handle(req);
                    } catch (Answer a) {
                        answer = a.body;
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, fail("500", "服务器内部错误"));
                return;
            }
            send(ex, 200, answer);
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // one connection per request: a kept-alive connection sometimes went unanswered until the client timed out
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A JSON object body, or a multipart form (text fields as strings, file fields as their file name, and their bytes base64 under "<field>@bytes"); anything else reads as {}. */
    static JsonObject parseBody(byte[] body, String contentType) {
        JsonObject req = new JsonObject();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!b.find()) return req;
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(Pattern.quote("--" + b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                boolean isFile = file.find();
                String text = isFile ? file.group(1) : value;
                req.addProperty(name.group(1), new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                if (isFile) {
                    req.addProperty(name.group(1) + "@bytes", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
            return req;
        }
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: read as {}
        }
        return req;
    }

    // ---------------------------------------------------------------- helpers for every route file

    /** {"status":"1","msg":msg,"result":result}; result may be a JsonElement, null, or anything Gson can write. */
    static JsonObject ok(String msg, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", msg);
        o.add("result", result == null ? JsonNull.INSTANCE
                : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return o;
    }

    /** {"status":status,"msg":msg} (no result, so a bean's result reads as null). */
    static JsonObject fail(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** The user whose userId and token are the request's; otherwise throws the 118 answer. */
    static JsonObject user(JsonObject req) {
        JsonObject u = find("users", "userId", str(req, "userId"));
        String token = str(req, "token");
        if (u == null || token.isEmpty() || !token.equals(str(u, "token"))) throw tokenError();
        return u;
    }

    static Answer tokenError() {
        return new Answer(fail("118", "登录已失效，请重新登录"));
    }

    /** The value as a string; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The whole state tree (call under LOCK; routes already hold it). */
    static JsonObject state() {
        return state;
    }

    /** The top-level collection of that name, created empty when missing. */
    static JsonArray list(String name) {
        JsonElement e = state.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            state.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The first object of the collection whose key equals value (value "" matches nothing). */
    static JsonObject find(String collection, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : list(collection)) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** prefix + (the highest number n among the collection's "prefix"+n ids) + 1. */
    static String nextId(String collection, String idKey, String prefix) {
        long max = 0;
        for (JsonElement e : list(collection)) {
            if (!e.isJsonObject()) continue;
            String id = str(e.getAsJsonObject(), idKey);
            if (id.startsWith(prefix) && id.length() > prefix.length() && id.substring(prefix.length()).matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /** True when code is the stored SMS code of that mobile (not used up by this call). */
    static boolean smsMatches(String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    static void smsUse(String mobile) {
        smsCodes.remove(mobile);
    }

    /** The sign-in result of a user. */
    static JsonObject session(JsonObject u) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"userId", "mobile", "passwd", "token", "imUser", "imPasswd",
                "isBuyClasses", "isOldStudent", "isEngTrainingBuy"}) {
            s.addProperty(k, str(u, k));
        }
        for (String k : new String[]{"lexicalTense", "checkSelf", "threeTests"}) {
            JsonElement e = u.get(k);
            s.addProperty(k, e != null && e.isJsonPrimitive() && e.getAsBoolean());
        }
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(u, "userId").equals(str(o, "userId")) && Orders.PAID.equals(str(o, "state"))) {
                s.addProperty("isBuyClasses", "1");
            }
        }
        return s;
    }

    /** Issues a new token to the user and answers "1" msg + session. */
    static JsonObject signIn(JsonObject u, String msg) {
        u.addProperty("token", UUID.randomUUID().toString());
        return ok(msg, session(u));
    }

    // ---------------------------------------------------------------- start, sign-in, register

    private static JsonObject byThird(String type, String id) {
        if (type.isEmpty() || id.isEmpty()) return null;
        for (JsonElement e : list("users")) {
            JsonElement thirds = e.getAsJsonObject().get("thirds");
            if (thirds == null || !thirds.isJsonArray()) continue;
            for (JsonElement t : thirds.getAsJsonArray()) {
                if (type.equals(str(t.getAsJsonObject(), "thirdType")) && id.equals(str(t.getAsJsonObject(), "thirdId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject newUser(String mobile, String passwd) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", nextId("users", "userId", "u"));
        u.addProperty("mobile", mobile);
        u.addProperty("passwd", passwd);
        u.addProperty("imUser", "im" + mobile);
        u.addProperty("imPasswd", UUID.randomUUID().toString().substring(0, 8));
        u.addProperty("token", "");
        u.addProperty("isBuyClasses", "0");
        u.addProperty("isOldStudent", "0");
        u.addProperty("isEngTrainingBuy", "0");
        u.addProperty("lexicalTense", false);
        u.addProperty("checkSelf", false);
        u.addProperty("threeTests", false);
        u.add("thirds", new JsonArray());
        u.addProperty("registrationId", "");
        u.addProperty("jpushType", "");
        list("users").add(u);
        return u;
    }

    private static boolean knownThirdType(String type) {
        return type.equals("weChat") || type.equals("QQ");
    }

    private static void register(Map<String, Route> r) {
        r.put("commonService/getStartPage", req -> {
            JsonObject page = state().has("startPage") ? state().getAsJsonObject("startPage") : new JsonObject();
            JsonObject res = new JsonObject();
            res.addProperty("imgUrl", str(page, "imgUrl"));
            return ok("获取成功", res);
        });

        r.put("userService/userLoginMobile", req -> {
            JsonObject u = find("users", "mobile", str(req, "mobile"));
            if (u == null) return fail("102", "该用户不存在");
            String passwd = str(u, "passwd");
            if (passwd.isEmpty() || !passwd.equals(str(req, "passwd"))) return fail("103", "密码错误");
            return signIn(u, "登录成功");
        });

        r.put("userService/loginThrid", req -> {
            String type = str(req, "thirdType"), id = str(req, "thirdId");
            if (id.isEmpty() || !knownThirdType(type)) return fail("103", "账号信息有误");
            JsonObject u = byThird(type, id);
            if (u == null) return fail("102", "该用户不存在");
            return signIn(u, "登录成功");
        });

        r.put("userService/isThirdRegister", req -> {
            JsonObject o = byThird(str(req, "thirdType"), str(req, "thirdId")) != null
                    ? fail("104", "该账号已注册") : fail("102", "该账号未注册");
            o.addProperty("result", "");
            return o;
        });

        r.put("commonService/sendSMS", req -> {
            String mobile = str(req, "mobile"), mark = str(req, "mark");
            if (!isMobile(mobile)) return fail("101", "手机号格式不正确");
            boolean known = find("users", "mobile", mobile) != null;
            if ((mark.equals("1") || mark.equals("3")) && known) return fail("104", "该手机号已注册");
            if (mark.equals("2") && !known) return fail("102", "该用户不存在");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            smsCodes.put(mobile, code);
            System.out.println("[backend] SMS code for " + mobile + " (mark " + mark + "): " + code);
            return ok("验证码已发送", "");
        });

        r.put("userService/userRegister", req -> {
            String mobile = str(req, "mobile"), passwd = str(req, "passwd");
            if (find("users", "mobile", mobile) != null) return fail("104", "该手机号已注册");
            if (!smsMatches(mobile, str(req, "smsCode"))) return fail("101", "验证码错误");
            if (passwd.isEmpty()) return fail("101", "密码不能为空");
            smsUse(mobile);
            return signIn(newUser(mobile, passwd), "注册成功");
        });

        r.put("userService/registerThrid", req -> {
            String mobile = str(req, "mobile"), type = str(req, "thirdType"), id = str(req, "thirdId");
            if (id.isEmpty() || !knownThirdType(type)) return fail("101", "第三方账号信息有误");
            if (byThird(type, id) != null) return fail("104", "该账号已绑定");
            if (find("users", "mobile", mobile) != null) return fail("104", "该手机号已注册");
            if (!smsMatches(mobile, str(req, "smsCode"))) return fail("101", "验证码错误");
            smsUse(mobile);
            JsonObject u = newUser(mobile, "");
            JsonObject third = new JsonObject();
            third.addProperty("thirdType", type);
            third.addProperty("thirdId", id);
            u.getAsJsonArray("thirds").add(third);
            return signIn(u, "绑定成功");
        });

        r.put("userService/retrievePassword", req -> {
            String mobile = str(req, "mobile"), passwd = str(req, "newPasswd");
            JsonObject u = find("users", "mobile", mobile);
            if (u == null) return fail("102", "该用户不存在");
            if (!smsMatches(mobile, str(req, "smsCode"))) return fail("101", "验证码错误");
            if (passwd.isEmpty()) return fail("101", "密码不能为空");
            smsUse(mobile);
            u.addProperty("passwd", passwd);
            JsonObject res = new JsonObject();
            res.addProperty("mobile", mobile);
            return ok("密码修改成功", res);
        });

        r.put("userService/saveJpushRegisterId", req -> {
            String who = str(req, "userId"), token = str(req, "token");
            JsonObject u = find("users", "userId", who);
            if (u == null) u = find("users", "imUser", who);
            if (u == null || token.isEmpty() || !token.equals(str(u, "token"))) throw tokenError();
            String rid = str(req, "registrationId");
            if (rid.isEmpty()) return fail("101", "registrationId不能为空");
            u.addProperty("registrationId", rid);
            u.addProperty("jpushType", str(req, "jpushType"));
            return ok("保存成功", "");
        });
    }
}
