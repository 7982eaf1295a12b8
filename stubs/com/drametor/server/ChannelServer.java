/*
 * Serves an HTTP channel API on localhost from one handler. Query and form-body parameters merge
 * into one map, and body values replace query values of the same name. Paths under /fcm/ and
 * /questionnaire/page get an HTML page echoing the path. All other paths go through the
 * synchronized answer method. Init, login, token login, SMS and questionnaire need no token; the
 * rest first resolve the token to a user or fail with TOKEN_INVALID. Unknown accounts are
 * registered on first login, and a phone bound to an account also logs in as it.
 */
package com.drametor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel's server: plain HTTP on this machine, form-encoded POST requests,
 * JSON answers {"code": 0 on success, "msg", "data"}. It keeps its accounts in memory and computes
 * each answer from the request. As the billing stand-in it answers every order unpaid, unless a
 * test's own call to setOrderStatus set that order's outcome.
 */
public class ChannelServer {
    public static final int OK = 0;
    public static final int EMPTY_ACCOUNT = 1001;
    public static final int WRONG_PASSWORD = 1002;
    public static final int TOKEN_INVALID = 1101;
    public static final int BAD_PHONE = 1201;
    public static final int WRONG_CODE = 1202;
    public static final int WRONG_KEY = 1203;
    public static final int BAD_ID_CARD = 1301;
    public static final int NO_QUESTIONNAIRE = 1401;

    private static class User {
        int uid;
        String name, password, mobile = "", idCard = "", realName = "";
        boolean adult;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> changeKeys = new HashMap<>();
    private final Map<String, String> orderStatus = new HashMap<>();
    private final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private boolean showFcmPhoto;
    private boolean bindMobileForce;

    private ChannelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on this machine at the given port. */
    public static ChannelServer start(int port) throws IOException {
        return new ChannelServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The SDK config flags that /sdk/init answers. */
    public synchronized void setConfig(boolean showFcmPhoto, boolean bindMobileForce) {
        this.showFcmPhoto = showFcmPhoto;
        this.bindMobileForce = bindMobileForce;
    }

    /** A test's own call: the outcome (paid, unpaid or closed) of the order with this cp order id. */
    public synchronized void setOrderStatus(String cpOrderId, String status) {
        orderStatus.put(cpOrderId, status);
    }

    /** The last SMS code sent to this phone for this purpose (bind or unbind), as a tester reads it. */
    public synchronized String getSmsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    /** The role reports received, each with its form fields. */
    public List<Map<String, String>> getRoleReports() {
        return roleReports;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/fcm/") || path.equals("/questionnaire/page")) {
                type = "text/html; charset=utf-8";
                body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/sdk/init":
                return ok(new JSONObject().put("isShowFcmPhoto", showFcmPhoto ? 1 : 0)
                        .put("isBindMobileForce", bindMobileForce ? 1 : 0));
            case "/user/login":
                return login(p.get("account"), p.get("password"));
            case "/user/token_login": {
                User user = tokens.get(p.get("token"));
                return user == null ? fail(TOKEN_INVALID, "登录已失效，请重新登录") : loginResult(user, p.get("token"));
            }
            case "/user/sms":
                return sendSms(p.get("phone"), p.get("type"));
            case "/sdk/questionnaire": {
                String questionId = p.get("question_id");
                if (questionId == null || !questionId.matches("\\d+")) {
                    return fail(NO_QUESTIONNAIRE, "问卷不存在");
                }
                return ok(new JSONObject().put("url", "http://localhost:" + server.getAddress().getPort()
                        + "/questionnaire/page?question_id=" + questionId + "&role_id=" + p.get("role_id")));
            }
            default:
                break;
        }
        User user = tokens.get(p.get("token"));
        if (user == null) {
            return fail(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        switch (path) {
            case "/pay/order": {
                String status = orderStatus.get(p.get("cp_order_id"));
                return ok(new JSONObject().put("orderId", "YW" + System.nanoTime())
                        .put("status", status == null ? "unpaid" : status));
            }
            case "/role/report":
                roleReports.add(new HashMap<>(p));
                return ok(new JSONObject());
            case "/user/bind_phone":
                if (!checkCode(p.get("phone"), "bind", p.get("code"))) {
                    return fail(WRONG_CODE, "验证码错误");
                }
                user.mobile = p.get("phone");
                return loginResult(user, p.get("token"));
            case "/user/real_name": {
                String idCard = p.get("id_card");
                if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
                    return fail(BAD_ID_CARD, "身份证号码无效");
                }
                LocalDate birth;
                try {
                    // Digits 7 to 14 hold the birth date as yyyyMMdd; an impossible date such as
                    // month 13 fails the parse and is answered as a bad id card.
                    birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    return fail(BAD_ID_CARD, "身份证号码无效");
                }
                user.idCard = idCard;
                user.realName = p.get("name");
                // Adult on and after the 18th birthday, since isAfter is false when birth plus 18
                // years equals today.
                user.adult = !birth.plusYears(18).isAfter(LocalDate.now());
                return loginResult(user, p.get("token"));
            }
            case "/user/change_password":
                user.password = p.get("password");
                return loginResult(user, p.get("token"));
            case "/user/change_phone_key": {
                if (!user.mobile.equals(p.get("phone")) || !checkCode(p.get("phone"), "unbind", p.get("code"))) {
                    return fail(WRONG_CODE, "验证码错误");
                }
                // Setting the top bit makes the long negative, so toHexString always gives 16 hex
                // digits; login tokens are made the same way.
                String key = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
                changeKeys.put(key, user);
                return ok(loginData(user, p.get("token")).put("uniqueCode", key));
            }
            case "/user/change_phone":
                if (changeKeys.get(p.get("key")) != user) {
                    return fail(WRONG_KEY, "换绑密钥无效");
                }
                if (!checkCode(p.get("phone"), "bind", p.get("code"))) {
                    return fail(WRONG_CODE, "验证码错误");
                }
                changeKeys.remove(p.get("key"));
                user.mobile = p.get("phone");
                return loginResult(user, p.get("token"));
            default:
                return fail(404, "未知请求：" + path);
        }
    }

    private JSONObject login(String account, String password) throws JSONException {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return fail(EMPTY_ACCOUNT, "账号或密码不能为空");
        }
        User user = users.get(account);
        if (user == null) {
            for (User u : users.values()) {
                if (account.equals(u.mobile)) {
                    user = u;
                }
            }
        }
        if (user == null) {
            user = new User();
            // Uids follow the registration count: the first account gets 10001, the third 10003.
            user.uid = 10000 + users.size() + 1;
            user.name = account;
            user.password = password;
            users.put(account, user);
        } else if (!user.password.equals(password)) {
            return fail(WRONG_PASSWORD, "密码错误");
        }
        String token = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        tokens.put(token, user);
        return loginResult(user, token);
    }

    private JSONObject sendSms(String phone, String type) throws JSONException {
        if (phone == null || !phone.matches("\\d{11}")) {
            return fail(BAD_PHONE, "手机号格式错误");
        }
        // Zero-padded to six digits, so a draw of 42 is sent as 000042.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        System.out.println("[ChannelServer] SMS code for " + phone + " (" + type + "): " + code);
        return ok(new JSONObject());
    }

    private boolean checkCode(String phone, String type, String code) {
        String sent = smsCodes.get(phone + "/" + type);
        return sent != null && sent.equals(code);
    }

    private JSONObject loginData(User user, String token) throws JSONException {
        return new JSONObject().put("accessToken", token).put("name", user.name).put("uid", String.valueOf(user.uid))
                .put("mobile", user.mobile).put("isIdcard", user.idCard.isEmpty() ? 0 : 1)
                .put("isAdult", user.adult ? 1 : 0).put("canPlay", 1).put("uniqueCode", "");
    }

    private JSONObject loginResult(User user, String token) throws JSONException {
        return ok(loginData(user, token));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", OK).put("msg", "ok").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
