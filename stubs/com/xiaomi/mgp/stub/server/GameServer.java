// Stand-in for the game's server, which these machines can't reach: the SDK's game server (the
// core layer's signed, RSA-encrypted envelope posted to SDK_SERVER_BASEURL), the aggregation
// layer's server (serverURL and its report URLs, and ReportSDK's encrypted open_v2 post) and the
// platform-account server (PFHttpHelper's /misdk/v2/ form posts). It is not a rebuild: one small
// HTTP server from the JDK (com.sun.net.httpserver) on http://127.0.0.1:18765/ that answers each
// request in the form its caller parses, by the plain rules in GameStore over an in-memory store.
// No payment is ever made here: orders stay unpaid, but for one that a Google Play receipt signed
// with the game's licence key pays (only code among the tests holds that key, or marks one paid).
//
// Tests and the README's example start it in-process: GameServer.start() (idempotent; one server
// per class loader, so a test class that runs in a Robolectric sandbox of its own calls stop() in
// its @AfterClass) and GameServer.stop().
package com.xiaomi.mgp.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mgp.sdk.utils.RSAHelper;
import com.xiaomi.mgp.sdk.utils.SignUtils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements HttpHandler {

    public static final int PORT = 18765;
    private static final String TAG = "GameServerStub";

    private static final List<String> CORE_PATHS = Arrays.asList("user/verifyCode", "user/login",
            "user/queryAccountBind", "user/platformAccountBind", "user/queryUserRealname",
            "game/queryGameRealnameConfig", "order/rechargeLimitCheck", "fatigue/updateUserStatus",
            "order/createOrder", "order/queryOrder", "pay/googlepay/validateReceipt",
            "user/canTouristLogin", "user/touristLogin", "user/touristBind");

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static GameStore sStore;

    /**
     * Starts listening on 127.0.0.1:18765 with an empty store. Does nothing if this class has
     * started it already.
     */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            sExecutor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "game-server-stub");
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(sExecutor);
            server.createContext("/", new GameServer());
            sStore = new GameStore();
            server.start();
            sServer = server;
        } catch (IOException e) {
            throw new IllegalStateException("the game server stand-in can't listen on port " + PORT, e);
        }
    }

    /**
     * Stops listening and drops the store; start() begins again with an empty one.
     */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sStore = null;
        }
    }

    /**
     * FOR TESTS ONLY: records a real-name record (name, 18-digit identity card number, whose birth
     * date sets the age that the purchase limits and play-time rules use) for a core user, as the
     * real-name registration page would submit it.
     */
    public static void addRealname(long userId, String realname, String idNumber) {
        store().addRealname(userId, realname, idNumber);
    }

    static synchronized GameStore store() {
        if (sStore == null) {
            throw new IllegalStateException("the game server stand-in is not started");
        }
        return sStore;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // the request target as sent ("//user/x" would otherwise read as a host), slashes collapsed
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").replaceFirst("^/", "");
        String body = read(exchange.getRequestBody());
        String reply = null;
        int status = 404;
        try {
            if (path.startsWith("misdk/v2/")) {
                reply = platformAccount(path.substring("misdk/v2/".length()), params(body));
            } else if (path.endsWith("sdk/open_v2")) {
                reply = openReport(new JSONObject(body));
            } else if ("GET".equals(exchange.getRequestMethod()) || path.equals("user/agreePrivacy") || path.startsWith("report/")) {
                JSONObject p = params(exchange.getRequestURI().getRawQuery());
                JSONObject form = body.trim().startsWith("{") ? new JSONObject(body) : params(body);
                for (Iterator<String> it = form.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, form.get(k));
                }
                reply = aggregation(path, p);
            } else {
                reply = core(path, new JSONObject(body));
            }
        } catch (Exception e) {
            Log.e(TAG, "bad request to " + path, e);
            status = 400;
        }
        Log.d(TAG, path + " --> " + reply);
        byte[] out = (reply == null ? "{\"desc\":\"" + (status == 404 ? "not found" : "bad request") + "\"}" : reply)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? status : 200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * The core layer's envelope {appid, timestamp, nonce, sdkVersion, data, sign}: sign is checked
     * as SignUtils makes it with the app's key, data decrypted with the server's private key. The
     * answer is {code, desc, data}, code 1 with data encrypted for CLIENT_PRIVATE_KEY, or the
     * refusal's code with data null.
     */
    private String core(String path, JSONObject envelope) throws Exception {
        if (!CORE_PATHS.contains(path)) {
            return null;
        }
        String appKey = ServerData.APP_KEYS.get(envelope.optString("appid"));
        if (appKey == null) {
            return coreReply(1001, "unknown appid", null);
        }
        if (!SignUtils.isSignOk(signed(envelope), appKey, envelope.optString("sign"))) {
            return coreReply(1002, "sign error", null);
        }
        JSONObject r = new JSONObject(RSAHelper.decryptByPrivateKey(envelope.getString("data"), ServerData.SERVER_PRIVATE_KEY));
        GameStore store = store();
        JSONObject data;
        try {
            switch (path) {
                case "user/verifyCode": data = store.verifyCode(r); break;
                case "user/login": data = store.login(r); break;
                case "user/queryAccountBind": data = store.queryAccountBind(r); break;
                case "user/platformAccountBind": data = store.platformAccountBind(r); break;
                case "user/queryUserRealname": data = store.queryRealname(r); break;
                case "game/queryGameRealnameConfig": data = store.realnameConfig(); break;
                case "order/rechargeLimitCheck": data = store.rechargeLimitCheck(r); break;
                case "fatigue/updateUserStatus": data = store.updateUserStatus(r); break;
                case "order/createOrder": data = store.createOrder(r); break;
                case "order/queryOrder": data = store.queryOrder(r); break;
                case "pay/googlepay/validateReceipt": data = store.validateReceipt(r); break;
                case "user/canTouristLogin": data = store.canTouristLogin(); break;
                case "user/touristLogin": data = store.touristLogin(r); break;
                case "user/touristBind": data = store.bindTourist(r); break;
                default: return null;
            }
        } catch (GameStore.Refusal refusal) {
            return coreReply(refusal.code, refusal.getMessage(), null);
        }
        return coreReply(1, "success", data);
    }

    private static String coreReply(int code, String desc, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("desc", desc)
                .put("data", data == null ? JSONObject.NULL : RSAHelper.encryptByPublicKey(data.toString(), ServerData.CLIENT_PUBLIC_KEY))
                .toString();
    }

    /**
     * The aggregation layer's requests (query or form parameters, or a JSON body), answered as
     * {"state":1,"data":{...}} or {"state":code,"msg":...}.
     */
    private String aggregation(String path, JSONObject p) throws JSONException {
        GameStore store = store();
        JSONObject data;
        try {
            switch (path) {
                case "user/canTouristLogin": data = store.canTouristLogin(); break;
                case "user/touristLogin": data = store.touristLogin(p); break;
                case "user/bindTourist": data = store.bindTourist(p); break;
                case "user/getToken": data = store.getToken(p); break;
                case "user/submitRoleProfile": data = store.submitRoleProfile(p); break;
                case "user/queryUserDetailMsg": data = store.queryUserDetail(p); break;
                case "user/agreePrivacy": data = store.agreePrivacy(p); break;
                case "report/get":
                case "report/post": data = store.report(p); break;
                default: return null;
            }
        } catch (GameStore.Refusal refusal) {
            return new JSONObject().put("state", refusal.code).put("msg", refusal.getMessage()).toString();
        }
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    /**
     * ReportSDK's open_v2: {appid, data, timestamp, nonce, sdkVersion, sign}, signed like the core
     * envelope with the aggregation app's key; answered {code, data} as the core envelope is.
     */
    private String openReport(JSONObject envelope) throws Exception {
        String appKey = ServerData.APP_KEYS.get(envelope.optString("appid"));
        if (appKey == null || !SignUtils.isSignOk(signed(envelope), appKey, envelope.optString("sign"))) {
            return coreReply(1002, "sign error", null);
        }
        JSONObject r = new JSONObject(RSAHelper.decryptByPrivateKey(envelope.getString("data"), ServerData.SERVER_PRIVATE_KEY));
        return coreReply(1, "success", store().openReport(r));
    }

    /** PFHttpHelper's form posts, answered {"code":0,"data":{...}} or {"code":code,"msg":...} */
    private String platformAccount(String name, JSONObject p) throws JSONException {
        GameStore store = store();
        JSONObject data;
        try {
            switch (name) {
                case "verifyusername": data = store.pfCheckName(p); break;
                case "registerbynp": data = store.pfRegister(p); break;
                case "loginbynp": data = store.pfLogin(p); break;
                case "updatepwd": data = store.pfUpdatePassword(p); break;
                default: return null;
            }
        } catch (GameStore.Refusal refusal) {
            return new JSONObject().put("code", refusal.code).put("msg", refusal.getMessage()).toString();
        }
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    /** the envelope's fields that its sign covers: all but sign, with non-empty values */
    private static Map<String, String> signed(JSONObject envelope) throws JSONException {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = envelope.keys(); it.hasNext(); ) {
            String key = it.next();
            String value = envelope.get(key).toString();
            if (!"sign".equals(key) && !value.isEmpty()) {
                map.put(key, value);
            }
        }
        return map;
    }

    /** "a=1&b=x+y" (a query or a form body) as {"a":"1","b":"x y"} */
    private static JSONObject params(String encoded) throws IOException, JSONException {
        JSONObject p = new JSONObject();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
