// Stand-in for the app's own remote server, which can't be had: the numeric-code API that
// api.account.PrivacyHelper posts to (POST /api/<code>), file hosting, uploads, the anchor list,
// help/share/update pages and the U-disk export check. Runs on loopback with the JDK's
// com.sun.net.httpserver and keeps its state in memory while it runs; speech is made by Debian's
// espeak-ng and encoded to mp3 by ffmpeg. Started by the tests and the start command.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvabex.ggpys.bl.common.CipherUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every API code from in-memory maps guarded by the instance lock, so accounts, sessions,
 * orders and shared works last only until stop or reset. The speech, music, sample and icon files
 * it hands out are made locally on the first request. Several codes answer fixed values or a fixed
 * failure, as noted at their cases.
 */
public final class StubServer {
    /** AnchorManager's key: the anchor list is encrypted with the app's own CipherUtils. */
    static final String ANCHOR_KEY = "CIPHER_KEY_PLACEHOLDER";
    static final int DEFAULT_PORT = 8080;
    /** Characters per month: guest trial, logged-in trial, VIP, SVIP, SVIP gold voices. */
    static final int GUEST_CHARS = 500, FREE_CHARS = 5000, VIP_CHARS = 100000, SVIP_CHARS = 500000, GOLD_CHARS = 100000;
    static final Pattern PAUSE = Pattern.compile("\\[(\\d+(?:\\.\\d+)?)秒\\]");
    static final Pattern LRC_LINE = Pattern.compile("\\[(\\d+):([\\d.]+)\\](.*)");
    static final Pattern SENTENCE = Pattern.compile("[^。！？!?；;\\n]+?(?:[。！？!?；;\\n]+|\\.(?=\\s|$)|$)");

    private static StubServer running;

    private final HttpServer http;
    private final String base;
    private final File dir;
    private final List<JSONObject> anchors = new ArrayList<>();
    private final JSONObject types;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, int[]> guests = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> works = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<String> usb = new ArrayList<>();
    private final Map<String, String> lastParams = new HashMap<>();
    private final List<String> failing = new ArrayList<>();
    private final List<String> outdated = new ArrayList<>();
    /** Split synthesis tasks: by task id, each frame's lrc and length in seconds, in frame order. */
    private final Map<String, TreeMap<Integer, String[]>> tasks = new HashMap<>();
    private final Random random = new Random();
    private String lastCode;
    private int nextId = 100001;

    static final class Account {
        String id, phone = "", email = "", password = "", name = "", weixin = "";
        long vipEnd, svipEnd;
        int coins, month, freeUsed, vipUsed, svipUsed, goldUsed;
    }

    /** Starts the server once (on 8080, the server_base_url default, when free, else on a free loopback port); returns its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Tests: forgets every account, session, code, quota, order, work, upload check and feedback. */
    public static void reset() {
        StubServer s = running;
        if (s == null) return;
        synchronized (s) {
            s.accounts.clear();
            s.sessions.clear();
            s.codes.clear();
            s.guests.clear();
            s.orders.clear();
            s.works.clear();
            s.feedback.clear();
            s.usb.clear();
            s.lastCode = null;
            s.lastParams.clear();
            s.failing.clear();
            s.outdated.clear();
            s.tasks.clear();
        }
    }

    /** The last SMS code issued (login or binding), for tests that type it. */
    public static String lastSmsCode() {
        StubServer s = running;
        synchronized (s) {
            return s.lastCode;
        }
    }

    /** The parameters (JSON) of the last call with this code ("export/result": the U-disk check), e.g. to see the anchor and speed a synthesis asked for. */
    public static String lastRequest(String code) {
        StubServer s = running;
        synchronized (s) {
            return s.lastParams.get(code);
        }
    }

    /** Feedback received by 1088, oldest first. */
    public static List<Map<String, String>> feedback() {
        StubServer s = running;
        synchronized (s) {
            return new ArrayList<>(s.feedback);
        }
    }

    /**
     * Test-only: marks the account (phone, email or user id) paid. what = "vip"/"svip" (amount in
     * days) or "coins" (amount added). The app never reaches this; only tests call it.
     */
    public static void setPaid(String login, String what, int amount) {
        StubServer s = running;
        synchronized (s) {
            Account a = s.find(login);
            if (a == null) { // a phone not yet signed in: its account, as the SMS login would make it
                a = s.create();
                a.phone = login;
            }
            long until = now() + amount * 86400L;
            if ("vip".equals(what)) a.vipEnd = until;
            else if ("svip".equals(what)) a.svipEnd = until;
            else a.coins += amount;
        }
    }

    /** Test-only: counts chars of this month's quota (free trial, or the SVIP one of an SVIP account) as used by the account (phone, email or user id). */
    public static void setUsed(String login, int chars) {
        StubServer s = running;
        synchronized (s) {
            Account a = s.find(login);
            s.roll(a);
            if (a.svipEnd > now()) a.svipUsed = chars;
            else a.freeUsed = chars;
        }
    }

    /** Tests: these API codes ("1101") and paths ("/anchors.data") answer HTTP 500, as a failing server would, until the next reset. */
    public static void fail(String... codesOrPaths) {
        StubServer s = running;
        synchronized (s) {
            s.failing.addAll(List.of(codesOrPaths));
        }
    }

    /** Tests: these API codes answer status 100027, as the server does for an app version it no longer serves, until the next reset. */
    public static void outdated(String... codes) {
        StubServer s = running;
        synchronized (s) {
            s.outdated.addAll(List.of(codes));
        }
    }

    private StubServer() throws IOException {
        HttpServer h;
        try {
            h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), DEFAULT_PORT), 0);
        } catch (BindException e) {
            h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        http = h;
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + h.getAddress().getPort() + "/";
        dir = Files.createTempDirectory("stubserver").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
        types = JSON.parseObject(asset("type.data").trim().split("\n")[0]);
        for (String line : asset("anchors.data").split("\n")) {
            if (!line.trim().isEmpty()) anchors.add(JSON.parseObject(line.replace("https://media.example/", base)));
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so the server's dispatcher thread doesn't keep the JVM alive
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** The app's shipped assets (test class path, else the source folder). */
    private static String asset(String name) throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("assets/" + name);
        byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(new File("src/main/assets/" + name).toPath());
        return new String(b, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                if (failing.contains(path) || path.startsWith("/api/") && failing.contains(path.substring(5))) {
                    ex.sendResponseHeaders(500, -1);
                    return;
                }
            }
            if (path.startsWith("/api/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(ex, "text/plain; charset=utf-8", api(path.substring(5), form(body)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/")) {
                String[] p = path.substring(8).split("/", 2);
                File f = new File(dir, "files/uploads/" + safe(p[0]) + "/" + safe(p.length > 1 ? p[1] : "file"));
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), ex.getRequestBody().readAllBytes());
                JSONObject o = ok();
                o.put("url", base + "files/uploads/" + f.getParentFile().getName() + "/" + f.getName());
                reply(ex, "application/json", o.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                File f = new File(dir, "files/" + path.substring(7).replace("..", ""));
                if (!f.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    reply(ex, type(f.getName()), Files.readAllBytes(f.toPath()));
                }
            } else if (path.startsWith("/voice/") || path.startsWith("/music/") || path.startsWith("/samples/")) {
                File f = media(path);
                reply(ex, type(f.getName()), Files.readAllBytes(f.toPath()));
            } else if (path.equals("/anchors.data")) {
                StringBuilder sb = new StringBuilder();
                for (JSONObject a : anchors) sb.append(CipherUtils.encrypt(a.toJSONString(), ANCHOR_KEY)).append('\n');
                reply(ex, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/export/new")) { // the code the PC page shows as a QR code
                String id;
                synchronized (this) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    usb.add(id);
                }
                reply(ex, "text/plain", id.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/export/result")) { // U-disk export check of a scanned code, once
                boolean known;
                synchronized (this) {
                    known = usb.remove(q.getOrDefault("name", ""));
                    lastParams.put("export/result", new JSONObject(new HashMap<>(q)).toJSONString());
                }
                reply(ex, "application/json", ("{\"code\":" + (known ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/share/index.php")) {
                JSONObject w;
                synchronized (this) {
                    w = works.get(q.get("id"));
                }
                reply(ex, "text/html; charset=utf-8", page(w == null ? "作品不存在" : w.getString("title"),
                        w == null ? "" : "<audio controls src=\"" + w.getString("url") + "\"></audio>"));
            } else if (path.startsWith("/help/") || path.startsWith("/update/")) {
                reply(ex, "text/html; charset=utf-8", page(path.startsWith("/help/") ? "帮助中心" : "版本更新", "<p>" + path + "</p>"));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] page(String title, String body) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String type(String name) {
        return name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static String safe(String s) {
        String r = s.replaceAll("[^A-Za-z0-9._-]", "_");
        return r.length() > 64 ? r.substring(0, 64) : r;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ numeric-code API

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("status", "0");
        o.put("descinfo", "");
        return o;
    }

    private static String fail(String status, String desc) {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("descinfo", desc);
        return o.toJSONString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private String api(String code, Map<String, String> f) throws Exception {
        JSONObject p;
        try {
            p = JSON.parseObject(f.getOrDefault("params", ""));
        } catch (Exception e) {
            p = null;
        }
        if (p == null) p = new JSONObject();
        boolean text = "4".equals(f.get("mode"));
        String token = f.getOrDefault("token", "");
        String did = f.getOrDefault("did", "");
        Account a;
        synchronized (this) {
            lastParams.put(code, p.toJSONString());
            if (outdated.contains(code)) return fail("100027", "请升级版本");
            long t;
            try {
                t = Long.parseLong(f.getOrDefault("time", ""));
            } catch (NumberFormatException e) {
                t = 0;
            }
            // the request time carries the client's server-time offset (1114)
            if (Math.abs(t - now()) > 600) return text ? "认证信息出错，请重试" : fail("100046", "认证信息出错");
            a = token.isEmpty() ? null : accounts.get(sessions.get(token));
            if (!token.isEmpty() && a == null && !code.equals("1209")) return text ? "身份信息失效，请重新登录" : fail("100047", "登录信息失效，请重新登录");
        }
        if (code.equals("1001") || code.equals("1012") || code.equals("1014")) return synth(code, p, a, did);
        synchronized (this) {
            return call(code, p, a, did, token);
        }
    }

    private String call(String code, JSONObject p, Account a, String did, String token) throws Exception {
        JSONObject o = ok();
        switch (code) {
            case "1114": // server time
                o.put("timestamp", "" + now());
                return o.toJSONString();
            case "1076": // config
                o.put("data", config());
                return o.toJSONString();
            case "1102": // anchor types
                o.put("items", types.get("items"));
                return o.toJSONString();
            case "1101": // anchor details
                o.put("anchors", anchors);
                return o.toJSONString();
            case "1025": // text sample types
                o.put("items", Data.textTypes());
                return o.toJSONString();
            case "1026": // text samples, and 1024 record samples (of one type when typeId is given)
            case "1024": {
                JSONArray items = new JSONArray();
                String type = p.getString("typeId");
                for (Object i : code.equals("1026") ? Data.textSamples() : Data.recordSamples(base)) {
                    if (type == null || type.isEmpty() || type.equals(((JSONObject) i).getString("typeId"))) items.add(i);
                }
                o.put("items", items);
                return o.toJSONString();
            }
            case "1027": // record sample types
                o.put("items", Data.recordTypes());
                return o.toJSONString();
            case "1219": // music categories and tracks
                o.put("data", Data.music(base));
                return o.toJSONString();
            case "1041": // VIP / SVIP plans
                o.put("product", Data.plans());
                return o.toJSONString();
            case "1042": // the account's quota and membership
                return consume(a, did).toJSONString();
            case "1155": { // characters used
                int n = parseInt(p.getString("textnum"));
                boolean gold = "2".equals(p.getString("type"));
                String[] over = over(a, did, n, gold);
                if (over != null) return fail(over[0], over[1]);
                count(a, did, n, gold);
                return o.toJSONString();
            }
            case "1088": { // feedback, rating, invoice request
                Map<String, String> fb = new LinkedHashMap<>();
                for (String k : new String[]{"title", "type", "advice", "contact", "url"}) fb.put(k, p.getString(k));
                fb.put("user", a == null ? "" : a.id);
                feedback.add(fb);
                o.put("descinfo", "提交成功，感谢您的反馈");
                return o.toJSONString();
            }
            case "1020": // download registration
                o.put("ID", "" + (nextId++));
                return o.toJSONString();
            case "1080": // account query
                return (a == null ? o : user(a)).toJSONString();
            // In this stub a one-key token is never mapped to a phone. 1144 always fails, so a
            // phone can be signed in only through the SMS path of 1206 and 1201.
            case "1144": // one-key login token -> phone: the carrier service is not reachable here
                return fail("1", "一键登录暂不可用，请使用验证码登录");
            case "1201": { // phone login with the code issued for the phone (1206)
                String phone = p.getString("telephone");
                if (phone == null || !codes.containsKey(phone)) return fail("1", "请先获取验证码");
                if (!codes.get(phone).equals(p.getString("code"))) return fail("1", "验证码错误");
                codes.remove(phone);
                Account acc = find(phone);
                if (acc == null) {
                    acc = create();
                    acc.phone = phone;
                    acc.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                }
                return login(acc).toJSONString();
            }
            case "1203": { // e-mail registration
                String email = p.getString("email"), pwd = p.getString("password");
                if (email == null || !email.contains("@")) return fail("1", "邮箱格式不正确");
                if (pwd == null || pwd.length() < 6) return fail("1", "密码至少6位");
                if (find(email) != null) return fail("1", "该邮箱已注册");
                Account acc = create();
                acc.email = email;
                acc.password = pwd;
                acc.name = email.substring(0, email.indexOf('@'));
                JSONObject u = login(acc); // registered and logged in, to complete the profile
                u.put("descinfo", "注册成功");
                return u.toJSONString();
            }
            case "1204": { // e-mail login
                Account acc = find(p.getString("email"));
                if (acc == null || acc.email.isEmpty() || !acc.password.equals(p.getString("password"))) return fail("1", "邮箱或密码错误");
                JSONObject u = login(acc);
                u.put("descinfo", "登录成功");
                return u.toJSONString();
            }
            case "1205": // third-party (WeChat/QQ) login
                // Always fails here, for WeChat and QQ alike, so no third-party account is ever
                // made.
                return fail("1", "第三方登录暂不可用");
            case "1206": { // SMS code for a phone (login or binding), handed back to the client
                String phone = p.getString("telephone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("1", "手机号格式不正确");
                // The code goes back in the reply and into lastSmsCode rather than being sent by
                // SMS. It stays valid until used, with no expiry and no limit on tries, and a new
                // 1206 for the same phone replaces it.
                o.put("data", issue(phone));
                return o.toJSONString();
            }
            case "1207": { // bind the phone a code was issued for
                if (a == null) return fail("1", "请先登录");
                String phone = p.getString("telephone");
                if (phone == null || !codes.containsKey(phone)) return fail("1", "请先获取验证码");
                Account other = find(phone);
                if (other != null && other != a) return fail("1", "该手机号已绑定其他账号");
                codes.remove(phone);
                a.phone = phone;
                o.put("descinfo", "绑定成功");
                return o.toJSONString();
            }
            case "1208": { // profile update
                if (a == null) return fail("1", "请先登录");
                if (p.containsKey("username")) a.name = p.getString("username");
                if (p.containsKey("weixin")) a.weixin = p.getString("weixin");
                String phone = p.getString("telephone");
                if (phone != null && !phone.isEmpty() && !phone.equals(a.phone)) {
                    Account other = find(phone);
                    if (other != null && other != a) return fail("1", "该手机号已绑定其他账号");
                    a.phone = phone;
                }
                o.put("descinfo", "保存成功");
                return o.toJSONString();
            }
            case "1209": // logout
                sessions.remove(token);
                return o.toJSONString();
            case "1210": { // unregister
                Account acc = accounts.get(sessions.get(p.getString("sessionkey")));
                if (acc == null) acc = a;
                if (acc == null || !acc.id.equals(p.getString("uid"))) return fail("100047", "登录信息失效，请重新登录");
                accounts.remove(acc.id);
                sessions.values().removeIf(acc.id::equals);
                o.put("descinfo", "账号已注销");
                return o.toJSONString();
            }
            case "1211": // membership state (after login, payment, at start)
                if (a == null) return fail("1", "请先登录");
                return state(a).toJSONString();
            case "1212": // invitations: the app sends no invite code, so the list stays empty
                return o.toJSONString();
            case "1213": // the day's coupon state
                o.put("coupon", a == null ? "0" : "1");
                return o.toJSONString();
            case "1175": // order for a product (character pack ...)
            case "1214": { // order for a plan (WeChat, or Alipay with paytype "2"/"3"), or to pay an order 1175 made
                if (a == null) return fail("1", "请先登录");
                JSONObject order = code.equals("1214") && orders.containsKey(p.getString("order")) ? orders.get(p.getString("order"))
                        : order(a, code.equals("1175") ? p.getString("type") : billType(p),
                        code.equals("1175") ? p.getString("fee") : p.getString("price"),
                        p.getString("subject"));
                if (code.equals("1175")) {
                    o.put("data", order.getString("tradeno"));
                    return o.toJSONString();
                }
                // Every payment field is fixed or made up here. partnerid and prepayid are not
                // issued by WeChat Pay, and the sign is the hex hashCode of the order JSON, not a
                // signature WeChat Pay computes with a merchant key. A real payment SDK would
                // reject them.
                o.put("partnerid", "stub-partner");
                o.put("prepayid", "prepay-" + order.getString("tradeno"));
                o.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                o.put("timestamp", "" + now());
                o.put("package", "Sign=WXPay");
                o.put("id", order.getString("tradeno"));
                o.put("sign", Integer.toHexString(order.toJSONString().hashCode()));
                return o.toJSONString();
            }
            case "1215": { // order state: "1" unpaid, "2" paid
                JSONObject order = orders.get(p.getString("tradeno"));
                if (order == null) return fail("1", "订单不存在");
                // Nothing in this stub ever sets state to "2", so every order reads as unpaid.
                // Membership and coins change only through setPaid, which touches no order.
                o.put("data", order.getString("state"));
                return o.toJSONString();
            }
            case "1216": { // bills
                if (a == null) return fail("1", "请先登录");
                JSONArray history = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getString("user").equals(a.id)) history.add(0, order);
                }
                o.put("history", history);
                return o.toJSONString();
            }
            case "1217": { // a work shared to the cloud
                if (a == null) return fail("1", "上传作品需要登录，请先登录");
                JSONObject w = new JSONObject(p);
                w.put("user", a.id);
                works.put(p.getString("id"), w);
                o.put("url", p.getString("url"));
                return o.toJSONString();
            }
            case "1083": // coin balance
                o.put("coin", "" + (a == null ? 0 : a.coins));
                return o.toJSONString();
            case "1084": { // coins spent on an item (export, music ...)
                if (a == null) return fail("1", "请先登录");
                int n = parseInt(p.getString("coin"));
                if (n < 0 || a.coins < n) return fail("1", "金币不足");
                a.coins -= n;
                o.put("coin", "" + a.coins);
                return o.toJSONString();
            }
            default:
                return fail("1", "未知接口 " + code);
        }
    }

    private Map<String, String> config() {
        Map<String, String> c = new LinkedHashMap<>();
        // A fixed table. newversioncode and NextReleaseVersion are "0", so no update is ever
        // offered, and the limits, prices and flags are the same for every account and device.
        String[] kv = {"AnchorDetailVersion", "2", "AnchorDetailUrl", base + "anchors.data", "CDNUrl", base.substring(0, base.length() - 1),
                "prefixShareUrl", base + "share/index.php", "help_zh_hans", base + "help/index.html",
                "newversionurl", base + "update/index.html", "newversioncode", "0", "NextReleaseVersion", "0", "newversiondesc", "",
                "TextSampleVersion", "1", "RecordSampleVersion", "1", "characterPackageVersion", "0", "charge_version", "0",
                "SVIPTextLimit", "100", "SyncTextSize", "5000", "MaxTextSize", "5000", "FreeSaveTextSize", "5000",
                "VipMaxTextSize", "10000", "SvipMaxTextSize", "20000", "textLimit", "100000|200000|400000|500000",
                "RecordPrice", "10", "LocalMusicPrice", "50", "ShowConsumeResourcePacks", "50|2000",
                "textCheck", "porn|terrorism|politics|contraband|abuse", "textCheckSize", "200", "textCheckFlag", "31",
                "shareTextCheckFlag", "63", "SensitivityText", "", "ShareWXAppidNew", "YOUR_MINI_PROGRAM_ID,100",
                "ShareWXSmallApp", "0", "ShareWXSmallAppRatio", "0", "YZSEnable", "0", "YZSEnableNew", "0",
                "AliAnchorEnable", "1", "SBCEnable", "", "OnlineMusicCount", "0", "getCoupouTime", "300",
                "RefreshTime", "30", "SplashADRefreshTime", "10"};
        for (int i = 0; i < kv.length; i += 2) c.put(kv[i], kv[i + 1]);
        return c;
    }

    private Account create() {
        Account a = new Account();
        a.id = "" + (nextId++);
        accounts.put(a.id, a);
        return a;
    }

    /** An account by id, phone or e-mail. */
    private Account find(String login) {
        if (login == null || login.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (login.equals(a.id) || login.equals(a.phone) || login.equals(a.email)) return a;
        }
        return null;
    }

    private String issue(String phone) {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, c);
        lastCode = c;
        return c;
    }

    private JSONObject user(Account a) {
        JSONObject o = ok();
        o.put("userid", a.id);
        o.put("username", a.name);
        o.put("nickname", a.name);
        o.put("telephone", a.phone);
        o.put("email", a.email);
        o.put("weixin", a.weixin);
        o.put("avatar", "");
        return o;
    }

    private JSONObject login(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.id);
        JSONObject o = user(a);
        o.put("sessionkey", token);
        return o;
    }

    private JSONObject state(Account a) {
        JSONObject o = ok();
        long now = now();
        o.put("vipstatus", a.vipEnd == 0 ? "-1" : a.vipEnd > now ? "1" : "0");
        o.put("vipendtime", a.vipEnd == 0 ? "" : date(a.vipEnd));
        o.put("svipstatus", a.svipEnd == 0 ? "-1" : a.svipEnd > now ? "1" : "0");
        o.put("svipendtime", a.svipEnd == 0 ? "" : date(a.svipEnd));
        return o;
    }

    private JSONObject consume(Account a, String did) {
        JSONObject o = ok();
        long now = now();
        if (a == null) {
            o.put("freetextsize", "" + GUEST_CHARS);
            o.put("freetextnum", "" + guest(did)[1]);
        } else {
            roll(a);
            boolean svip = a.svipEnd > now, vip = a.vipEnd > now;
            o.put("freetextsize", "" + FREE_CHARS);
            o.put("freetextnum", "" + a.freeUsed);
            o.put("viptextsize", "" + (svip ? SVIP_CHARS : vip ? VIP_CHARS : 0));
            o.put("viptextnum", "" + (svip ? a.svipUsed : a.vipUsed));
            o.put("vipDays", "" + Math.max(0, (a.vipEnd - now) / 86400));
            o.put("svipDays", "" + Math.max(0, (a.svipEnd - now) / 86400));
            o.put("viptextnumMonth", "" + a.vipUsed);
            o.put("sviptextnumMonth", "" + a.goldUsed);
        }
        o.putIfAbsent("viptextsize", "0");
        o.putIfAbsent("viptextnum", "0");
        o.putIfAbsent("vipDays", "0");
        o.putIfAbsent("svipDays", "0");
        o.putIfAbsent("viptextnumMonth", "0");
        o.putIfAbsent("sviptextnumMonth", "0");
        o.put("upsvipmonths", "0");
        o.put("isshowtext", "1");
        return o;
    }

    private static int month() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date()));
    }

    private void roll(Account a) {
        if (a.month != month()) {
            a.month = month();
            a.freeUsed = a.vipUsed = a.svipUsed = a.goldUsed = 0;
        }
    }

    private int[] guest(String did) {
        int[] g = guests.computeIfAbsent(did, k -> new int[]{month(), 0});
        if (g[0] != month()) {
            g[0] = month();
            g[1] = 0;
        }
        return g;
    }

    /** null when n more characters fit the quota; else {status, synthesis error text}. */
    private String[] over(Account a, String did, int n, boolean gold) {
        if (a == null) return guest(did)[1] + n > GUEST_CHARS ? new String[]{"100048", "试听额度已用尽，请登录"} : null;
        roll(a);
        long now = now();
        if (a.svipEnd > now) {
            if (gold) return a.goldUsed + n > GOLD_CHARS ? new String[]{"100055", "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包"} : null;
            return a.svipUsed + n > SVIP_CHARS ? new String[]{"100051", "字符包已用尽，请购买字符包"} : null;
        }
        if (a.vipEnd > now) return a.vipUsed + n > VIP_CHARS ? new String[]{"100053", "本月试听额度已用尽，请开通超级会员"} : null;
        if (a.freeUsed + n <= FREE_CHARS) return null;
        return a.vipEnd > 0 || a.svipEnd > 0 ? new String[]{"100050", "会员时间已到期，请开通会员"} : new String[]{"100049", "试听额度已用尽，请开通会员"};
    }

    private void count(Account a, String did, int n, boolean gold) {
        long now = now();
        if (a == null) guest(did)[1] += n;
        else if (a.svipEnd > now && gold) a.goldUsed += n;
        else if (a.svipEnd > now) a.svipUsed += n;
        else if (a.vipEnd > now) a.vipUsed += n;
        else a.freeUsed += n;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Bill type of a WeChat order: 3 VIP, 4 SVIP, 12 export. */
    private static String billType(JSONObject p) {
        String product = p.getString("order");
        if (product != null && !product.isEmpty()) {
            for (Object plan : Data.plans()) {
                JSONObject c = (JSONObject) plan;
                if (c.getString("productId").equals(product)) return "3".equals(c.getString("productType")) ? "4" : "3";
            }
        }
        return "export".equals(p.getString("scene")) ? "12" : "3";
    }

    private JSONObject order(Account a, String type, String fee, String subject) {
        JSONObject order = new JSONObject();
        order.put("tradeno", "T" + now() + (nextId++));
        order.put("user", a.id);
        order.put("type", type == null ? "" : type);
        order.put("fee", fee == null ? "0" : fee);
        order.put("description", (subject == null || subject.isEmpty() ? "订单" : subject) + "（未支付）");
        order.put("time", date(now()));
        order.put("state", "1");
        orders.put(order.getString("tradeno"), order);
        return order;
    }

    // ------------------------------------------------------------------ synthesis

    private JSONObject anchor(String id) {
        if (id != null && id.startsWith("yzs")) id = id.replace("yzs", "xzs");
        for (JSONObject a : anchors) {
            if (a.getJSONObject("anchor").getString("id").equals(id)) return a.getJSONObject("anchor");
        }
        return anchors.get(0).getJSONObject("anchor");
    }

    private String synth(String code, JSONObject p, Account a, String did) throws Exception {
        String text = p.getString("text") == null ? "" : p.getString("text");
        JSONObject anchor = anchor(p.getString("anchor"));
        synchronized (this) {
            String[] over = over(a, did, PAUSE.matcher(text).replaceAll("").length(), "1".equals(anchor.getString("issvip")));
            if (over != null) return over[1];
        }
        JSONObject o = new JSONObject();
        if (code.equals("1012")) {
            List<String> frames = Speech.frames(text, 300);
            o.put("taskId", UUID.randomUUID().toString());
            o.put("totalFrames", frames.size());
            o.put("serverUri", frames);
            return o.toJSONString();
        }
        String name = "tts/" + UUID.randomUUID();
        String[] voice = Speech.voice(anchor, "1".equals(p.getString("isEmotion")) ? p.getString("style") : "", p.getString("degree"));
        String[] spoken = Speech.mp3(text, voice, parseInt(p.getString("speed")), new File(dir, "files/" + name + ".mp3"));
        String lrc = p.getString("taskId") == null ? spoken[0] : taskLyrics(p.getString("taskId"), parseInt(p.getString("currentFrame")), spoken);
        o.put("rawMp3Url", base + "files/" + name + ".mp3");
        o.put("ossMp3Url", base + "files/" + name + ".mp3");
        if ("1".equals(p.getString("isSrt"))) {
            Files.write(new File(dir, "files/" + name + ".lrc").toPath(), lrc.getBytes(StandardCharsets.UTF_8));
            o.put("ossLrcUrl", base + "files/" + name + ".lrc");
        }
        return o.toJSONString();
    }

    /** A split task's lyrics so far: each frame's lines, in frame order, after the length of the frames before it. */
    private synchronized String taskLyrics(String task, int frame, String[] spoken) {
        TreeMap<Integer, String[]> frames = tasks.computeIfAbsent(task, k -> new TreeMap<>());
        frames.put(frame, spoken);
        StringBuilder lrc = new StringBuilder();
        double offset = 0;
        for (String[] f : frames.values()) {
            Matcher line = LRC_LINE.matcher(f[0]);
            while (line.find()) {
                double at = offset + parseInt(line.group(1)) * 60 + Double.parseDouble(line.group(2));
                lrc.append(String.format("[%02d:%05.2f]%s\n", (int) at / 60, at % 60, line.group(3)));
            }
            offset += Double.parseDouble(f[1]);
        }
        return lrc.toString();
    }

    /** Media the server hands out URLs for, made on first request: voice previews and icons, music, record samples. */
    private File media(String path) throws Exception {
        File f = new File(dir, "media" + path.replace("..", ""));
        synchronized (this) {
            if (f.isFile()) return f;
            f.getParentFile().mkdirs();
            String name = f.getName().replaceAll("\\.\\w+$", "");
            if (path.startsWith("/voice/") && path.endsWith(".png")) {
                // The icon is a flat 96x96 square whose colour comes from the file name's
                // hashCode. Each anchor therefore gets a steady but arbitrary colour rather than a
                // picture.
                Speech.run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", String.format("color=c=0x%06x:s=96x96", name.hashCode() & 0xffffff),
                        "-frames:v", "1", f.getPath());
            } else if (path.startsWith("/voice/")) {
                Matcher e = Pattern.compile("(.+)_(happy|sad|angry)").matcher(name);
                JSONObject anchor = anchor(e.matches() ? e.group(1) : name);
                // Previews are spoken by espeak-ng from the anchor's desc text. Emotion only
                // shifts the pitch, and every anchor's voice is one of three espeak-ng variants
                // picked from its type list.
                Speech.mp3(anchor.getString("desc"), Speech.voice(anchor, e.matches() ? e.group(2) : "", "2"), 50, f);
            } else if (path.startsWith("/music/")) {
                Speech.run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", Data.track(name), "-b:a", "128k", f.getPath());
            } else {
                JSONObject sample = Data.recordSample(name);
                Speech.mp3(sample.getString("title") + "。" + sample.getString("text"), Speech.voice(anchor(sample.getString("anchor")), "", "2"), 50, f);
            }
            return f;
        }
    }

    // ------------------------------------------------------------------ speech (espeak-ng + ffmpeg)

    static final class Speech {
        /** Splits text into frames of at most max characters at sentence ends, pause tags kept whole. */
        static List<String> frames(String text, int max) {
            List<String> frames = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            Matcher m = SENTENCE.matcher(text);
            while (m.find()) {
                String s = m.group();
                while (s.length() > max) {
                    int cut = max;
                    Matcher tag = PAUSE.matcher(s);
                    while (tag.find()) if (tag.start() < cut && tag.end() > cut) cut = tag.start();
                    if (cut == 0) cut = max;
                    if (cur.length() > 0) {
                        frames.add(cur.toString());
                        cur.setLength(0);
                    }
                    frames.add(s.substring(0, cut));
                    s = s.substring(cut);
                }
                if (cur.length() + s.length() > max) {
                    frames.add(cur.toString());
                    cur.setLength(0);
                }
                cur.append(s);
            }
            if (cur.length() > 0 || frames.isEmpty()) frames.add(cur.toString());
            return frames;
        }

        /** espeak-ng voice and pitch for an anchor: language from lg, child/man/woman from its types, emotion as pitch. */
        static String[] voice(JSONObject anchor, String style, String degree) {
            List<String> t = List.of(anchor.getString("type").split(","));
            String lang = "EN".equals(anchor.getString("lg")) ? "en-us" : "cmn";
            int pitch = t.contains("4") ? 80 : t.contains("2") ? 35 : 55;
            String variant = t.contains("4") ? "+f5" : t.contains("2") ? "+m3" : "+f3";
            int d = Math.max(1, parseInt(degree));
            if ("happy".equals(style)) pitch += 8 * d;
            else if ("sad".equals(style)) pitch -= 8 * d;
            else if ("angry".equals(style)) pitch += 4 * d;
            return new String[]{lang + variant, "" + Math.max(0, Math.min(99, pitch))};
        }

        /** Speaks text (with [N秒] pauses as silence) into an mp3; returns an lrc with one line per sentence, and its length in seconds. */
        static String[] mp3(String text, String[] voice, int speed, File out) throws Exception {
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            StringBuilder lrc = new StringBuilder();
            int rate = 22050;
            Matcher m = PAUSE.matcher(text);
            int from = 0;
            while (true) {
                boolean tag = m.find();
                String part = text.substring(from, tag ? m.start() : text.length());
                Matcher s = SENTENCE.matcher(part);
                while (s.find()) {
                    String sentence = s.group().trim();
                    if (sentence.replaceAll("[\\p{P}\\s]", "").isEmpty()) continue;
                    double at = pcm.size() / 2.0 / rate;
                    lrc.append(String.format("[%02d:%05.2f]%s\n", (int) at / 60, at % 60, sentence));
                    pcm.write(speak(sentence, voice, speed));
                }
                if (!tag) break;
                pcm.write(new byte[(int) (Double.parseDouble(m.group(1)) * rate) * 2]);
                from = m.end();
            }
            if (pcm.size() < rate) pcm.write(new byte[rate - pcm.size() + rate % 2]);
            out.getParentFile().mkdirs();
            File raw = new File(out.getPath() + ".pcm");
            Files.write(raw.toPath(), pcm.toByteArray());
            run("ffmpeg", "-nostdin", "-y", "-f", "s16le", "-ar", "" + rate, "-ac", "1", "-i", raw.getPath(), "-b:a", "64k", out.getPath());
            raw.delete();
            return new String[]{lrc.toString(), "" + pcm.size() / 2.0 / rate};
        }

        /** 16-bit mono PCM at 22050 Hz of one sentence. Speed 0..100 (50 = normal) maps to 80..270 words a minute. */
        static byte[] speak(String sentence, String[] voice, int speed) throws Exception {
            Process p = new ProcessBuilder("espeak-ng", "-v", voice[0], "-p", voice[1], "-s", "" + (80 + speed * 19 / 10), "--stdin", "--stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream os = p.getOutputStream()) {
                os.write(sentence.getBytes(StandardCharsets.UTF_8));
            }
            byte[] wav = p.getInputStream().readAllBytes();
            p.waitFor();
            for (int i = 12; i + 8 <= wav.length; ) {
                String id = new String(wav, i, 4, StandardCharsets.US_ASCII);
                int size = (wav[i + 4] & 0xff) | (wav[i + 5] & 0xff) << 8 | (wav[i + 6] & 0xff) << 16 | (wav[i + 7] & 0xff) << 24;
                if (id.equals("data")) {
                    int len = (wav.length - i - 8) & ~1;
                    byte[] b = new byte[len];
                    System.arraycopy(wav, i + 8, b, 0, len);
                    return b;
                }
                i += 8 + size;
            }
            return new byte[0];
        }

        static void run(String... cmd) throws Exception {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd));
        }
    }
}
