/*
 * Stand-in for the SDK server (sign-in and billing) that dwHttp, DWHttpUtil, ProxyPayPlugin and the
 * H5 shell call: a small HTTP server on 127.0.0.1. It checks each request's `sign` with
 * dwHttp.createSign's rule and Key, keeps users (name/password, phone + SMS code, guest device,
 * open and channel ids), hands out user_id, token and sdk_token, creates orders and serves plain
 * pay and game pages. It never pays by itself: only markPaid, called by a test, marks an order paid.
 * user.init offers no update unless a test calls offerUpdate; the package is served at
 * /update/game.apk, and other plain file requests (no parameters, or under /update/) answer 404.
 * Replies are {"state":1,"data":{...}} or {"state":0,"message":"..."}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class SdkServer {
    static final String KEY = "YOUR_SIGN_KEY";
    /** Query keys that pick the endpoint; they are not part of the signed parameters. */
    static final List<String> ROUTING = Arrays.asList("method", "m", "ct", "ac");
    /** Endpoints their callers send unsigned. */
    static final List<String> UNSIGNED = Arrays.asList("game/play/", "Pay_GnDealOrder", "partner/antiIndulgeUserInfo");
    /** The body of the game package user.init offers after offerUpdate. */
    public static final byte[] UPDATE_APK = "stand-in game package for the update".getBytes(StandardCharsets.UTF_8);

    private HttpServer http;
    private final List<Map<String, String>> log = new ArrayList<>();
    private final List<String> logNames = new ArrayList<>();
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();          // phone -> SMS code sent
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Random random = new Random();
    private int seq = 10000;
    private int updateType = 0;

    public static SdkServer start() {
        final SdkServer s = new SdkServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Params of the requests received for a method, oldest first. */
    public synchronized List<Map<String, String>> requests(String method) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < log.size(); i++) {
            if (logNames.get(i).equals(method)) out.add(log.get(i));
        }
        return out;
    }

    public synchronized void markPaid(String orderId) {
        Map<String, String> o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.put("pay_status", "1");
    }

    /** A test's own call: user.init then answers this CheckUpdateType with the package's URL. */
    public synchronized void offerUpdate(int type) {
        updateType = type;
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        boolean page;
        int status = 200;
        try {
            Map<String, String> p = new TreeMap<>();
            readForm(ex.getRequestURI().getRawQuery(), p);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject jo = new JSONObject(body);
                for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, jo.optString(k));
                }
            } else {
                readForm(body, p);
            }
            String name = name(ex.getRequestURI().getPath(), p);
            page = name.equals("pay/") || name.equals("pay.pay") || name.equals("game/play/") || name.equals("goUrl");
            synchronized (this) {
                log.add(Collections.unmodifiableMap(p));
                logNames.add(name);
                if (p.isEmpty() && !name.equals("partner/antiIndulgeUserInfo") || name.startsWith("update/")) {
                    // a plain file, not an API call: only the update package is there
                    status = name.equals("update/game.apk") ? 200 : 404;
                    reply = null;
                } else if (!UNSIGNED.contains(name) && !sign(p).equals(p.get("sign"))) {
                    reply = page ? page("签名错误", "") : fail("签名错误");
                } else {
                    reply = route(name, p);
                }
            }
        } catch (Exception e) {
            page = false;
            reply = fail("bad request: " + e);
        }
        byte[] out = reply != null ? reply.getBytes(StandardCharsets.UTF_8) : status == 200 ? UPDATE_APK : new byte[0];
        ex.getResponseHeaders().set("Content-Type", reply == null ? "application/vnd.android.package-archive"
                : (page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length > 0 ? out.length : -1);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The method query value, "ct.ac" for /game/ and /user/ paths, else the path. */
    static String name(String path, Map<String, String> p) {
        if (p.containsKey("method")) return p.get("method");
        if (p.containsKey("m")) return p.get("m");
        if (p.containsKey("ct")) return p.get("ct") + (p.containsKey("ac") ? "." + p.get("ac") : "");
        if (path.startsWith("/user/") && p.containsKey("ac")) return "user." + p.get("ac");
        String n = path.replaceFirst("^/+", "");
        if (n.startsWith("partner/pay/") || n.startsWith("partner/antiIndulgeUserInfo/")) {
            n = n.substring(0, n.indexOf('/', 8));
        }
        return n;
    }

    /** dwHttp.createSign's rule: sorted params, first entry always k=v, then non-null ones but sign; Key; md5. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (ROUTING.contains(e.getKey())) continue;
            if (sb.length() == 0) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            } else if (e.getValue() != null && !"sign".equals(e.getKey())) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.append(KEY).toString());
    }

    private String route(String name, Map<String, String> p) throws Exception {
        Map<String, String> u;
        switch (name) {
            case "user.init":
                // updateActivity.CheckUpdate(CheckUpdateType, update_pack): 0 = no update
                return ok(new JSONObject().put("CheckUpdateType", updateType)
                        .put("update_pack", updateType == 0 ? "" : url() + "/update/game.apk")
                        .put("install", p.get("install")));
            case "user.getRandUser": {
                String n;
                do { n = "dw" + (100000 + random.nextInt(900000)); } while (find("username", n) != null);
                return ok(new JSONObject().put("username", n).put("password", "" + (100000 + random.nextInt(900000))));
            }
            case "user.userReg":
                if (empty(p.get("username")) || empty(p.get("password"))) return fail("用户名或密码为空");
                if (find("username", p.get("username")) != null) return fail("用户名已存在");
                u = newUser("username", p.get("username"));
                u.put("password", p.get("password"));
                return session(u);
            case "user.login":
                u = find("username", p.get("username"));
                if (u == null) u = find("phone", p.get("username"));
                if (u == null) return fail("用户不存在");
                if (!p.get("password").equals(u.get("password"))) return fail("密码错误");
                return session(u);
            case "user.tokenLogin":
                u = authed(p);
                return u == null ? fail("登录已失效") : session(u);
            case "user.sendSmsCode": {
                if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) return fail("手机号格式错误");
                String code = "" + (100000 + random.nextInt(900000));
                codes.put(p.get("phone"), code);
                // the phone's inbox: the code comes back in data
                return ok(new JSONObject().put("phone", p.get("phone")).put("type", p.get("type")).put("code", code));
            }
            case "user.checkCode":
                return codeOk(p, false) ? ok(new JSONObject()) : fail("验证码错误");
            case "user.phoneReg":
                if (find("phone", p.get("phone")) != null) return fail("手机号已注册");
                if (!codeOk(p, true)) return fail("验证码错误");
                u = newUser("phone", p.get("phone"));
                u.put("username", p.get("phone"));
                u.put("password", p.get("password"));
                return session(u);
            case "user.phoneLogin":
            case "user.loginV4":
                if (!codeOk(p, true)) return fail("验证码错误");
                u = find("phone", p.get("phone"));
                if (u == null) {
                    u = newUser("phone", p.get("phone"));
                    u.put("username", p.get("phone"));
                }
                return session(u);
            case "user.bindPhone":
                if ((u = authed(p)) == null) return fail("登录已失效");
                if (find("phone", p.get("phone")) != null) return fail("手机号已被绑定");
                if (!codeOk(p, true)) return fail("验证码错误");
                u.put("phone", p.get("phone"));
                return ok(new JSONObject().put("user_id", u.get("user_id")).put("phone", p.get("phone")));
            case "user.openLogin":
                if (empty(p.get("auth"))) return fail("授权失败");
                u = find("openid", p.get("open_type") + ":" + p.get("auth"));
                if (u == null) u = newUser("openid", p.get("open_type") + ":" + p.get("auth"));
                return session(u);
            case "user.bindOpenid":
                if ((u = authed(p)) == null) return fail("登录已失效");
                if (empty(p.get("auth"))) return fail("授权失败");
                u.put("openid", p.get("open_type") + ":" + p.get("auth"));
                return ok(new JSONObject().put("user_id", u.get("user_id")));
            case "user.editPwd":
                if ((u = find("phone", p.get("phone"))) == null) return fail("手机号未注册");
                if (!codeOk(p, true)) return fail("验证码错误");
                u.put("password", p.get("password"));
                return ok(new JSONObject().put("user_id", u.get("user_id")));
            case "user.editPwdByOld":
                if ((u = authed(p)) == null) return fail("登录已失效");
                if (!p.get("old_password").equals(u.get("password"))) return fail("原密码错误");
                u.put("password", p.get("password"));
                return ok(new JSONObject().put("user_id", u.get("user_id")));
            case "user.guestLogin":
                if (empty(p.get("dw_device"))) return fail("设备号为空");
                u = find("device", p.get("dw_device"));
                if (u == null) {
                    u = newUser("device", p.get("dw_device"));
                    u.put("username", "guest" + u.get("user_id"));
                    u.put("is_guest", "1");
                }
                return session(u);
            case "user.guestBindUsername":
            case "user.guestBindPhone":
            case "user.guestBindPhoneV4":
                u = find("device", p.get("dw_device"));
                if (u == null || !"1".equals(u.get("is_guest"))) return fail("没有可绑定的游客帐号");
                if (p.containsKey("username") && find("username", p.get("username")) != null) return fail("用户名已存在");
                if (p.containsKey("phone") && find("phone", p.get("phone")) != null) return fail("手机号已被绑定");
                if (p.containsKey("phone") && !codeOk(p, true)) return fail("验证码错误");
                for (String k : new String[]{"username", "phone", "password"}) {
                    if (p.containsKey(k)) u.put(k, p.get(k));
                }
                if (!p.containsKey("username")) u.put("username", p.get("phone"));
                u.put("is_guest", "0");
                return session(u);
            case "user.checkUserExits":
                return ok(new JSONObject().put("exist", find("username", p.get("user")) != null ? 1 : 0));
            case "user.guestBindMsg":
                u = find("device", p.get("dw_device"));
                return ok(new JSONObject().put("is_guest", u != null && "1".equals(u.get("is_guest")) ? 1 : 0));
            case "user.getBindPhone":
            case "user.guestPayBindMsg":
            case "user.CheckGameMobileBind":
            case "user.partnerToPlatUser":
                if ((u = find("user_id", p.get("user_id"))) == null) return fail("用户不存在");
                return ok(new JSONObject().put("user_id", u.get("user_id")).put("phone", str(u.get("phone")))
                        .put("is_bind", u.containsKey("phone") ? 1 : 0).put("is_guest", "1".equals(u.get("is_guest")) ? 1 : 0));
            case "user.editIdCheck":
                if (authed(p) == null) return fail("登录已失效");
                if (empty(p.get("truename")) || p.get("idno") == null || !p.get("idno").matches("\\d{17}[\\dXx]")) {
                    return fail("身份信息有误");
                }
                return ok(new JSONObject().put("user_id", p.get("user_id")).put("idcheck", 1));
            case "user.log":
            case "user.push":
            case "user.pushSign":
            case "user.pushOnline":
            case "user.tipsOnline":
                return ok(new JSONObject().put("type", str(p.get("type"))));
            case "pay.order":
            case "partner/order":
            case "Pay_GnDealOrder": {
                Map<String, String> o = new HashMap<>(p);
                if (name.equals("Pay_GnDealOrder")) {
                    if (empty(p.get("args"))) return "{\"state\":0,\"error_msg\":\"参数错误\",\"message\":\"参数错误\"}";
                } else {
                    if (find("user_id", p.get("user_id")) == null) return fail("用户不存在");
                    if (!(p.get("money") != null && p.get("money").matches("\\d+(\\.\\d+)?") && Double.parseDouble(p.get("money")) > 0)) {
                        return fail("金额错误");
                    }
                }
                String id = "DW" + System.currentTimeMillis() + (seq++);
                o.put("pay_status", "0");
                orders.put(id, o);
                JSONObject d = new JSONObject().put("orderId", id).put("money", str(p.get("money")));
                if (name.equals("pay.order")) {
                    d.put("payChannel", new JSONArray().put(new JSONObject().put("pay", "paynowwx").put("name", "扫码支付"))
                            .put(new JSONObject().put("pay", "card").put("name", "银行卡")));
                } else if (name.equals("partner/order")) {
                    d.put("payType", 1).put("pay_data", new JSONObject().put("sign", md5(id + p.get("money") + KEY)));
                }
                return ok(d);
            }
            case "pay.check":
            case "partner/pay": {
                Map<String, String> o = orders.get(p.get("order_id"));
                if (o == null) return fail("订单不存在");
                JSONObject d = new JSONObject().put("order_id", p.get("order_id")).put("money", str(o.get("money")))
                        .put("pay_status", Integer.parseInt(o.get("pay_status")));
                if ("1".equals(o.get("pay_status"))) return ok(d);
                return new JSONObject().put("state", 0).put("message", "订单未支付").put("data", d).toString();
            }
            case "pay.pay":
            case "pay/": {
                Map<String, String> o = orders.get(p.get("order_id"));
                if (o == null) return page("订单不存在", p.get("order_id"));
                return page("收银台", "订单 " + p.get("order_id") + "，金额 " + o.get("money") + " 元，"
                        + ("1".equals(o.get("pay_status")) ? "已支付" : "待支付") + "，支付方式 "
                        + str(name.equals("pay/") ? p.get("pay_channels") : p.get("pay_channel")));
            }
            case "partner/auth": {
                if (empty(p.get("cp_sid"))) return fail("cp_sid 为空");
                String openid = md5(p.get("partner_id") + ":" + p.get("cp_sid")).substring(0, 16);
                u = find("channel_openid", openid);
                if (u == null) {
                    u = newUser("channel_openid", openid);
                    u.put("username", "p" + u.get("user_id"));
                }
                return session(u);
            }
            case "games.getGamePaySuccessNotice": {
                JSONArray paid = new JSONArray();
                for (Map.Entry<String, Map<String, String>> e : orders.entrySet()) {
                    if ("1".equals(e.getValue().get("pay_status")) && e.getValue().get("user_id") != null
                            && e.getValue().get("user_id").equals(p.get("user_id"))) {
                        paid.put(new JSONObject().put("order_id", e.getKey()).put("money", str(e.getValue().get("money"))));
                    }
                }
                return ok(new JSONObject().put("list", paid));
            }
            case "Games.gamenotice":
                return ok(new JSONObject().put("page", str(p.get("page"))).put("list", new JSONArray()));
            case "Games.getPartnerPayStatus":
                return find("user_id", p.get("user_id")) == null ? fail("用户不存在") : ok(new JSONObject().put("status", 1));
            case "gameBox.getBoxInfo":
                return ok(new JSONObject().put("game_id", str(p.get("game_id"))).put("box", 0));
            case "partner/antiIndulgeUserInfo":
                return ok(new JSONObject().put("is_adult", 1));
            case "goUrl":
                return page("页面", str(p.get("page")));
            case "game/play/":
                return page("游戏", (empty(p.get("dw_userid")) ? "未登录" : "玩家 " + p.get("dw_userid"))
                        + "，游戏 " + str(p.get("game_id")) + "<script>function dwresultcallback(c,d){"
                        + "document.body.setAttribute('data-result',c);}</script>");
            default:
                return fail("未知接口 " + name);
        }
    }

    private Map<String, String> find(String field, String value) {
        if (empty(value)) return null;
        for (Map<String, String> u : users) {
            if (value.equals(u.get(field))) return u;
        }
        return null;
    }

    private Map<String, String> newUser(String field, String value) {
        Map<String, String> u = new HashMap<>();
        u.put("user_id", "" + (seq++));
        u.put(field, value);
        users.add(u);
        return u;
    }

    /** The user named by user_id whose sdk_token matches, or null. */
    private Map<String, String> authed(Map<String, String> p) {
        Map<String, String> u = find("user_id", p.get("user_id"));
        return u != null && u.get("sdk_token") != null && u.get("sdk_token").equals(p.get("sdk_token")) ? u : null;
    }

    private boolean codeOk(Map<String, String> p, boolean use) {
        String c = codes.get(p.get("phone"));
        boolean good = c != null && c.equals(p.get("code"));
        if (good && use) codes.remove(p.get("phone"));
        return good;
    }

    /** A new token pair for the user, as the login endpoints answer it. */
    private String session(Map<String, String> u) throws Exception {
        u.put("token", md5("t" + random.nextLong()));
        u.put("sdk_token", md5("s" + random.nextLong()));
        JSONObject d = new JSONObject();
        for (String k : new String[]{"user_id", "username", "token", "sdk_token", "phone"}) {
            d.put(k, str(u.get(k)));
        }
        d.put("is_guest", "1".equals(u.get("is_guest")) ? 1 : 0);
        if (u.containsKey("channel_openid")) d.put("openid", u.get("channel_openid"));
        return ok(d);
    }

    static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    static String fail(String message) {
        try {
            return new JSONObject().put("state", 0).put("message", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static void readForm(String text, Map<String, String> into) throws IOException {
        if (empty(text)) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
