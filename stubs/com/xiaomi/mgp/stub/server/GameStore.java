// Part of the stand-in for the game's server (see GameServer): its in-memory store and the plain
// rules it answers by. Every answer is computed from the request and from what earlier requests
// created here (users and their tokens and channel bindings, verify codes, orders, real-name
// records, play time, aggregation accounts, platform accounts, report sessions). Nothing is kept
// across a restart of the process.
package com.xiaomi.mgp.stub.server;

import com.xiaomi.mgp.sdk.utils.EncryptUtils;
import com.xiaomi.mgp.sdk.utils.SignUtils;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GameStore {

    /** a refused request: its code and text go back to the caller in the caller's own form */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static final int ORDER_CREATED = 1;
    /**
     * the order state the SDK reads as paid; only a Google Play receipt signed with the game's
     * licence key sets it here (only code among the tests holds that key, or marks an order paid)
     */
    static final int ORDER_PAID = 3;

    /** anti-addiction rules for minors: daily minutes, and the nightly rest time */
    private static final int MINOR_DAILY_MINUTES = 90;
    private static final LocalTime REST_BEGIN = LocalTime.of(22, 0);
    private static final LocalTime REST_END = LocalTime.of(8, 0);

    /** an account of the game's own server (core layer), or of the aggregation layer's server */
    static final class User {
        final long id;
        final long created = System.currentTimeMillis();
        long lastLogin;
        String token;
        String name = "";
        String mobile = "";
        /** core accounts: channelId -> the identity the channel vouched for */
        final Map<Integer, String> channels = new LinkedHashMap<>();
        /** real-name record: name and 18-digit identity card number */
        String realname;
        String idNumber;
        LocalDate playedDay;
        int playedMinutes;
        /** aggregation accounts: tourist device, the core user bound to it, roles, privacy */
        boolean tourist;
        String device;
        String sdkUserId = "";
        final Map<String, JSONObject> roles = new LinkedHashMap<>();
        long privacyAgreed;

        User(long id) {
            this.id = id;
        }
    }

    static final class Order {
        String id;
        long userId;
        int channelId;
        int money;
        String productId;
        String cpOrderId;
        int state = ORDER_CREATED;
        long created = System.currentTimeMillis();
        long paid;
    }

    static final class PfAccount {
        String uid;
        String name;
        String pwd;
        String passToken;
        String serviceToken;
    }

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10000001L;
    private long nextU8UserId = 20000001L;
    private long nextPfUid = 30000001L;
    private int orderSeq;

    private final Map<Long, User> users = new HashMap<>();
    /** "channelId:identity" -> core user */
    private final Map<String, User> byChannel = new HashMap<>();
    /** mobile -> the verify code last sent to it, and when it was sent */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codesSent = new HashMap<>();
    /** how long a verify code stays good */
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Long, User> u8Users = new HashMap<>();
    /** "channelID:sid" -> aggregation account; device id -> its tourist account */
    private final Map<String, User> u8ByChannel = new HashMap<>();
    private final Map<String, User> u8ByDevice = new HashMap<>();
    private final Map<String, PfAccount> pfByName = new HashMap<>();
    /** report sessions handed out by open_v2, and the events posted to the report URLs */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();

    // ---------------- core layer: user ----------------

    synchronized JSONObject verifyCode(JSONObject r) throws JSONException, Refusal {
        String mobile = r.optString("mobile");
        if (!mobile.matches("\\d{11}")) {
            throw new Refusal(7001, "mobile number invalid");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        codesSent.put(mobile, System.currentTimeMillis());
        return new JSONObject().put("mobile", mobile).put("verifyCode", code);
    }

    /**
     * With an extension: the channel's sign-in result, which names (or creates) the user and gets
     * a new token. Without one: a stored session (userId, token), which must still be valid.
     */
    synchronized JSONObject login(JSONObject r) throws JSONException, Refusal {
        int channelId = r.optInt("channelId");
        JSONObject ext = r.optJSONObject("extension");
        User u;
        if (ext == null) {
            u = session(r);
            if (!u.channels.containsKey(channelId)) {
                throw new Refusal(2004, "account abnormal, please log in again");
            }
        } else {
            String identity = identity(channelId, ext);
            u = byChannel.get(channelId + ":" + identity);
            if (u == null) {
                u = new User(nextUserId++);
                users.put(u.id, u);
                bind(u, channelId, identity);
            }
            u.token = newToken();
            if ("mgpmobile".equals(ext.optString("loginType"))) {
                u.mobile = identity;
            }
        }
        if (!r.optString("userName").isEmpty()) {
            u.name = r.optString("userName");
        }
        u.lastLogin = System.currentTimeMillis();
        return new JSONObject().put("appid", r.opt("appid")).put("userId", u.id).put("token", u.token)
                .put("channelId", channelId).put("channelUsername", displayName(u, channelId))
                .put("mobile", u.mobile);
    }

    synchronized JSONObject queryAccountBind(JSONObject r) throws JSONException, Refusal {
        User u = session(r);
        JSONArray list = new JSONArray();
        for (Integer channelId : u.channels.keySet()) {
            list.put(new JSONObject().put("channelId", channelId).put("channelUsername", displayName(u, channelId)));
        }
        return new JSONObject().put("userId", u.id).put("bindlist", list);
    }

    /** binds one more channel's sign-in result to the user; 2002 when it is bound already */
    synchronized JSONObject platformAccountBind(JSONObject r) throws JSONException, Refusal {
        User u = users.get(r.optLong("userId"));
        JSONObject ext = r.optJSONObject("extension");
        if (u == null) {
            throw new Refusal(2004, "account abnormal, please log in again");
        }
        if (ext == null) {
            throw new Refusal(2001, "channel sign-in data missing");
        }
        int channelId = r.optInt("channelId");
        String identity = identity(channelId, ext);
        if (u.channels.containsKey(channelId) || byChannel.containsKey(channelId + ":" + identity)) {
            throw new Refusal(2002, "channel account already bound");
        }
        bind(u, channelId, identity);
        return new JSONObject().put("userId", u.id).put("token", u.token).put("username", u.name);
    }

    // ---------------- core layer: real-name and anti-addiction ----------------

    JSONObject realnameConfig() throws JSONException {
        JSONArray types = new JSONArray();
        for (int type : ServerData.REALNAME_TYPES) {
            types.put(type);
        }
        JSONArray positions = new JSONArray()
                .put(new JSONObject().put("tipPosition", 1).put("checkType", ServerData.REALNAME_CHECK_AT_LOGIN))
                .put(new JSONObject().put("tipPosition", 2).put("checkType", ServerData.REALNAME_CHECK_AT_PAY));
        return new JSONObject().put("bindLimit", false).put("realNameType", types).put("promptPositionList", positions);
    }

    synchronized JSONObject queryRealname(JSONObject r) throws JSONException, Refusal {
        User u = session(r);
        JSONArray list = new JSONArray();
        if (u.idNumber != null) {
            list.put(new JSONObject().put("realname", u.realname).put("type", 1)
                    .put("idNumber", u.idNumber).put("adult", age(u) >= 18));
        }
        return new JSONObject().put("realnameUser", u.idNumber != null).put("testUser", false)
                .put("realnameList", list);
    }

    /** the real-name record the registration page would submit; see GameServer.addRealname */
    synchronized void addRealname(long userId, String realname, String idNumber) {
        User u = users.get(userId);
        if (u == null || realname == null || realname.isEmpty() || birthday(idNumber) == null) {
            throw new IllegalArgumentException("unknown user or invalid real-name record");
        }
        u.realname = realname;
        u.idNumber = idNumber;
    }

    /**
     * Minors' purchase limits, in fen: none under 8; 50 a purchase and 200 a month under 16; 100
     * and 400 under 18. A month counts the paid orders of the current month.
     */
    synchronized JSONObject rechargeLimitCheck(JSONObject r) throws JSONException, Refusal {
        User u = session(r);
        int money = r.optInt("money");
        int age = age(u);
        JSONObject data = new JSONObject();
        int single = 0;
        int month = 0;
        if (age >= 0 && age < 18) {
            data.put("age", age);
            single = age < 8 ? 0 : age < 16 ? 5000 : 10000;
            month = age < 8 ? 0 : age < 16 ? 20000 : 40000;
        }
        int accumulative = 0;
        LocalDate now = LocalDate.now();
        for (Order o : orders.values()) {
            LocalDate paid = Instant.ofEpochMilli(o.paid).atZone(ZoneId.systemDefault()).toLocalDate();
            if (o.userId == u.id && o.state == ORDER_PAID && paid.withDayOfMonth(1).equals(now.withDayOfMonth(1))) {
                accumulative += o.money;
            }
        }
        boolean singleOver = age >= 0 && age < 18 && money > single;
        boolean monthOver = age >= 0 && age < 18 && accumulative + money > month;
        return data.put("allowPay", !singleOver && !monthOver).put("singleRechargeOverstop", singleOver)
                .put("monthRechargeOverstop", monthOver).put("monthRechargeAccumulative", accumulative)
                .put("singleRechargeLimit", single).put("monthRechargeLimit", month);
    }

    /**
     * Adds the reported minutes to today's play time. For a minor: 3 in the rest time, 5 with no
     * time left today, 2 within 5 minutes of the rest time, 4 within 5 minutes of the end of
     * today's time, else 1 (as for adults and users without a record).
     */
    synchronized JSONObject updateUserStatus(JSONObject r) throws JSONException, Refusal {
        User u = session(r);
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        if (!today.equals(u.playedDay)) {
            u.playedDay = today;
            u.playedMinutes = 0;
        }
        u.playedMinutes += Math.max(0, r.optInt("playedTime"));
        int age = age(u);
        int remain = Math.max(0, MINOR_DAILY_MINUTES - u.playedMinutes);
        int toRest = (int) Duration.between(now, REST_BEGIN).toMinutes();
        int status = 1;
        if (age >= 0 && age < 18) {
            if (now.isBefore(REST_END) || !now.isBefore(REST_BEGIN)) {
                status = 3;
            } else if (remain == 0) {
                status = 5;
            } else if (toRest <= 5) {
                status = 2;
            } else if (remain <= 5) {
                status = 4;
            }
        }
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        return new JSONObject().put("fatigueRemindStatus", status).put("todayRemainTime", remain)
                .put("todayAllTime", MINOR_DAILY_MINUTES).put("restBeginTime", REST_BEGIN.format(hm))
                .put("restEndTime", REST_END.format(hm)).put("nearBeginTime", Math.max(0, toRest));
    }

    // ---------------- core layer: orders ----------------

    synchronized JSONObject createOrder(JSONObject r) throws Exception {
        User u = users.get(r.optLong("userId"));
        if (u == null) {
            throw new Refusal(2004, "account abnormal, please log in again");
        }
        Order o = new Order();
        try {
            o.money = Integer.parseInt(r.optString("money"));
        } catch (NumberFormatException e) {
            o.money = 0;
        }
        if (o.money <= 0) {
            throw new Refusal(3002, "order amount invalid");
        }
        o.id = o.created + String.format(Locale.US, "%04d", ++orderSeq % 10000);
        o.userId = u.id;
        o.channelId = r.optInt("channelId");
        o.productId = r.optString("productId");
        o.cpOrderId = r.optString("cpOrderId");
        orders.put(o.id, o);
        String extension = "{}";
        if (o.channelId == 4) {
            extension = weixinPayParams(o).toString();
        } else if (o.channelId == 11) {
            extension = new JSONObject().put("body", alipayOrderInfo(o, r.optString("productName"))).toString();
        }
        return new JSONObject().put("orderId", o.id).put("createtime", o.created).put("channelId", o.channelId)
                .put("money", o.money).put("extension", extension);
    }

    synchronized JSONObject queryOrder(JSONObject r) throws JSONException, Refusal {
        Order o = orders.get(r.optString("orderId"));
        if (o == null || o.userId != r.optLong("userId")) {
            throw new Refusal(3003, "order not found");
        }
        return new JSONObject().put("orderId", o.id).put("channelId", o.channelId).put("state", o.state)
                .put("money", o.money).put("cpOrderId", o.cpOrderId).put("productId", o.productId);
    }

    /**
     * A Google Play receipt: the purchase data must carry the signature of the game's licence key
     * (SHA1withRSA, as Google Play signs it) and be a completed purchase (purchaseState 0) of the
     * order's product, made for this order (obfuscatedAccountId) with the token sent along. A good
     * receipt pays the order.
     */
    synchronized JSONObject validateReceipt(JSONObject r) throws Exception {
        Order o = orders.get(r.optString("orderId"));
        if (o == null) {
            throw new Refusal(3003, "order not found");
        }
        String data = r.optString("purchaseData");
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(ServerData.PLAY_LICENSE_KEY, Base64.DEFAULT))));
        verifier.update(data.getBytes(StandardCharsets.UTF_8));
        boolean signed;
        try {
            signed = verifier.verify(Base64.decode(r.optString("signature"), Base64.DEFAULT));
        } catch (IllegalArgumentException | SignatureException e) {
            signed = false;
        }
        JSONObject purchase = signed ? new JSONObject(data) : new JSONObject();
        if (!signed || purchase.optInt("purchaseState", -1) != 0 || !o.id.equals(purchase.optString("obfuscatedAccountId"))
                || !o.productId.equals(purchase.optString("productId"))
                || !purchase.optString("purchaseToken").equals(r.optString("purchaseToken", null))) {
            throw new Refusal(3004, "receipt not verified");
        }
        o.state = ORDER_PAID;
        o.paid = System.currentTimeMillis();
        return new JSONObject().put("orderId", o.id).put("state", o.state);
    }

    // ---------------- aggregation layer ----------------

    synchronized JSONObject canTouristLogin() throws JSONException {
        return new JSONObject().put("canTouristLogin", ServerData.TOURIST_LOGIN);
    }

    /** the device's tourist account, created on its first tourist login */
    synchronized JSONObject touristLogin(JSONObject p) throws JSONException, Refusal {
        String device = p.optString("uniqueIdentify");
        if (!ServerData.TOURIST_LOGIN || device.isEmpty()) {
            throw new Refusal(2007, "tourist login not allowed");
        }
        User t = u8ByDevice.get(device);
        boolean first = t == null || !t.tourist;
        if (first) {
            t = newU8User("guest");
            t.tourist = true;
            t.device = device;
            u8ByDevice.put(device, t);
        }
        return u8Token(t, first);
    }

    /** exchanges a core sign-in ({"sid","token"}, checked against the core's sessions) for an account */
    synchronized JSONObject getToken(JSONObject p) throws JSONException, Refusal {
        User core = coreSession(p.optString("extension"));
        String key = p.optString("channelID") + ":" + core.id;
        User a = u8ByChannel.get(key);
        boolean first = a == null;
        if (first) {
            a = newU8User("user");
            a.sdkUserId = String.valueOf(core.id);
            u8ByChannel.put(key, a);
        }
        return u8Token(a, first);
    }

    /** turns the device's tourist account into one bound to a core sign-in */
    synchronized JSONObject bindTourist(JSONObject p) throws JSONException, Refusal {
        User t = u8Users.get(p.optLong("userId"));
        if (t == null || !t.tourist || !t.device.equals(p.optString("uniqueIdentify"))) {
            throw new Refusal(2004, "not a tourist account of this device");
        }
        User core = coreSession(p.optString("extension"));
        String key = p.optString("channelID") + ":" + core.id;
        if (u8ByChannel.containsKey(key)) {
            throw new Refusal(2002, "channel account already bound");
        }
        t.tourist = false;
        t.sdkUserId = String.valueOf(core.id);
        u8ByChannel.put(key, t);
        return u8Token(t, false);
    }

    synchronized JSONObject submitRoleProfile(JSONObject p) throws JSONException, Refusal {
        User a = u8Session(p);
        JSONObject role = new JSONObject();
        for (String k : new String[]{"roleID", "roleName", "serverID", "serverName", "roleLevel"}) {
            role.put(k, p.optString(k));
        }
        a.roles.put(p.optString("serverID") + ":" + p.optString("roleID"), role);
        return new JSONObject().put("userID", a.id).put("roleCount", a.roles.size());
    }

    /** account times and the paid orders of the core user the account is bound to, money in yuan */
    synchronized JSONObject queryUserDetail(JSONObject p) throws JSONException, Refusal {
        User a = u8Session(p);
        long first = 0;
        long last = 0;
        long fen = 0;
        for (Order o : orders.values()) {
            if (o.state == ORDER_PAID && String.valueOf(o.userId).equals(a.sdkUserId)) {
                first = first == 0 ? o.paid : Math.min(first, o.paid);
                last = Math.max(last, o.paid);
                fen += o.money;
            }
        }
        return new JSONObject().put("createTime", time(a.created)).put("lastLoginTime", time(a.lastLogin))
                .put("firstPayTime", time(first)).put("lastPayTime", time(last))
                .put("allPayMoney", String.format(Locale.US, "%.2f", fen / 100.0));
    }

    synchronized JSONObject agreePrivacy(JSONObject p) throws JSONException, Refusal {
        User a = u8Session(p);
        a.privacyAgreed = System.currentTimeMillis();
        return new JSONObject().put("userID", a.id).put("agreeTime", time(a.privacyAgreed));
    }

    /** ReportSDK's open_v2: a new report session, and the game's ad registration */
    synchronized JSONObject openReport(JSONObject p) throws JSONException {
        String session = newToken();
        sessions.put(session, p);
        return new JSONObject().put("initSession", session).put("adAppID", ServerData.AD_APP_ID)
                .put("adAppKey", ServerData.AD_APP_KEY).put("adChannelId", ServerData.AD_CHANNEL_ID);
    }

    /** an event posted to the report URLs, kept with the others */
    synchronized JSONObject report(JSONObject p) throws JSONException {
        events.add(p);
        return new JSONObject().put("received", events.size())
                .put("knownSession", sessions.containsKey(p.optString("initSession")));
    }

    // ---------------- platform accounts (/misdk/v2/) ----------------

    synchronized JSONObject pfCheckName(JSONObject p) throws JSONException, Refusal {
        String name = p.optString("name");
        if (name.isEmpty() || pfByName.containsKey(name)) {
            throw new Refusal(6066, "account name taken");
        }
        return new JSONObject().put("name", name);
    }

    synchronized JSONObject pfRegister(JSONObject p) throws JSONException, Refusal {
        pfCheckName(p);
        if (p.optString("pwd").isEmpty()) {
            throw new Refusal(6018, "password missing");
        }
        PfAccount a = new PfAccount();
        a.uid = String.valueOf(nextPfUid++);
        a.name = p.optString("name");
        a.pwd = p.optString("pwd");
        pfByName.put(a.name, a);
        return new JSONObject().put("uid", a.uid).put("name", a.name);
    }

    synchronized JSONObject pfLogin(JSONObject p) throws JSONException, Refusal {
        PfAccount a = pfByName.get(p.optString("name"));
        if (a == null) {
            throw new Refusal(5002, "account not found");
        }
        if (!a.pwd.equals(p.optString("pwd"))) {
            throw new Refusal(6018, "wrong password");
        }
        a.passToken = newToken();
        a.serviceToken = newToken();
        return new JSONObject().put("uid", a.uid).put("name", a.name).put("passToken", a.passToken)
                .put("serviceToken", a.serviceToken);
    }

    synchronized JSONObject pfUpdatePassword(JSONObject p) throws JSONException, Refusal {
        PfAccount a = null;
        for (PfAccount each : pfByName.values()) {
            a = each.uid.equals(p.optString("uid")) ? each : a;
        }
        if (a == null || a.serviceToken == null || !a.serviceToken.equals(p.optString("token"))) {
            throw new Refusal(6067, "account not signed in");
        }
        if (!a.pwd.equals(p.optString("oldPwd"))) {
            throw new Refusal(6018, "wrong password");
        }
        if (p.optString("newPwd").isEmpty()) {
            throw new Refusal(6018, "password missing");
        }
        a.pwd = p.optString("newPwd");
        return new JSONObject().put("uid", a.uid);
    }

    // ---------------- helpers ----------------

    /** the core user named by userId whose current token is token */
    private User session(JSONObject r) throws Refusal {
        User u = users.get(r.optLong("userId"));
        if (u == null || u.token == null || !u.token.equals(r.optString("token"))) {
            throw new Refusal(2004, "account abnormal, please log in again");
        }
        return u;
    }

    private User coreSession(String extension) throws Refusal {
        try {
            JSONObject ext = new JSONObject(extension);
            return session(new JSONObject().put("userId", ext.optLong("sid")).put("token", ext.optString("token")));
        } catch (JSONException e) {
            throw new Refusal(2001, "channel sign-in data missing");
        }
    }

    private User u8Session(JSONObject p) throws Refusal {
        User a = u8Users.get(p.optLong("userID", p.optLong("userId")));
        if (a == null || !a.token.equals(p.optString("token"))) {
            throw new Refusal(2004, "account abnormal, please log in again");
        }
        return a;
    }

    /**
     * Who the channel says signed in: the SMS-checked number for phone sign-in, else the first of
     * accessToken, uid, userId, session that the channel's result holds.
     */
    private String identity(int channelId, JSONObject ext) throws Refusal {
        if ("mgpmobile".equals(ext.optString("loginType"))) {
            String mobile = ext.optString("mobile");
            if (mobile.isEmpty() || !ext.optString("verifyCode").equals(codes.get(mobile))) {
                throw new Refusal(2006, "verify code does not match");
            }
            if (System.currentTimeMillis() - codesSent.get(mobile) > CODE_LIFETIME_MS) {
                throw new Refusal(2005, "verify code expired");
            }
            codes.remove(mobile);
            return mobile;
        }
        for (String k : new String[]{"accessToken", "uid", "userId", "session"}) {
            if (!ext.optString(k).isEmpty()) {
                return ext.optString(k);
            }
        }
        throw new Refusal(2001, "channel " + channelId + " sign-in data missing");
    }

    private void bind(User u, int channelId, String identity) {
        u.channels.put(channelId, identity);
        byChannel.put(channelId + ":" + identity, u);
    }

    private String displayName(User u, int channelId) {
        String mobile = u.channels.get(channelId);
        if (channelId == 23 && mobile != null && mobile.matches("\\d{11}")) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return u.name;
    }

    private User newU8User(String prefix) {
        User a = new User(nextU8UserId++);
        a.name = prefix + a.id;
        u8Users.put(a.id, a);
        return a;
    }

    private JSONObject u8Token(User a, boolean first) throws JSONException {
        a.token = newToken();
        a.lastLogin = System.currentTimeMillis();
        return new JSONObject().put("userID", a.id).put("sdkUserID", a.sdkUserId).put("username", a.name)
                .put("token", a.token).put("timestamp", a.lastLogin / 1000)
                .put("isTouristAccount", a.tourist).put("isFirstLogin", first);
    }

    /** age in whole years from the birth date in the identity card number; -1 without a record */
    private static int age(User u) {
        LocalDate birthday = birthday(u.idNumber);
        return birthday == null ? -1 : Period.between(birthday, LocalDate.now()).getYears();
    }

    private static LocalDate birthday(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            return LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String newToken() {
        return String.format(Locale.US, "%016x%016x", random.nextLong(), random.nextLong());
    }

    private static String time(long millis) {
        return millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** WeChat Pay's app request for the order, signed as WeChat Pay signs it (MD5 with the API key) */
    private JSONObject weixinPayParams(Order o) throws JSONException {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", ServerData.WEIXIN_APP_ID);
        p.put("partnerid", ServerData.WEIXIN_MCH_ID);
        p.put("prepayid", "wx" + o.id);
        p.put("noncestr", newToken());
        p.put("timestamp", String.valueOf(o.created / 1000));
        p.put("package", "Sign=WXPay");
        p.put("sign", EncryptUtils.md5(SignUtils.getAscendStr(p) + "&key=" + ServerData.WEIXIN_API_KEY).toUpperCase(Locale.US));
        return new JSONObject(p);
    }

    /** Alipay's app order string for the order, signed SHA256withRSA with the server's key */
    private String alipayOrderInfo(Order o, String subject) throws Exception {
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", ServerData.ALIPAY_APP_ID);
        p.put("biz_content", new JSONObject().put("out_trade_no", o.id).put("subject", subject)
                .put("total_amount", String.format(Locale.US, "%.2f", o.money / 100.0))
                .put("product_code", "QUICK_MSECURITY_PAY").toString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", time(o.created));
        p.put("version", "1.0");
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(ServerData.SERVER_PRIVATE_KEY, Base64.DEFAULT))));
        signer.update(SignUtils.getAscendStr(p).getBytes(StandardCharsets.UTF_8));
        p.put("sign", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
