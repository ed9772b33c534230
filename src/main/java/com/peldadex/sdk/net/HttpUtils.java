/*
 * Sends a JSON object as an encrypted, signed POST on a new background thread and reports the
 * decoded reply through OnRequestCallback. postEnc wraps the caller's params with
 * generateBodyParam, which encrypts them with the app public key from ReportSDK's configs and
 * signs the envelope through generateSign, whose key order comes from ascendingComparator. For
 * HTTPS URLs getSSLContext supplies a TLS context built on the platform's default trust manager. A
 * reply with code 1 has its data field decrypted with the app private key, and each outcome is
 * posted back through a Handler created on the calling thread.
 */
package com.peldadex.sdk.net;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.helper.EncUtils;
import com.peldadex.sdk.helper.RsaEncUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {


    public static void postEnc(final String urlStr, final JSONObject params, final OnRequestCallback callback) {
        // new Handler() binds to the calling thread's Looper, so postEnc must be called from a
        // thread that has one, and each callback later runs on that thread rather than on the
        // worker.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStreamReader reader = null;
                BufferedReader br = null;
                Log.e("PeldaDexSDK","postEnc params--->"+params.toString());
                try {
                    // A null URL ends the worker here without posting any callback, so the caller
                    // hears nothing back.
                    if (urlStr == null) {
                        return;
                    }
                    // The body is built before connecting, so a config or encryption error that
                    // throws lands in the catch below and is reported as 304.
                    String reqParams = generateBodyParam(params);
                    URL url = new URL(urlStr);
                    // Uppercasing makes the scheme test case-insensitive, so "https" and "HTTPS"
                    // both take this branch.
                    if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                        final HttpsURLConnection https = (HttpsURLConnection) url
                                .openConnection();
                        // getSSLContext returns null when the TLS setup fails, and the connection
                        // then keeps its default socket factory.
                        if (getSSLContext() != null) {
                            https.setSSLSocketFactory(getSSLContext().getSocketFactory());
                        }
                        connection = https;
                    } else {
                        connection = (HttpURLConnection) url.openConnection();
                    }

                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Charset", "utf-8");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    DataOutputStream dos = new DataOutputStream(
                            connection.getOutputStream());
                    dos.writeBytes(reqParams);
                    dos.flush();
                    dos.close();
                    // Any status other than 200 is reported with the fixed code 404, whatever the
                    // server actually returned.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e("PeldaDexSDK", "url：" + urlStr + "\n***【Post failed】***" + connection);
                        Log.e("PeldaDexSDK", connection.getResponseCode() + " ： rsp code");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRequestFailed(404, "网络开小差啦");
                            }
                        });
                        return;
                    }

                    InputStream in = connection.getInputStream();
                    reader = new InputStreamReader(in);
                    br = new BufferedReader(reader);
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so a multi-line reply is joined into one string
                    // before JSON parsing.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    JSONObject response = new JSONObject(result.toString());
                    Log.e("PeldaDexSDK", "postEnc --> response-->" + response.toString());
                    // A missing or non-numeric "code" throws JSONException, which the catch below
                    // turns into a 304 failure.
                    final int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject data = null;
                        String encData = response.getString("data");
                        // org.json returns the text "null" for a JSON null, so in that case
                        // decryption is skipped and the success callback receives a null data
                        // object.
                        if (!"null".equals(encData)) {
                            String strData = RsaEncUtils.decryptByPrivateKey(encData, ReportSDK.getInstance().getConfigs().getAppPriKey());
                            data = new JSONObject(strData);
                            Log.e("PeldaDexSDK", "url：" + urlStr + "\n***【Post Success】***" + data.toString());
                        }
                        // The posted Runnable can only capture a final local, hence this copy.
                        final JSONObject finalData = data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRequestSuccess(code, finalData, "success");
                            }
                        });
                    } else {
                        // For any code other than 1 the server's own code is passed through to
                        // onRequestFailed.
                        Log.e("PeldaDexSDK", "url：" + urlStr + "\n***【Post Success but wrong】***" + result.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRequestFailed(code, "failed");
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Every exception on the worker, including IO, parsing and decryption errors,
                    // is reported as code 304.
                    ex.printStackTrace();
                    Log.e("PeldaDexSDK", "url：" + urlStr + "\n***【Exception error】***" + ex.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRequestFailed(304, "解析错误");
                        }
                    });
                } finally {
                    try {
                        if (reader != null || br != null) {
                            reader.close();
                            br.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // disconnect runs on every path that opened a connection, including the early
                    // return after a non-200 status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    private static String generateBodyParam(JSONObject params) {
        // These config values must be set before any request; appKey only feeds the signature and
        // is never sent itself.
        String appId = ReportSDK.getInstance().getConfigs().getAppId();
        String appKey = ReportSDK.getInstance().getConfigs().getAppKey();
        String pubKey = ReportSDK.getInstance().getConfigs().getAppPubKey();

        // Only the caller's params are encrypted; the envelope fields added below travel as plain
        // JSON.
        String encryptJson = RsaEncUtils.encryptByPublicKey(params.toString(), pubKey);

        JSONObject combineParams = new JSONObject();
        try {
            combineParams.put("appid", appId);
            combineParams.put("data", encryptJson);
            // timestamp and nonce read the clock separately, so they may differ by a millisecond;
            // a clock of 5 would give nonce "5sdk".
            combineParams.put("timestamp", System.currentTimeMillis());
            combineParams.put("nonce", System.currentTimeMillis() + "sdk");
            // The sdkVersion field carries the device's Android release string, not a version of
            // this code.
            combineParams.put("sdkVersion", Build.VERSION.RELEASE);
            // sign must be put last because generateSign reads the object as it stands, so it
            // covers appid, data, timestamp, nonce and sdkVersion, signed in the order appid,
            // data, nonce, sdkVersion, timestamp.
            combineParams.put("sign", generateSign(appKey, combineParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return combineParams.toString();
    }

    /**
     * Signs the sorted "key=value" pairs joined by "&" with appKey appended directly. For appid "a",
     * data "x", timestamp 5 and key "K", the result is md5("appid=a&data=x&timestamp=5K"). An
     * empty appKey or null params gives "".
     */
    private static String generateSign(String appKey, JSONObject params) {
        String sign = "";
        if (TextUtils.isEmpty(appKey) || params == null) return sign;
        Map<String, String> map = new HashMap<>();
        Iterator<String> iter = params.keys();
        try {
            while (iter.hasNext()) {
                String key = iter.next();
                // Values are stringified, so the long timestamp is signed as its decimal digits.
                String val = params.get(key).toString();
                if (!"sign".equals(key) && !TextUtils.isEmpty(val)) {
                    map.put(key, val);
                }
            }
            //有序排列
            Map<String, String> treeMap = new TreeMap<>(ascendingComparator);
            treeMap.putAll(map);

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                if ("sign".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                    sb.append("&");
                }
            }
            // Drops the trailing "&" left by the loop so appKey is appended straight after the
            // last value.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(appKey);
            sign = EncUtils.md5(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;
    }


    /**
     * String.compareTo orders by UTF-16 code units, so every uppercase ASCII letter sorts before
     * any lowercase one ("Zeta" precedes "alpha").
     */
    static private Comparator<String> ascendingComparator = new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            return (obj1).compareTo(obj2);
        }
    };


    /**
     * Builds a new TLS context on each call; a missing algorithm, keystore or key-management error
     * is printed and yields null.
     */
    private static SSLContext getSSLContext() {
        SSLContext sslContext = null;
        try {
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Requires exactly one default trust manager of the X509 kind; otherwise the
            // IllegalStateException is not caught here and reaches postEnc's catch, giving a 304
            // failure.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }

            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom mean no client certificate is offered and
            // the provider's default randomness is used.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }


    /**
     * Both methods run on the thread that called postEnc. onRequestSuccess only ever receives code
     * 1, with data possibly null; onRequestFailed receives 404 for a non-200 status, 304 for an
     * exception, or the server's own code otherwise.
     */
    public interface OnRequestCallback {
        void onRequestSuccess(int code, JSONObject data, String message);

        void onRequestFailed(int code, String message);
    }
}
