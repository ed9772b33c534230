/*
 * Posts a JSON body to one URL with OkHttp and hands the outcome to an HttpListener on the main
 * thread. A caller sets the URL and then calls execute on a worker thread. execute calls doPost,
 * which can wrap the RSA-encrypted parameters in a signed envelope through generateBodyParam,
 * sends them synchronously and maps the response or exception to a RequestResult. execute then
 * reads the server's code and desc fields, decrypts the data field with the client private key on
 * success, and posts onSuccess or onFailed through a Handler that every instance shares.
 */
package com.xiaomi.mgp.sdk.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellelor.apimonitor.okhttp.ApiMonitorEventListenerFactory;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.RSAHelper;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection {
    private static final int RESULT_TYPE_SUCCESS = 0;
    private static final int RESULT_TYPE_FAILURE = 1;
    private static final int RESULT_TYPE_TIME_OUT = 2;
    private static final int MAX_TRY_COUNT = 3;
    private static final int CONN_TIME_OUT = 10000;// 10s
    private static final int READ_TIME_OUT = 8000;// 8s

    /**
     * Bound to the main Looper, so every listener callback posted through it runs on the UI
     * thread, whichever thread called execute.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrlString;
    private int mTryCount;

    /**
     * Built once per Connection with null arguments and attached to each client that doPost
     * creates.
     */
    private ApiMonitorEventListenerFactory apiMonitorEventListenerFactory;

    public Connection() {
        apiMonitorEventListenerFactory  = new ApiMonitorEventListenerFactory(null, null);
    }

    public void setUrlString(String url) {
        mUrlString = url;
    }
    public void execute(final JSONObject params, final HttpListener listener, boolean enc) {
        // Looper.prepare throws if the calling thread already has a Looper, so execute needs a
        // thread without one; the main thread always has one.
        Looper.prepare();
        // doPost blocks this thread until a response arrives or a timeout or exception ends the
        // call.
        RequestResult result = doPost(params, listener, enc);
        // A socket timeout arrives here as IO_ERROR and gets the same message as a non-200
        // response or any other failure.
        if(result == null || result.getStatus() == NetworkSuccessStatus.IO_ERROR){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(404, "网络开小差啦");
                }
            });
        }else if (result!=null&& result.getStatus() == NetworkSuccessStatus.OK) {
            try {
                JSONObject dataJson = null;
                final JSONObject object = new JSONObject(result.getContent());
                final int code = object.getInt("code");
                final String desc = object.getString("desc");
                // Code 1 is the only success value; any other code goes with desc to onFailed,
                // e.g. {"code":5,"desc":"x"} gives onFailed(5, "x").
                if (object.getInt("code") == 1) {
                    String data = object.getString("data");
                    // A data field holding JSON null reads back as the text null, so that case
                    // skips decryption and reports success with null data.
                    if (!"null".equals(data)) {
                        // The decrypted text must itself be a JSON object, or parsing throws and
                        // the catch reports 999.
                        String json = RSAHelper.decryptByPrivateKey(data, MiGameSdk.getInstance().getClientPrivateKey());
                        dataJson = new JSONObject(json);
                        Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post Success】***");
                    }
                    final JSONObject finalData = dataJson;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(code, finalData, desc);
                        }
                    });
                } else {
                    Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post Success but wrong】***" + result.getContent());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(code, desc);
                        }
                    });
                }
                } catch (Exception e) {
                // JSON parse errors and decryption failures both end here, with code 999.
                Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post Success but wrong】***" + result.getContent());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(999, "json decode error");
                    }
                });
                }
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(404, "网络开小差啦");
                }
            });
        }
    }


    /**
     * The result object is created first and every path fills in its status, so the return value
     * is never null.
     */
    private RequestResult doPost(final JSONObject params, final HttpListener listener, boolean enc) {
        RequestResult result = new RequestResult();
        Response postResponse = null;
        Log.e("MiGameSDK", String.valueOf(params == null ? null : params.names()));
        try {
            // A missing URL returns before any client is built; the finally block still runs but
            // has no response to close.
            if (mUrlString == null) {
                result.mStatus = NetworkSuccessStatus.URL_NONE;
                return result;
            }

            String postParams = "";
            if (params != null) {
                postParams = params.toString();
            }
            // With enc false the JSON text is sent as is; absent params send an empty body.
            if (enc){
                postParams = generateBodyParam(postParams);
            }

            URL url = new URL(mUrlString);

            final MediaType POSTMEDIATYPE = MediaType.parse("application/json");
            // A new client is built for each call, and a connect or read timeout surfaces as
            // SocketTimeoutException below.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .eventListenerFactory(apiMonitorEventListenerFactory)
                    .connectTimeout(CONN_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(new RetryInterceptor()).build();
            RequestBody postBody = RequestBody.create(POSTMEDIATYPE, postParams);
            Request postRequest = new Request.Builder()
                    .url(url)
                    .post(postBody)
                    .build();
           postResponse = httpClient.newCall(postRequest).execute();
            // Only exactly 200 counts as OK; any other code, other 2xx ones included, becomes
            // NOT_OK, but the body is still read into mContent.
            if ( postResponse.code() == 200) {
                    result.mStatus = NetworkSuccessStatus.OK;
            }else{
                Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post failed】***");
                Log.e("MiGameSDK", postResponse.code() + " ： rsp code");
                result.mStatus = NetworkSuccessStatus.NOT_OK;
            }

            // If reading the body throws, the matching catch overwrites the status set above.
            result.mContent = postResponse.body().string();

        } catch (SocketTimeoutException ex) {
            // Timeouts map to IO_ERROR; every other exception, such as a malformed URL or an error
            // from generateBodyParam, maps to NO_ANYMORE.
            result.mStatus = NetworkSuccessStatus.IO_ERROR;
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Exception error】***");
            result.mStatus = NetworkSuccessStatus.NO_ANYMORE;
        } finally {
            // The response is closed whether or not its body was read; a failure to close is only
            // logged.
            if (postResponse != null) {
                try {
                    postResponse.close();
                    Log.e("TAG","POST close");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Encrypts the whole parameter text with the server public key and nests it as data in an
     * envelope with the app id, a millisecond timestamp, a nonce and sdkVersion 1.
     */
    private static String generateBodyParam(String params) throws JSONException {
        String enc = RSAHelper.encryptByPublicKey(params, MiGameSdk.getInstance().getServerPublicKey());
        JSONObject baseJsonObject = new JSONObject();
        baseJsonObject.put("appid", MiGameSdk.getInstance().getAppId());
        baseJsonObject.put("timestamp", System.currentTimeMillis());
        baseJsonObject.put("nonce", StampUtils.randstamp(UrlPath.getInstance().canTouristLogin()));
        baseJsonObject.put("sdkVersion", 1);
        baseJsonObject.put("data", enc);
        // Its return value is ignored; the envelope is serialised only after this call, so any
        // field it adds to the object is sent.
        SignUtils.encStr(baseJsonObject);
        return baseJsonObject.toString();
    }

}
