/*
 * Stand-in for the app's backend, which is not available here: the main HTTP API, the app-manager
 * API (upgrade check and React Native bundles, under /appmanager/) and the files it serves. It
 * answers every call of the app's Retrofit interfaces (cn.velrara.velrara.net.api.*) from
 * in-memory state seeded from seed.json: users and passwords, SMS codes, sessions (cookie "token"),
 * certification flags, gestures, ads, goods, coupons, messages, recharge items, ID-card and face
 * records, provident-fund cities, app versions. Plain JDK HTTP server on 127.0.0.1 only.
 *
 * Success: HTTP 200 with the bare model JSON (an empty body where the app expects NullBody).
 * Errors: non-2xx with {"error":{"code":N,"message":"..."}}. App-manager answers use the
 * {"code":"200","message":"ok","data":...} envelope.
 *
 * The app is pointed at it with ServerUrls.setBaseUrl(url()) (url() has no trailing slash).
 * Tests read what a phone or a person would see with lastSmsCode(phone) and lastImageCode(phone).
 */
package cn.velrara.velrara.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    static final String SMS_REGISTER = "fed_sms_zckd";
    static final String SMS_LOGIN = "fed_sms_dl_kd";
    static final String SMS_RESET = "fed_sms_dlmmkd";
    static final int MAX_PASSWORD_FAILURES = 5;
    static final int MAX_GESTURE_FAILURES = 5;
    static final int MAX_FACE_FAILURES = 3;
    static final long SMS_VALID_MILLIS = 5 * 60 * 1000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String url;
    private final JsonObject seed;
    private final List<Route> routes = new ArrayList<>();
    private boolean verbose;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // by phone
    private final Map<String, String> sessions = new HashMap<>();          // token -> phone
    private final Map<String, String[]> smsCodes = new HashMap<>();        // phone|type -> {code, expiry}
    private final Map<String, String> lastSms = new HashMap<>();           // phone -> code
    private final Map<String, Integer> smsSent = new HashMap<>();          // phone|day -> count
    private final Map<String, String> imageCodes = new HashMap<>();        // phone -> code
    private final Set<String> challenges = new HashSet<>();
    private final Map<String, Integer> passwordFailures = new HashMap<>(); // phone -> count
    private final Map<String, Integer> gestureFailures = new HashMap<>();  // phone|device -> count
    private final Map<String, String> grantCodes = new HashMap<>();        // phone -> grant code
    private final Map<String, Integer> faceFailures = new HashMap<>();     // phone -> count
    private final Map<String, byte[]> files = new HashMap<>();             // name -> bytes
    private final Map<String, String> eliteTokens = new HashMap<>();       // customer-chat token -> user id
    private final List<JsonObject> uploads = new ArrayList<>();            // contacts, locations, fund submissions
    private int nextUserNo = 20001;

    /** Listens on 127.0.0.1:port (0 = any free port) with the seed.json beside this class. */
    public StubServer(int port) throws IOException {
        this(port, null);
    }

    /** seedFile null: seed.json from the class path, else from stubs/ under the working directory. */
    public StubServer(int port, File seedFile) throws IOException {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = new JsonParser().parse(readSeed(seedFile).replace("{base}", url)).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "phone"), u.getAsJsonObject());
        }
        for (JsonElement b : seed.getAsJsonObject("appManager").getAsJsonArray("bundles")) {
            addBundleZip(b.getAsJsonObject());
        }
        for (JsonElement r : seed.getAsJsonObject("appManager").getAsJsonArray("releases")) {
            addReleaseApk(r.getAsJsonObject());
        }
        registerRoutes();
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:41234 */
    public String url() {
        return url;
    }

    /** Prints issued SMS and captcha codes to stdout (the start command sets it). */
    public StubServer setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    /** The SMS code last sent to phone, or null: what the user would read on the phone. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The code drawn on the last image captcha issued for phone, or null. */
    public synchronized String lastImageCode(String phone) {
        return imageCodes.get(phone);
    }

    /** Everything the app uploaded that has no read-back endpoint (contacts, locations, fund forms). */
    public synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The uploads of one kind ("contacts", "location", "fund", "lanlevia"), oldest first. */
    public synchronized List<JsonObject> uploads(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject upload : uploads) {
            if (kind.equals(upload.get("kind").getAsString())) {
                list.add(upload);
            }
        }
        return list;
    }

    /** Arguments: [port (0 or none = any free port)] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = new StubServer(port, args.length > 1 ? new File(args[1]) : null).setVerbose(true).start();
        System.out.println("Stub server listening on " + server.url());
        System.out.println("Point the app at it with ServerUrls.setBaseUrl(\"" + server.url() + "\")");
    }

    /*================ routes ================*/

    private void registerRoutes() {
        // ---- account and session ----
        post("account/login", r -> {
            JsonObject u = users.get(r.p("username"));
            if (u == null) throw err(400, 12, "该手机号未注册");
            checkPassword(u, r.p("password"));
            JsonObject o = new JsonObject();
            o.addProperty("userId", str(u, "userId"));
            o.addProperty("phone", str(u, "phone"));
            o.addProperty("token", openSession(u, r));
            // The password also grants a gesture change (the gesture screen verifies by password).
            String grant = newToken();
            grantCodes.put(str(u, "phone"), grant);
            o.addProperty("grantCode", grant);
            return o;
        });
        post("account/login/sms", r -> {
            requireType(r.p("type"), SMS_LOGIN);
            String phone = r.p("phone");
            checkSms(phone, SMS_LOGIN, r.p("smsCode"));
            JsonObject u = users.get(phone);
            boolean oldUser = u != null;
            if (u == null) u = createUser(phone, null, r.p("channelCode"));
            JsonObject o = new JsonObject();
            o.addProperty("isOldUser", oldUser);
            o.addProperty("result", "success");
            o.addProperty("token", openSession(u, r));
            o.addProperty("userId", str(u, "userId"));
            return o;
        });
        post("account/login/gesture", r -> {
            JsonObject u = users.get(r.p("phone"));
            if (u == null) throw err(400, 12, "该手机号未注册");
            checkGesture(u, r.p("deviceNo"), r.p("gesturePwd"));
            JsonObject o = new JsonObject();
            o.addProperty("userId", str(u, "userId"));
            o.addProperty("phone", str(u, "phone"));
            o.addProperty("token", openSession(u, r));
            return o;
        });
        post("account/register", r -> {
            requireType(r.p("type"), SMS_REGISTER);
            String phone = r.p("phone");
            checkPhone(phone);
            if (users.containsKey(phone)) throw err(400, 11, "该手机号已注册");
            checkSms(phone, SMS_REGISTER, r.p("smsCode"));
            checkNewPassword(r.p("password"));
            JsonObject u = createUser(phone, r.p("password"), r.p("channelCode"));
            u.addProperty("inviteCode", r.p("inviteCode"));
            String token = newToken();
            sessions.put(token, phone);
            JsonObject o = new JsonObject();
            o.addProperty("userId", str(u, "userId"));
            o.addProperty("token", token);
            return o;
        });
        get("account/phone/exists", r -> obj("have", users.containsKey(r.p("phone"))));
        post("account/password/reset", r -> {
            requireType(r.p("type"), SMS_RESET);
            String phone = r.p("phone");
            JsonObject u = users.get(phone);
            if (u == null) throw err(400, 12, "该手机号未注册");
            checkSms(phone, SMS_RESET, r.p("smsCode"));
            checkNewPassword(r.p("password"));
            u.addProperty("password", r.p("password"));
            passwordFailures.remove(phone);
            sessions.values().removeIf(phone::equals);
            return null;
        });
        post("account/logout", r -> {
            sessions.remove(r.p("token"));
            sessions.remove(r.cookies.get("token"));
            return null;
        });
        get("account/sms/start_captcha", r -> {
            String challenge = newToken();
            challenges.add(challenge);
            JsonObject o = new JsonObject();
            o.addProperty("success", 1);
            o.addProperty("gt", str(seed, "geetestId"));
            o.addProperty("challenge", challenge);
            o.addProperty("new_captcha", "true");
            o.addProperty("serverStatus", 1);
            return o;
        });
        post("account/sms/captcha-send", r -> {
            checkPhone(r.p("phone"));
            if (!challenges.remove(r.p("challenge")) || empty(r.p("validate")) || empty(r.p("seccode"))) {
                throw err(400, 15, "安全验证未通过，请重试");
            }
            sendSms(r.p("phone"), r.p("type"));
            return null;
        });
        get("account/sms/image-code", r -> {
            checkPhone(r.p("phone"));
            String code = digits(4);
            imageCodes.put(r.p("phone"), code);
            if (verbose) System.out.println("[image code] " + r.p("phone") + " -> " + code);
            return obj("imgData", "data:image/png;base64," + Base64.getEncoder().encodeToString(captchaPng(code)));
        });
        post("account/sms/send", r -> {
            String phone = r.p("phone");
            checkPhone(phone);
            String expected = imageCodes.remove(phone);
            if (expected == null || !expected.equalsIgnoreCase(r.p("imgCode"))) throw err(400, 8, "图片验证码错误");
            sendSms(phone, r.p("type"));
            return null;
        });

        // ---- gesture password (per user and device) ----
        get("account/gesture/exists", r -> obj("hasGesture", gestures(user(r)).has(r.p("deviceNo"))));
        post("account/gesture", r -> {
            JsonObject u = user(r);
            checkPattern(r.p("gesturePwd"));
            gestures(u).addProperty(r.p("deviceNo"), r.p("gesturePwd"));
            gestureFailures.remove(str(u, "phone") + "|" + r.p("deviceNo"));
            return null;
        });
        post("account/gesture/verify", r -> {
            JsonObject u = user(r);
            checkGesture(u, r.p("deviceNo"), r.p("gesturePwd"));
            String grant = newToken();
            grantCodes.put(str(u, "phone"), grant);
            return obj("grantCode", grant);
        });
        post("account/gesture/change", r -> {
            JsonObject u = user(r);
            String grant = grantCodes.remove(str(u, "phone"));
            if (grant == null || !grant.equals(r.p("grantCode"))) throw err(403, 21, "请先验证原手势密码");
            checkPattern(r.p("gesturePwd"));
            gestures(u).addProperty(r.p("deviceNo"), r.p("gesturePwd"));
            return null;
        });

        // ---- user ----
        get("user/login-user", r -> loginUser(user(r)));
        get("user/info", r -> {
            JsonObject u = user(r);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"userId", "phone", "nickname", "avatar", "province", "city", "county", "address", "referralCode", "registerTime"}) {
                o.add(k, u.get(k));
            }
            JsonObject card = u.getAsJsonObject("idCard");
            if (card != null) {
                o.addProperty("realName", str(card, "name"));
                // The profile screen masks the number itself.
                o.addProperty("idCardNo", str(card, "id_card_number"));
            }
            return o;
        });
        post("user/nickname", r -> {
            JsonObject u = user(r);
            String nickname = r.p("nickname");
            if (nickname == null || nickname.trim().length() < 2 || nickname.length() > 20) throw err(400, 10, "昵称需为2-20个字符");
            u.addProperty("nickname", nickname.trim());
            return null;
        });
        get("user/bank", r -> obj("bankName", str(user(r).getAsJsonObject("bank"), "bankName")));
        get("user/bank/status", r -> obj("status", user(r).getAsJsonObject("bank").get("status").getAsInt()));
        get("user/qrcode", r -> {
            JsonObject u = user(r);
            JsonObject o = new JsonObject();
            o.addProperty("url", url + "/qrcode/" + str(u, "referralCode") + ".png");
            o.addProperty("phone", str(u, "phone"));
            return o;
        });
        get("user/xn", r -> {
            JsonObject u = user(r);
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(u, "userId"));
            o.addProperty("uname", str(u, "nickname"));
            return o;
        });
        get("user/score-dialog", r -> obj("evaluation", str(user(r), "evaluation")));
        get("account/balance", r -> user(r).get("balance"));
        get("shop/order/status", r -> user(r).get("shopOrders"));
        get("contacts/uploaded", r -> obj("result", cert(user(r), "contactCertification")));
        post("contacts/upload", r -> {
            JsonObject u = user(r);
            JsonArray contacts = r.body().getAsJsonArray("contactUsers");
            if (contacts == null || contacts.size() == 0) throw err(400, 10, "请填写联系人");
            for (JsonElement c : contacts) {
                if (empty(str(c.getAsJsonObject(), "name")) || empty(str(c.getAsJsonObject(), "phone"))) throw err(400, 10, "联系人姓名和电话不能为空");
            }
            u.getAsJsonObject("certifications").addProperty("contactCertification", true);
            record("contacts", u, r.body());
            return null;
        });
        // ---- customer chat (Elite WebChat): a token for the IM connection, then a session with a queue's agent ----
        post("elite/token", r -> {
            if (empty(r.p("userId"))) throw err(400, 10, "userId不能为空");
            String token = newToken();
            synchronized (this) {
                eliteTokens.put(token, r.p("userId"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return o;
        });
        post("elite/ngs/session", r -> {
            synchronized (this) {
                if (!eliteTokens.containsKey(r.p("token"))) throw err(401, 2, "token无效");
            }
            JsonElement agent = seed.getAsJsonObject("eliteQueues").get(String.valueOf(r.i("queueId", 0)));
            if (agent == null) throw err(404, 404, "没有该队列");
            JsonObject o = new JsonObject();
            o.addProperty("sessionId", newToken());
            o.add("agent", agent);
            return o;
        });
        post("lanlevia/report", r -> {
            if (!r.json.isJsonArray()) throw err(400, 10, "请求内容不正确");
            record("lanlevia", null, r.json);
            return null;
        });
        post("location/upload", r -> {
            record("location", null, r.body());
            return null;
        });

        // ---- credit ----
        get("credit/cycle", r -> user(r).get("creditCycle"));
        get("credit/repayment", r -> obj("hkDate", str(user(r).getAsJsonObject("creditCycle"), "hkDate")));
        get("credit/deep", r -> user(r).get("credit"));
        get("credit/installment/count", r -> obj("count", user(r).get("installmentCount").getAsInt()));
        get("credit/repayment/dealing-count", r -> obj("forbids", user(r).get("dealingRepayments").getAsInt()));
        get("credit/over-debt", r -> obj("hasOverDebt", user(r).get("hasOverDebt").getAsBoolean()));
        get("credit/delay-bill", r -> user(r).get("delayBill"));
        get("credit/status", r -> {
            JsonObject u = user(r);
            if (u.get("overdueMonths").getAsInt() >= 1) throw err(403, 1045062, "您有逾期一个月以上的账单");
            return obj("status", "success");
        });
        get("risk/anti-fraud", r -> {
            user(r);
            String idNo = r.p("idNo");
            if (!validIdNumber(idNo)) throw err(400, 30, "身份证号码格式不正确");
            boolean risky = contains(seed.getAsJsonArray("riskList"), idNo);
            JsonObject o = new JsonObject();
            o.addProperty("result", !risky);
            o.addProperty("message", risky ? "存在风险" : "通过");
            o.addProperty("content", r.p("name"));
            return o;
        });

        // ---- coupons and messages ----
        get("coupon/count", r -> {
            int count = 0;
            for (JsonObject c : userCoupons(user(r))) {
                if (c.get("status").getAsString().equals(r.p("status"))) count++;
            }
            return obj("count", count);
        });
        get("coupon/list", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : userCoupons(user(r))) {
                if (c.get("status").getAsString().equals(r.p("status"))) list.add(c);
            }
            return page(list, 1, Math.max(list.size(), 1));
        });
        get("message/list", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject m : messages()) {
                if (!m.has("receiver") && m.get("categoryId").getAsString().equals(r.p("categoryId"))) list.add(m);
            }
            return page(list, r.i("page", 1), 10);
        });
        get("message/personal", r -> {
            JsonObject u = user(r);
            JsonArray read = u.getAsJsonArray("readMessages");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject m : messages()) {
                if (str(u, "userId").equals(str(m, "receiver"))) {
                    JsonObject copy = m.deepCopy();
                    copy.addProperty("readStatus", contains(read, str(m, "id")) ? "1" : "0");
                    list.add(copy);
                }
            }
            return page(list, r.i("page", 1), 10);
        });
        post("message/read", r -> {
            JsonObject u = user(r);
            JsonArray read = u.getAsJsonArray("readMessages");
            for (JsonElement id : r.body().getAsJsonArray("idList")) {
                for (JsonObject m : messages()) {
                    if (id.getAsString().equals(str(m, "id")) && str(u, "userId").equals(str(m, "receiver")) && !contains(read, id.getAsString())) {
                        read.add(id.getAsString());
                    }
                }
            }
            return obj("status", "success");
        });
        get("message/unread/count", r -> {
            JsonObject u = user(r);
            int n = 0;
            for (JsonObject m : messages()) {
                if (str(u, "userId").equals(str(m, "receiver")) && !contains(u.getAsJsonArray("readMessages"), str(m, "id"))) n++;
            }
            return obj("number", n);
        });

        // ---- ID card, face and certification ----
        post("idcard/ocr", r -> {
            JsonObject card = scannedCard(user(r));
            List<String> keys = new ArrayList<>();
            if (r.parts.containsKey("front") || r.parts.containsKey("back")) {
                requireImage(r, "front");
                requireImage(r, "back");
                keys.addAll(Arrays.asList("name", "id_card_number", "gender", "race", "birth", "address", "issued_by", "valid_date"));
            } else {
                requireImage(r, "image");
                keys.addAll(sideKeys(r.p("side")));
            }
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, card.get(k));
            return o;
        });
        post("idcard/picture", r -> {
            JsonObject card = scannedCard(user(r));
            requireImage(r, "image");
            String name = "idcard-" + newToken() + ".png";
            files.put(name, r.parts.get("image").data);
            JsonObject o = new JsonObject();
            for (String k : sideKeys(r.p("side"))) o.add(k, card.get(k));
            if (o.has("birth")) o.addProperty("birth", new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.get("birth").getAsLong())));
            o.addProperty("side", r.p("side"));
            o.addProperty("url", url + "/files/" + name);
            return o;
        });
        post("certification/id-card", r -> {
            JsonObject u = user(r);
            if (!str(u, "phone").equals(r.p("phone"))) throw err(400, 10, "手机号与当前账号不一致");
            String name = r.p("name"), number = r.p("idCardNumber");
            if (!validIdNumber(number)) throw err(400, 30, "身份证号码格式不正确");
            if (!registered(name, number)) throw err(400, 34, "姓名与身份证号码不匹配");
            if (isExpired(r.p("validDate"))) throw err(400, 33, "身份证已过期，请使用有效证件");
            for (JsonObject other : users.values()) {
                JsonObject card = other.getAsJsonObject("idCard");
                if (other != u && card != null && number.equalsIgnoreCase(str(card, "id_card_number"))) throw err(400, 35, "该身份证已被其他账号认证");
            }
            JsonObject card = scannedCard(u).deepCopy();
            if (!number.equalsIgnoreCase(str(card, "id_card_number"))) card = new JsonObject();
            card.addProperty("name", name);
            card.addProperty("id_card_number", number.toUpperCase());
            card.addProperty("valid_date", r.p("validDate"));
            card.addProperty("address", r.p("address"));
            u.add("idCard", card);
            u.getAsJsonObject("certifications").addProperty("authenticationRealName", true);
            JsonObject o = new JsonObject();
            o.addProperty("result", "success");
            o.addProperty("successMsg", "实名认证成功");
            return o;
        });
        post("certification/id-card/again", r -> {
            JsonObject u = user(r);
            JsonObject body = r.body();
            JsonObject card = u.getAsJsonObject("idCard");
            if (card == null) throw err(400, 36, "请先完成实名认证");
            boolean same = str(card, "name").equals(str(body, "realName")) && str(card, "id_card_number").equalsIgnoreCase(str(body, "idCard"));
            if (!same || isExpired(str(body, "expiryDate"))) return obj("status", 0);
            card.addProperty("valid_date", str(body, "expiryDate"));
            if (!empty(str(body, "address"))) card.addProperty("address", str(body, "address"));
            return obj("status", 1);
        });
        post("certification/id-card/valid-date", r -> {
            String end = str(r.body(), "endTime");
            if (empty(end)) throw err(400, 10, "有效期不能为空");
            return obj("status", isExpired("-" + end) ? 0 : 1);
        });
        post("certification/id-card/check", r -> {
            JsonObject u = user(r);
            if (!str(u, "phone").equals(str(r.body(), "phone"))) throw err(400, 10, "手机号与当前账号不一致");
            JsonObject card = u.getAsJsonObject("idCard");
            return obj("status", card != null && isExpired(str(card, "valid_date")) ? 0 : 1);
        });
        get("certification/unauthenticated", r -> {
            JsonObject u = user(r);
            if (!empty(r.p("account")) && !r.p("account").equals(str(u, "phone"))) throw err(400, 10, "账号与当前登录账号不一致");
            JsonArray needed = new JsonArray();
            boolean all = true;
            for (JsonElement e : seed.getAsJsonArray("requiredCertifications")) {
                JsonObject c = e.getAsJsonObject();
                if (!cert(u, str(c, "key"))) {
                    JsonObject n = new JsonObject();
                    n.addProperty("name", str(c, "name"));
                    n.addProperty("required", c.get("required").getAsBoolean());
                    needed.add(n);
                    all &= !c.get("required").getAsBoolean();
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("allAuth2", all);
            o.add("neededAuthDatas", needed);
            return o;
        });
        get("face/status", r -> obj("result", count(faceFailures, str(user(r), "phone")) < MAX_FACE_FAILURES));
        post("face/liveness", r -> {
            JsonObject u = user(r);
            String phone = str(u, "phone");
            if (count(faceFailures, phone) >= MAX_FACE_FAILURES) throw err(403, 31, "您已连续3次检测失败，认证已锁定24小时");
            if (!cert(u, "authenticationRealName")) throw err(400, 36, "请先完成实名认证");
            boolean passed = !empty(r.p("delta")) && hasImage(r, "imageBest") && hasImage(r, "imageEnv");
            if (!passed) {
                faceFailures.put(phone, count(faceFailures, phone) + 1);
                return obj("status", "failure");
            }
            faceFailures.remove(phone);
            u.getAsJsonObject("certifications").addProperty("faceCertification", true);
            return obj("status", "success");
        });

        // ---- config ----
        get("config/product", r -> seed.get("product"));
        get("config/qiniu-token", r -> {
            user(r);
            JsonObject o = new JsonObject();
            o.addProperty("uptoken", newToken());
            o.addProperty("prefix", str(seed, "qiniuPrefix"));
            return o;
        });
        get("config/version", r -> {
            if (!"android".equals(r.p("platform"))) throw err(404, 20, "不支持的平台");
            JsonObject latest = seed.getAsJsonObject("androidVersion");
            int current = r.i("versionCode", 0);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"versionCode", "versionName", "url", "describe", "log"}) o.add(k, latest.get(k));
            o.addProperty("isNewest", current >= latest.get("versionCode").getAsInt());
            o.addProperty("isForce", current < latest.get("minVersionCode").getAsInt());
            return o;
        });
        get("config/switch", r -> {
            JsonObject sw = seed.getAsJsonObject("switches").getAsJsonObject(r.p("key"));
            if (sw == null) throw err(404, 20, "未知的开关");
            return obj("hide", contains(sw.getAsJsonArray("hideVersions"), r.p("versionCode")));
        });
        get("config/cg-status", r -> {
            JsonArray list = new JsonArray();
            list.add(obj("key", user(r).get("cgOpened").getAsBoolean() ? "1" : "0"));
            return list;
        });

        // ---- ads ----
        get("ad/list", r -> {
            String now = now();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (str(ad, "adPlaceId").equals(r.p("position")) && ad.get("adStatus").getAsInt() == 1
                        && str(ad, "planTime").compareTo(now) <= 0 && str(ad, "overdueTime").compareTo(now) >= 0) {
                    list.add(ad);
                }
            }
            list.sort((a, b) -> b.get("weighting").getAsInt() - a.get("weighting").getAsInt());
            JsonObject o = new JsonObject();
            o.add("list", gson.toJsonTree(list));
            return o;
        });
        get("ad/place/{id}", r -> find(seed.getAsJsonArray("adPlaces"), "placeId", r.g(1), "广告位不存在"));
        get("privileges", r -> seed.get("privileges"));
        get("privileges/{id}", r -> find(seed.getAsJsonArray("privileges"), "id", r.g(1), "特权不存在"));
        get("home/icons", r -> seed.get("homeIcons"));

        // ---- mall ----
        get("shop/home", r -> seed.get("shopHome"));
        get("shop/category", r -> {
            JsonObject category = find(seed.getAsJsonArray("categories"), "id", r.p("categoryId"), "分类不存在");
            List<JsonElement> goods = new ArrayList<>();
            for (JsonObject g : onSale()) {
                if (r.p("categoryId").equals(str(g, "category"))) goods.add(listItem(g));
            }
            JsonObject o = new JsonObject();
            o.add("ShopCommodityCategoryDto", category);
            o.add("shopCommodityList", page(goods, r.i("page", 1), r.i("pageSize", 10)));
            return o;
        });
        get("shop/subject", r -> {
            JsonObject subject = find(seed.getAsJsonArray("subjects"), "id", r.p("subjectId"), "专题不存在").deepCopy();
            List<JsonElement> goods = new ArrayList<>();
            for (JsonObject g : onSale()) {
                if (contains(subject.getAsJsonArray("goods"), str(g, "id"))) goods.add(listItem(g));
            }
            subject.remove("goods");
            JsonObject o = new JsonObject();
            o.add("shopCommoditySubjectDto", subject);
            o.add("shopCommodityList", page(goods, r.i("page", 1), r.i("pageSize", 10)));
            return o;
        });
        get("shop/goods/{id}", r -> {
            JsonObject g = find(seed.getAsJsonArray("goods"), "id", r.g(1), "商品不存在").deepCopy();
            JsonArray subjects = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("subjects")) {
                if (contains(e.getAsJsonObject().getAsJsonArray("goods"), str(g, "id"))) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.remove("goods");
                    s.remove("image");
                    subjects.add(s);
                }
            }
            g.add("subjects", subjects);
            return g;
        });
        get("shop/goods/{id}/permission", r -> {
            JsonObject u = user(r);
            JsonObject g = find(seed.getAsJsonArray("goods"), "id", r.g(1), "商品不存在");
            boolean allowed = "1".equals(str(g, "status"));
            JsonArray groups = g.getAsJsonArray("commodityUserGroupRelates");
            if (allowed && groups.size() > 0) {
                allowed = false;
                for (JsonElement e : groups) allowed |= contains(u.getAsJsonArray("groups"), str(e.getAsJsonObject(), "userGroupId"));
            }
            return obj("permission", allowed);
        });
        get("shop/installments", r -> {
            double price = Double.parseDouble(r.p("price"));
            if (price <= 0) throw err(400, 10, "价格不正确");
            return installments(price);
        });
        // The borrow page (ServerUrls.getBorrowUrl(), under the web root): the app opens it with the
        // goods (shopCommodityId, standard = specification position, loanType = instalment position,
        // 0 being none) or the recharge item (shopCommodityId, rechargeNo, rechargeName). GET shows
        // the order to confirm; its form POSTs back and places the order, paid from the user's credit.
        get("web/borrow", r -> {
            JsonObject order = borrowOrder(r);
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                fields.append("<input type='hidden' name='").append(escapeHtml(e.getKey())).append("' value='")
                        .append(escapeHtml(e.getValue()).replace("'", "&#39;")).append("'>");
            }
            return html("确认借款", "<p id='goods'>" + escapeHtml(str(order, "goodsName")) + "</p>"
                    + "<p id='price'>￥" + order.get("price").getAsDouble() + "</p>"
                    + "<p id='plan'>" + planText(order) + "</p>"
                    + "<form method='post' action='borrow'>" + fields + "<button id='confirm' type='submit'>确认借款</button></form>");
        });
        post("web/borrow", r -> {
            JsonObject u = user(r);
            JsonObject order = borrowOrder(r);
            JsonObject credit = u.getAsJsonObject("credit");
            if (!credit.get("isValid").getAsBoolean()) throw err(403, 51, "请先开通钱包额度");
            JsonObject line = credit.getAsJsonObject("credit");
            double price = order.get("price").getAsDouble();
            if (line.get("creditCurrent").getAsDouble() < price) throw err(400, 50, "您的可用额度不足");
            line.addProperty("creditCurrent", round2(line.get("creditCurrent").getAsDouble() - price));
            line.addProperty("creditUsed", round2(line.get("creditUsed").getAsDouble() + price));
            order.addProperty("orderNo", "OD" + digits(10));
            order.addProperty("userId", str(u, "userId"));
            order.addProperty("time", now());
            if (!u.has("orders")) u.add("orders", new JsonArray());
            u.getAsJsonArray("orders").add(order);
            if (order.has("rechargeNo")) {
                u.getAsJsonArray("rechargeOrders").add(order);
            } else {
                JsonObject shopOrders = u.getAsJsonObject("shopOrders");
                for (String k : new String[]{"awaitingShipmentNumber", "submitTodayNumber"}) shopOrders.addProperty(k, shopOrders.get(k).getAsInt() + 1);
            }
            if (order.get("number").getAsInt() > 1) u.addProperty("installmentCount", u.get("installmentCount").getAsInt() + 1);
            return html("借款成功", "<p id='result'>下单成功</p><p id='orderNo'>" + str(order, "orderNo") + "</p><p id='plan'>" + planText(order) + "</p>");
        });

        // ---- recharge (paths as written in net.api.RechargeApi) ----
        JsonObject recharge = seed.getAsJsonObject("recharge");
        get("ShopWeb/shopPrepaidBusiness/getOrderType", r -> recharge.get("orderTypes"));
        get("ShopWeb/shopPrepaidBusiness/getOperator", r -> {
            JsonElement list = recharge.getAsJsonObject("operators").get(r.p("orderType"));
            return list != null ? list : new JsonArray();
        });
        get("ShopWeb/shopPrepaidBusiness", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : recharge.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "orderType").equals(r.p("orderType")) && str(item, "boss").equals(r.p("boss")) && "1".equals(str(item, "status"))) {
                    list.add(item);
                }
            }
            list.sort((a, b) -> Double.compare(a.get("facePrice").getAsDouble(), b.get("facePrice").getAsDouble()));
            return gson.toJsonTree(list);
        });
        get("RiskControlWeb/loan_apply/canRecharge", r -> {
            JsonObject u = user(r);
            JsonObject item = find(recharge.getAsJsonArray("items"), "id", r.p("shopCommodityId"), "充值商品不存在");
            if (!"1".equals(str(item, "status"))) throw err(400, 22, "该充值商品已下架");
            String no = r.p("rechargeNo");
            if ("06".equals(str(item, "orderType"))) {
                int length = "05".equals(str(item, "boss")) ? 16 : 19;
                if (no == null || !no.matches("\\d{" + length + "}")) throw err(400, 10, "请输入" + length + "位加油卡号");
                if (empty(r.p("rechargeName"))) throw err(400, 10, "请输入持卡人姓名");
            } else if (no == null || !no.matches("1\\d{10}")) {
                throw err(400, 10, "请输入正确的手机号码");
            }
            return obj("can", !u.get("hasOverDebt").getAsBoolean());
        });
        get("FinanceWeb/recharge_checking/getLastestAccount", r -> {
            JsonObject o = new JsonObject();
            for (JsonObject order : rechargeOrders(user(r), r.p("rechargeType"))) o.addProperty("lastestAccount", str(order, "rechargeNo"));
            return o;
        });
        get("FinanceWeb/recharge_checking/getMostAccount", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject order : rechargeOrders(user(r), r.p("orderType"))) counts.merge(str(order, "rechargeNo"), 1, Integer::sum);
            List<String> numbers = new ArrayList<>(counts.keySet());
            numbers.sort((a, b) -> counts.get(b) - counts.get(a));
            return gson.toJsonTree(numbers.subList(0, Math.min(5, numbers.size())));
        });

        // ---- provident fund (paths as written in net.api.ProvidentFundApi) ----
        JsonObject fund = seed.getAsJsonObject("fund");
        get("ThirdpartyWeb/gjj/areaList", r -> fund.get("cityList"));
        get("ThirdpartyWeb/gjj/dynamicData/{code}", r -> {
            JsonObject city = fund.getAsJsonObject("cities").getAsJsonObject(r.g(1));
            if (city == null) throw err(404, 20, "暂不支持该城市");
            JsonObject data = city.deepCopy();
            data.remove("pending");
            JsonArray list = new JsonArray();
            list.add(data);
            JsonObject o = new JsonObject();
            o.addProperty("code", "0000");
            o.addProperty("note", "成功");
            o.add("data", list);
            return o;
        });
        post("ThirdpartyWeb/gjj/collect", r -> {
            JsonObject u = user(r);
            JsonObject body = r.body();
            JsonObject city = null, tab = null;
            for (Map.Entry<String, JsonElement> e : fund.getAsJsonObject("cities").entrySet()) {
                if (str(e.getValue().getAsJsonObject(), "website").equals(str(body, "website"))) city = e.getValue().getAsJsonObject();
            }
            if (city != null) tab = find(city.getAsJsonArray("tabs"), "type", str(body, "type"), "登录方式不存在");
            if (tab == null) throw err(400, 10, "暂不支持该城市");
            Map<String, String> given = new HashMap<>();
            for (JsonElement f : tab.getAsJsonArray("field")) {
                String code = str(f.getAsJsonObject(), "parameter_code");
                String value = "id_card_num".equals(code) ? (u.has("idCard") ? str(u.getAsJsonObject("idCard"), "id_card_number") : null) : str(body, code);
                if ("id_card_num".equals(code) && value == null) throw err(400, 36, "请先完成实名认证");
                if (empty(value)) throw err(400, 10, str(f.getAsJsonObject(), "parameter_message") + "不能为空");
                given.put(code, value);
            }
            record("fund", u, body);
            if (city.has("pending") && city.get("pending").getAsBoolean()) throw err(504, 504, "认证进行中，请稍后查看认证结果");
            for (JsonElement e : fund.getAsJsonArray("accounts")) {
                JsonObject account = e.getAsJsonObject();
                if (!str(account, "website").equals(str(body, "website")) || !str(account, "type").equals(str(body, "type"))) continue;
                boolean match = true;
                for (Map.Entry<String, String> g : given.entrySet()) match &= g.getValue().equalsIgnoreCase(str(account, g.getKey()));
                if (match) {
                    u.getAsJsonObject("certifications").addProperty("accumulationFund", true);
                    return obj("status", "success");
                }
            }
            throw err(400, 40, "公积金账号或密码错误");
        });

        // ---- app manager (envelope; paths as written in net.api.AppUpdateApi) ----
        JsonObject manager = seed.getAsJsonObject("appManager");
        envelope("GET", "appmanager/rest/v/([^-/]+)-([^-/]+)-([^/]+)-([^-/]+)", r -> {
            checkTenant(manager, r.g(1));
            JsonObject latest = null;
            for (JsonElement e : manager.getAsJsonArray("releases")) {
                JsonObject release = e.getAsJsonObject();
                JsonArray channels = release.getAsJsonArray("channels");
                if (str(release, "platform").equals(r.g(4)) && (channels.size() == 0 || contains(channels, r.g(3)))
                        && (latest == null || compareVersions(str(release, "version"), str(latest, "version")) > 0)) {
                    latest = release;
                }
            }
            if (latest == null) throw err(404, 404, "没有该平台的版本");
            JsonObject o = latest.deepCopy();
            o.remove("platform");
            o.remove("channels");
            return o;
        });
        envelope("GET", "appmanager/rest/bundles/([^-/]+)-([^-/]+)-([^-/]+)-(-?\\d+)", r -> {
            checkTenant(manager, r.g(2));
            JsonArray list = new JsonArray();
            for (JsonElement e : manager.getAsJsonArray("bundles")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "appVersion").equals(r.g(1)) && str(b, "platform").equals(r.g(3)) && str(b, "status").equals(r.g(4))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"name", "url", "version", "switch"}) o.add(k, b.get(k));
                    list.add(o);
                }
            }
            return list;
        });
        envelope("GET", "appmanager/rest/route/([^-/]+)-([^-/]+)-([^-/]+)-(-?\\d+)", r -> {
            checkTenant(manager, r.g(2));
            JsonElement map = manager.getAsJsonObject("routes").get(r.g(4));
            return map != null ? map : new JsonObject();
        });

        // ---- files and placeholder images ----
        route("GET", "files/([^/]+)", false, r -> {
            byte[] data = files.get(r.g(1));
            if (data == null) throw err(404, 20, "文件不存在");
            return new Raw(r.g(1).endsWith(".zip") ? "application/zip" : "image/png", data);
        });
        route("GET", "img/([^/]+)\\.png", false, r -> new Raw("image/png", placeholderPng(r.g(1))));
        // The QR code of a user's invite link, by referral code (the picture the 我的二维码 dialog loads).
        route("GET", "qrcode/([^/]+)\\.png", false, r -> {
            for (JsonObject u : users.values()) {
                if (r.g(1).equals(str(u, "referralCode"))) return new Raw("image/png", qrPng(url + "/web/invite?code=" + r.g(1)));
            }
            throw err(404, 20, "邀请码不存在");
        });

        // ---- web pages (ServerUrls.setWebRootUrl(url + "/web")): one small page per job ----
        // A link to another page and to a native screen.
        get("web/link.html", r -> html("链接",
                "<a id='next' href='cookie.html'>下一页</a>"
                        + "<a id='native' href='fyd://messages'>消息中心</a>"));
        // jsbridge:// buttons: toolbar text, share, customer service, picture and ID-card upload;
        // the answers the app sends back (onSelectPic, onSelectIdCard, onScanResult) are shown.
        get("web/bridge.html", r -> html("桥接",
                "<a id='right' href='jsbridge://configRightTxt?rightTxt=" + enc("帮助") + "&rightLink=" + enc(url + "/web/link.html") + "'>右上角按钮</a>"
                        + "<a id='share' href='jsbridge://add_share_item?params=" + b64("{\"title\":\"测试页\",\"link\":\"" + url + "/web/link.html\",\"content\":\"分享一个页面\"}") + "'>分享按钮</a>"
                        + "<a id='service' href='jsbridge://xiaonengService'>客服按钮</a>"
                        + "<a id='pic' href='jsbridge://choosePic?fileSizeLimit=1024&requestId=r1'>选择图片</a>"
                        + "<a id='idcard' href='jsbridge://choosePic?fileSizeLimit=1024&requestId=r2&sideType=front&goPage=confirm'>身份证正面</a>"
                        + "<a id='scan' href='jsbridge://scan_qrcode'>扫一扫</a>"
                        + "<p id='answer'></p><script>"
                        + "function show(s){document.getElementById('answer').innerText=s;}"
                        + "function onSelectPic(id,b64){show(id+' '+atob(b64.replace(/-/g,'+').replace(/_/g,'/')));}"
                        + "function onSelectIdCard(page,b64){show(page+' '+atob(b64));}"
                        + "function onScanResult(text){show(text);}"
                        + "</script>"));
        // The cookies the page got: as the server received them and as the page's script reads them.
        get("web/cookie.html", r -> html("Cookie",
                "<p id='server'>" + escapeHtml(r.cookies.toString()) + "</p><p id='page'></p>"
                        + "<script>document.getElementById('page').innerText=document.cookie;</script>"));
        // Any other page under the web root: a plain page titled with the page's name.
        get("web/(.+)", r -> html(escapeHtml(r.g(1)), "<h1>" + escapeHtml(r.g(1)) + "</h1>"));
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new Raw("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** URL-safe Base64 without padding, as the app's Base64Util writes it. */
    private static String b64(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /*================ account logic ================*/

    private JsonObject user(Req r) {
        String token = r.cookies.get("token");
        if (empty(token)) throw err(401, 1, "请先登录");
        String phone = sessions.get(token);
        if (phone == null) throw err(401, 2, "登录状态已失效，请重新登录");
        return users.get(phone);
    }

    private String openSession(JsonObject u, Req r) {
        String token = newToken();
        sessions.put(token, str(u, "phone"));
        u.addProperty("lastLogin", now());
        r.setCookie = "token=" + token + "; Path=/";
        return token;
    }

    private JsonObject createUser(String phone, String password, String channel) {
        JsonObject u = seed.getAsJsonObject("newUser").deepCopy();
        u.addProperty("userId", "U" + nextUserNo++);
        u.addProperty("phone", phone);
        if (password != null) u.addProperty("password", password);
        u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("registerTime", System.currentTimeMillis());
        u.addProperty("referralCode", newToken().substring(0, 6).toUpperCase());
        u.addProperty("channel", channel);
        users.put(phone, u);
        return u;
    }

    private void checkPassword(JsonObject u, String password) {
        String phone = str(u, "phone");
        if (count(passwordFailures, phone) >= MAX_PASSWORD_FAILURES) throw err(403, 38, "密码错误次数过多，请通过忘记密码重置");
        if (password != null && password.equals(str(u, "password"))) {
            passwordFailures.remove(phone);
            return;
        }
        int failures = count(passwordFailures, phone) + 1;
        passwordFailures.put(phone, failures);
        if (failures >= MAX_PASSWORD_FAILURES) throw err(403, 38, "密码错误次数过多，请通过忘记密码重置");
        throw err(400, 13, "账号或密码错误，还可尝试" + (MAX_PASSWORD_FAILURES - failures) + "次");
    }

    private void checkGesture(JsonObject u, String device, String pattern) {
        String key = str(u, "phone") + "|" + device;
        JsonObject gestures = gestures(u);
        if (!gestures.has(device)) throw err(403, 38, "该设备未设置手势密码，请使用密码登录");
        if (pattern != null && pattern.equals(str(gestures, device))) {
            gestureFailures.remove(key);
            return;
        }
        int failures = count(gestureFailures, key) + 1;
        gestureFailures.put(key, failures);
        if (failures >= MAX_GESTURE_FAILURES) {
            gestures.remove(device);
            gestureFailures.remove(key);
            throw err(403, 38, "手势密码错误次数过多，请使用密码登录");
        }
        throw err(400, 18, "手势密码错误，还可以再输入" + (MAX_GESTURE_FAILURES - failures) + "次");
    }

    private static void checkPattern(String pattern) {
        if (pattern == null || !pattern.matches("[1-9]{4,9}") || pattern.chars().distinct().count() != pattern.length()) {
            throw err(400, 10, "手势密码至少连接4个点");
        }
    }

    private static JsonObject gestures(JsonObject u) {
        if (!u.has("gestures")) u.add("gestures", new JsonObject());
        return u.getAsJsonObject("gestures");
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw err(400, 10, "手机号码格式不正确");
    }

    private static void checkNewPassword(String password) {
        if (password == null || !password.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}")) throw err(400, 10, "密码需为6-20位字母和数字组合");
    }

    private static void requireType(String type, String expected) {
        if (!expected.equals(type)) throw err(400, 10, "短信类型不正确");
    }

    private void sendSms(String phone, String type) {
        if (!Arrays.asList(SMS_REGISTER, SMS_LOGIN, SMS_RESET).contains(type)) throw err(400, 10, "短信类型不正确");
        if (SMS_REGISTER.equals(type) && users.containsKey(phone)) throw err(400, 11, "该手机号已注册");
        if (SMS_RESET.equals(type) && !users.containsKey(phone)) throw err(400, 12, "该手机号未注册");
        String day = phone + "|" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (count(smsSent, day) >= seed.get("smsDailyLimit").getAsInt()) throw err(429, 19, "今日验证码发送次数已达上限");
        smsSent.put(day, count(smsSent, day) + 1);
        String code = digits(6);
        smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MILLIS)});
        lastSms.put(phone, code);
        if (verbose) System.out.println("[sms] " + phone + " (" + type + ") -> " + code);
    }

    private void checkSms(String phone, String type, String code) {
        String[] sent = smsCodes.get(phone + "|" + type);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(code)) {
            throw err(400, 14, "验证码错误或已过期");
        }
        smsCodes.remove(phone + "|" + type);
    }

    private JsonObject loginUser(JsonObject u) {
        JsonObject o = new JsonObject();
        int done = 0, todo = 0;
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("certifications").entrySet()) {
            o.add("taobaoCertification".equals(e.getKey()) ? "taobaoAlipayCertification" : e.getKey(), e.getValue());
        }
        for (JsonElement e : seed.getAsJsonArray("requiredCertifications")) {
            if (cert(u, str(e.getAsJsonObject(), "key"))) done++; else todo++;
        }
        o.addProperty("authenticatedCount", done);
        o.addProperty("toAuthenticateCount", todo);
        o.addProperty("id", str(u, "userId"));
        o.addProperty("account", str(u, "phone"));
        o.addProperty("cellphone", str(u, "phone"));
        o.addProperty("username", str(u, "nickname"));
        o.addProperty("sex", str(u, "sex"));
        o.addProperty("lastLogin", str(u, "lastLogin"));
        o.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.get("registerTime").getAsLong())));
        o.addProperty("accountStatus", "1");
        o.addProperty("delFlag", false);
        o.addProperty("promotionChannelCode", str(u, "channel"));
        o.add("accumulationFundAmount", u.get("accumulationFundAmount"));
        o.addProperty("depositoryCertification", u.get("cgOpened").getAsBoolean() ? "1" : "0");
        o.addProperty("faceScore", cert(u, "faceCertification") ? 80 : 0);
        if (u.has("idCard")) o.addProperty("idCard", mask(str(u.getAsJsonObject("idCard"), "id_card_number")));
        return o;
    }

    private static boolean cert(JsonObject u, String key) {
        JsonElement e = u.getAsJsonObject("certifications").get(key);
        return e != null && e.getAsBoolean();
    }

    /** What the ID-card recognition reads: the card this user holds in the seed, else the seed's sample card. */
    private JsonObject scannedCard(JsonObject u) {
        JsonObject card = u.has("idCardScan") ? u.getAsJsonObject("idCardScan") : seed.getAsJsonObject("defaultIdCardScan");
        if (card == null) throw err(400, 30, "身份证识别失败，请重新拍摄");
        return card;
    }

    private static List<String> sideKeys(String side) {
        if ("front".equals(side)) return Arrays.asList("name", "id_card_number", "gender", "race", "birth", "address");
        if ("back".equals(side)) return Arrays.asList("issued_by", "valid_date");
        throw err(400, 10, "请指定身份证正面或反面");
    }

    private static void requireImage(Req r, String name) {
        if (!hasImage(r, name)) throw err(400, 30, "图片上传失败，请重新拍摄");
    }

    private static boolean hasImage(Req r, String name) {
        Part p = r.parts.get(name);
        return p != null && p.data.length > 0;
    }

    private boolean registered(String name, String number) {
        for (JsonElement e : seed.getAsJsonArray("idRegistry")) {
            JsonObject id = e.getAsJsonObject();
            if (str(id, "name").equals(name) && str(id, "id_card_number").equalsIgnoreCase(number)) return true;
        }
        return false;
    }

    /** GB 11643 check digit over the 18 characters. */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A validity "yyyy.MM.dd-yyyy.MM.dd" (or just "-end") whose end lies before today; "长期" never expires. */
    static boolean isExpired(String validity) {
        if (validity == null) return true;
        String end = validity.substring(validity.lastIndexOf('-') + 1).trim();
        if (end.equals("长期")) return false;
        String digits = end.replaceAll("\\D", "");
        if (digits.length() != 8) throw err(400, 10, "有效期格式不正确");
        return digits.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) < 0;
    }

    private List<JsonObject> userCoupons(JsonObject u) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("coupons")) {
            JsonObject held = e.getAsJsonObject();
            JsonObject c = find(seed.getAsJsonArray("coupons"), "id", str(held, "couponId"), "优惠券不存在").deepCopy();
            boolean expired = str(c, "failureDate").compareTo(today) < 0;
            c.addProperty("status", "unused".equals(str(held, "status")) && expired ? "expired" : str(held, "status"));
            c.addProperty("userId", str(u, "userId"));
            c.addProperty("cardCouponsId", str(held, "couponId"));
            list.add(c);
        }
        return list;
    }

    private List<JsonObject> messages() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            if ("1".equals(str(e.getAsJsonObject(), "status"))) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> a.get("weight").getAsInt() != b.get("weight").getAsInt()
                ? b.get("weight").getAsInt() - a.get("weight").getAsInt()
                : str(b, "createDate").compareTo(str(a, "createDate")));
        return list;
    }

    private List<JsonObject> onSale() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            if ("1".equals(str(e.getAsJsonObject(), "status"))) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
        return list;
    }

    private static JsonObject listItem(JsonObject g) {
        JsonObject spec = g.getAsJsonArray("ShopCommoditySpecification").get(0).getAsJsonObject();
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "shopCommodityName", "shopCommodityCode", "characTag", "shopName", "shopCode", "shopPrice"}) o.add(k, g.get(k));
        o.add("specification", spec.get("specification"));
        o.add("originalPrice", spec.get("shopOriginalPrice"));
        o.add("shopCommodityImg", g.get("shopListImg"));
        return o;
    }

    /** The instalment plans open to a price: number of periods, fee and monthly payment each. */
    private JsonArray installments(double price) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("installmentPlans")) {
            JsonObject plan = e.getAsJsonObject();
            if (price < plan.get("minPrice").getAsDouble()) continue;
            int n = plan.get("number").getAsInt();
            double rate = plan.get("rate").getAsDouble();
            double fee = round2(price * rate * n);
            JsonObject o = new JsonObject();
            o.addProperty("FeeId", str(plan, "feeId"));
            o.addProperty("delFlag", false);
            o.addProperty("number", n);
            o.addProperty("interest", rate);
            o.addProperty("fqMoney", round2(price));
            o.addProperty("sxFee", fee);
            o.addProperty("yhMoney", round2((price + fee) / n));
            list.add(o);
        }
        return list;
    }

    /**
     * The order the borrow page's parameters describe, priced from the server's own goods or
     * recharge item: the chosen specification and instalment plan (loanType 0 = one payment).
     */
    private JsonObject borrowOrder(Req r) {
        if (!"xiaofei".equals(r.p("from"))) throw err(400, 10, "借款类型不正确");
        String id = r.p("shopCommodityId");
        JsonObject order = new JsonObject();
        order.addProperty("shopCommodityId", id);
        double price;
        JsonObject goods = null;
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) goods = e.getAsJsonObject();
        }
        if (goods != null) {
            if (!"1".equals(str(goods, "status"))) throw err(400, 22, "该商品已下架");
            JsonArray specs = goods.getAsJsonArray("ShopCommoditySpecification");
            int standard = r.i("standard", 0);
            if (standard < 0 || standard >= specs.size()) throw err(400, 10, "请选择商品规格");
            JsonObject spec = specs.get(standard).getAsJsonObject();
            price = spec.get("shopCurrentPrice").getAsDouble();
            order.addProperty("goodsName", str(goods, "shopCommodityName"));
            order.addProperty("shopId", str(goods, "shopId"));
            order.addProperty("specification", str(spec, "specification"));
        } else {
            JsonObject item = find(seed.getAsJsonObject("recharge").getAsJsonArray("items"), "id", id, "商品不存在");
            if (!"1".equals(str(item, "status"))) throw err(400, 22, "该充值商品已下架");
            if (empty(r.p("rechargeNo"))) throw err(400, 10, "请输入充值号码");
            price = item.get("salesPrice").getAsDouble();
            order.addProperty("goodsName", r.p("goodsName"));
            order.addProperty("shopId", str(item, "shopId"));
            order.addProperty("orderType", str(item, "orderType"));
            order.addProperty("rechargeNo", r.p("rechargeNo"));
            if (r.p("rechargeName") != null) order.addProperty("rechargeName", r.p("rechargeName"));
        }
        int loanType = r.i("loanType", 0);
        JsonArray plans = installments(price);
        if (loanType < 0 || loanType > plans.size()) throw err(400, 10, "请选择分期期数");
        order.addProperty("price", round2(price));
        order.addProperty("number", loanType == 0 ? 1 : plans.get(loanType - 1).getAsJsonObject().get("number").getAsInt());
        order.addProperty("monthly", loanType == 0 ? round2(price) : plans.get(loanType - 1).getAsJsonObject().get("yhMoney").getAsDouble());
        return order;
    }

    private static String planText(JsonObject order) {
        int n = order.get("number").getAsInt();
        return n == 1 ? "不分期" : "分" + n + "期，每期￥" + order.get("monthly").getAsDouble();
    }

    /** This user's recharge orders of one type, oldest first. */
    private static List<JsonObject> rechargeOrders(JsonObject u, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("rechargeOrders")) {
            if (str(e.getAsJsonObject(), "orderType").equals(type)) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        return list;
    }

    private static void checkTenant(JsonObject manager, String tenant) {
        if (!str(manager, "tenantAppId").equals(tenant)) throw err(404, 404, "未知的应用");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private void record(String kind, JsonObject u, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("userId", u != null ? str(u, "userId") : null);
        o.addProperty("time", now());
        o.add("body", body);
        uploads.add(o);
    }

    /*================ HTTP plumbing ================*/

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean envelope;
        final Handler handler;

        Route(String method, Pattern pattern, boolean envelope, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.envelope = envelope;
            this.handler = handler;
        }
    }

    private static class Req {
        final Map<String, String> params = new HashMap<>();   // query and form fields
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, Part> parts = new HashMap<>();
        JsonElement json = JsonNull.INSTANCE;
        Matcher matcher;
        String setCookie;

        String p(String name) {
            return params.get(name);
        }

        int i(String name, int fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        }

        String g(int group) {
            return matcher.group(group);
        }

        JsonObject body() {
            if (!json.isJsonObject()) throw err(400, 10, "请求内容不正确");
            return json.getAsJsonObject();
        }
    }

    private static class Part {
        String filename;
        byte[] data;
    }

    private static class Raw {
        final String contentType;
        final byte[] data;

        Raw(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError err(int status, int code, String message) {
        return new ApiError(status, code, message);
    }

    private void get(String path, Handler h) {
        route("GET", path.replaceAll("\\{[^}]+}", "([^/]+)"), false, h);
    }

    private void post(String path, Handler h) {
        route("POST", path.replaceAll("\\{[^}]+}", "([^/]+)"), false, h);
    }

    private void envelope(String method, String regex, Handler h) {
        route(method, regex, true, h);
    }

    private void route(String method, String regex, boolean envelope, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), envelope, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        boolean envelope = ex.getRequestURI().getPath().startsWith("/appmanager/");
        try {
            Req r = parse(ex);
            String path = ex.getRequestURI().getPath().substring(1);
            Route route = null;
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(path);
                if (m.matches() && candidate.method.equals(ex.getRequestMethod())) {
                    route = candidate;
                    r.matcher = m;
                    break;
                }
            }
            if (route == null) throw err(404, 404, "接口不存在: " + ex.getRequestMethod() + " /" + path);
            Object result;
            synchronized (this) {
                result = route.handler.handle(r);
            }
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            if (route.envelope) {
                JsonObject o = new JsonObject();
                o.addProperty("code", "200");
                o.addProperty("message", "ok");
                o.add("data", (JsonElement) result);
                result = o;
            }
            send(ex, 200, result);
        } catch (ApiError e) {
            JsonObject o = new JsonObject();
            if (envelope) {
                o.addProperty("code", String.valueOf(e.code));
                o.addProperty("message", e.getMessage());
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("code", e.code);
                error.addProperty("message", e.getMessage());
                o.add("error", error);
            }
            send(ex, e.status, o);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, gson.fromJson("{\"error\":{\"code\":500,\"message\":\"服务器内部错误\"}}", JsonObject.class));
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        if (type.startsWith("application/json")) {
            r.json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to params, every part (text or file) to parts. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) part.filename = file.group(1);
                else r.params.put(name.group(1), new String(part.data, StandardCharsets.UTF_8));
                r.parts.put(name.group(1), part);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void send(HttpExchange ex, int status, Object result) throws IOException {
        byte[] bytes;
        if (result == null) {
            bytes = new byte[0];
        } else if (result instanceof Raw) {
            ex.getResponseHeaders().set("Content-Type", ((Raw) result).contentType);
            bytes = ((Raw) result).data;
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            bytes = gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
        }
        // An empty body goes with "Content-length: 0", which the app reads as NullBody.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /*================ small helpers ================*/

    private String readSeed(File seedFile) throws IOException {
        if (seedFile != null) return new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in != null) {
            try {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        File file = new File("stubs/" + StubServer.class.getPackage().getName().replace('.', '/') + "/seed.json");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Whether array holds value, compared as text (so 161 matches "161"). */
    private static boolean contains(JsonArray array, String value) {
        if (array == null || value == null) return false;
        for (JsonElement e : array) {
            if (!e.isJsonNull() && value.equals(e.getAsString())) return true;
        }
        return false;
    }

    private static int count(Map<String, Integer> counts, String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    private static JsonObject find(JsonArray array, String key, String value, String notFound) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        throw err(404, 20, notFound);
    }

    /** A PageHelper-style page, as the app's list models expect. */
    private JsonObject page(List<JsonElement> all, int pageNum, int pageSize) {
        pageNum = Math.max(pageNum, 1);
        pageSize = Math.max(pageSize, 1);
        int total = all.size(), pages = (total + pageSize - 1) / pageSize;
        int from = Math.min((pageNum - 1) * pageSize, total), to = Math.min(from + pageSize, total);
        JsonObject p = new JsonObject();
        p.addProperty("pageNum", pageNum);
        p.addProperty("pageSize", pageSize);
        p.addProperty("size", to - from);
        p.addProperty("startRow", to > from ? from + 1 : 0);
        p.addProperty("endRow", to > from ? to : 0);
        p.addProperty("total", total);
        p.addProperty("pages", pages);
        p.addProperty("prePage", pageNum > 1 ? pageNum - 1 : 0);
        p.addProperty("nextPage", pageNum < pages ? pageNum + 1 : 0);
        p.addProperty("isFirstPage", pageNum == 1);
        p.addProperty("isLastPage", pageNum >= pages);
        p.addProperty("hasPreviousPage", pageNum > 1);
        p.addProperty("hasNextPage", pageNum < pages);
        p.addProperty("navigatePages", 8);
        JsonArray nums = new JsonArray();
        for (int i = 1; i <= pages; i++) nums.add(i);
        p.add("navigatepageNums", nums);
        p.addProperty("firstPage", pages > 0 ? 1 : 0);
        p.addProperty("lastPage", pages);
        p.add("list", gson.toJsonTree(all.subList(from, to)));
        return p;
    }

    private static String mask(String id) {
        return id == null || id.length() < 8 ? id : id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** 3x5 pixel glyphs of the digits 0-9, row by row. */
    private static final String[] GLYPHS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The captcha image: the code's digits drawn large and dark on a light background. */
    private static byte[] captchaPng(String code) throws IOException {
        int scale = 6;
        BufferedImage img = new BufferedImage(code.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, 0xEEF2F7);
        for (int i = 0; i < code.length(); i++) {
            String glyph = GLYPHS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) != '1') continue;
                int x0 = (1 + i * 4 + p % 3) * scale, y0 = (1 + p / 3) * scale;
                for (int x = x0; x < x0 + scale; x++) for (int y = y0; y < y0 + scale; y++) img.setRGB(x, y, 0x2B3A55);
            }
        }
        return png(img);
    }

    /** A release's package, served under its downloadUrl's file name: not signed, so the app's signature check refuses it. */
    private void addReleaseApk(JsonObject release) throws IOException {
        String link = str(release, "downloadUrl");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("version " + str(release, "version")).getBytes(StandardCharsets.UTF_8));
        }
        files.put(link.substring(link.lastIndexOf('/') + 1), out.toByteArray());
    }

    /** A React Native module's bundle zip, served under its url's file name: main.jsbundle naming the module. */
    private void addBundleZip(JsonObject bundle) throws IOException {
        String link = str(bundle, "url");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("main.jsbundle"));
            zip.write(("// " + str(bundle, "name") + " " + str(bundle, "version") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        files.put(link.substring(link.lastIndexOf('/') + 1), out.toByteArray());
    }

    /** A plain placeholder picture in a colour taken from its name (square for icons and avatars). */
    private static byte[] placeholderPng(String name) throws IOException {
        boolean square = name.startsWith("icon") || name.startsWith("avatar") || name.startsWith("cat-") || name.startsWith("pv-");
        BufferedImage img = new BufferedImage(square ? 120 : 320, square ? 120 : 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (name.hashCode() & 0x7F7F7F);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        return png(img);
    }

    /** A QR code of text, drawn from ZXing's bit matrix: dark modules on white. */
    private static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
