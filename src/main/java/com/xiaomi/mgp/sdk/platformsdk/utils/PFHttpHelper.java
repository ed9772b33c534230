/*
 * Sends a form-encoded POST built from a JSON object to a configurable host and turns the reply
 * into one listener call on the main thread. asyncPost builds the client and request, generateBody
 * flattens the JSON into form fields plus two fixed ones, and OkHttp's enqueue runs the call on
 * its own thread. Its callbacks sort the outcome into transport failure, non-200 status,
 * unreadable body, server code 0 or a nonzero server code, and each branch posts exactly one
 * listener call through the shared main-looper handler.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper that posts form requests to one host and hands every outcome to the listener
 * on the main thread.
 */
public class PFHttpHelper {

    /**
     * onSuccess receives the server's "code" field, which is always 0 on that path, along with its
     * "data" object; onFailed receives a display message plus an HTTP status, or 404 for a
     * transport failure, or the server's nonzero code.
     */
    public interface IHttpListener{
        public void onSuccess(int code, JSONObject jsonData);
        public void onFailed(int code, String message);
    }

    /**
     * Bound to the main looper and created at class load, so every listener callback runs on the
     * UI thread whichever OkHttp thread received the response.
     */
    private static Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Asynchronous: it returns at once and the result comes later
     * through listener, which must not be null. Each call builds its own client with 10 s connect,
     * 10 s write and 30 s read timeouts. path is appended to the host as-is, so it should start
     * with "/".
     */
    public static void asyncPost(String path, JSONObject jsonObject, final IHttpListener listener){
        //新建客户端
        OkHttpClient client=new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时
                .writeTimeout(10,TimeUnit.SECONDS)//设置写入超时
                .readTimeout(30,TimeUnit.SECONDS)//设置读取数据超时
                .build();
        //新建请求
        //PF_SERVER_HOST in assets/mi_osdk_configs.properties points the requests at another host
        String host=PropertiesUtils.obtainAssetsConfigs(PlatformSdk.getInstance().getContext(),"mi_osdk_configs.properties").get("PF_SERVER_HOST");
        // A missing PF_SERVER_HOST falls back to the built-in host, and path is concatenated
        // directly after whichever host is used.
        String url=(host==null?"https://tw.account.migc.g.mi.com":host)+path;
        final Request request=new Request.Builder()
                .header("Content-Type","application/x-www-form-urlencoded;charset=utf-8")
                .url(url)
                .post(generateBody(jsonObject))
                .build();
        //执行异步请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("PlatformSDK","request failed because the network");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any IOException, including a timeout, ends here; the listener gets a
                        // fixed 404 with the localized network-error text, never the exception
                        // itself.
                        listener.onFailed(404,ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_network_error"));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if(response.code()==200) {
                    JSONObject result = null;
                    try {
                        // string() reads the whole body once; a body that is not a JSON object
                        // throws JSONException and leaves result null.
                        result = new JSONObject(response.body().string());
                        Log.d("PlatformSDK", "request success --> " + result.toString());
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    //响应内容无法读取或解析时按网络错误处理
                    if(result==null){
                        // Always 200 here, because this branch is only reached for status 200.
                        final int httpCode=response.code();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(httpCode,ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_network_error"));
                            }
                        });
                        return;
                    }
                    // optInt yields 0 when "code" is missing or not numeric, so such a reply takes
                    // the success path.
                    final int code=result.optInt("code");
                    if(code==0){
                        JSONObject data = null;
                        try {
                            // A missing or non-object "data" leaves data null, and onSuccess is
                            // still called with null.
                            data=result.getJSONObject("data");
                            Log.d("PlatformSDK", "request success --> " + request.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Copied into a final local because data is reassigned above and the
                        // anonymous Runnable can only capture effectively final variables.
                        final JSONObject finalResult = data;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(code,finalResult);
                            }
                        });
                    }else{
                        String msg=null;
                        try {
                            // If "msg" is absent, msg stays null and is passed on as null unless
                            // the switch below replaces it.
                            msg=result.getString("msg");
                            Log.d("PlatformSDK", "request success but failed -->"+msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These server codes swap the server's msg for a localized string; every
                        // other code keeps the server text.
                        switch(code){
                            case 5002:
                            case 6067:
                                msg=ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_account_error");
                                break;
                            case 6018:
                                msg=ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_password_error");
                                break;
                            case 6066:
                                msg=ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_account_check_error");
                                break;
                            default:
                                break;
                        }
                        final String finalMsg = msg;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(code, finalMsg);
                            }
                        });
                    }
                }else{
                    // The body is never read on this path, so the response is closed here; its
                    // status code stays readable in the posted Runnable.
                    response.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(response.code(),ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_network_error"));
                        }
                    });
                }
            }
        });
    }

    private static FormBody generateBody(JSONObject jsonObject){
        FormBody.Builder builder=new FormBody.Builder();
        // Each value is sent in its string form via getString, so the number 600 becomes the field
        // value "600"; a key that cannot be read is logged and skipped without aborting the body.
        Iterator<String> sIterator = jsonObject.keys();
        while(sIterator.hasNext()){
            String key = sIterator.next();
            try {
                String value = jsonObject.getString(key);
                builder.add(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These two fixed fields are appended after the caller's fields on every request, not in
        // place of them.
        builder.add("appid","YOUR_APP_ID");
        builder.add("area","HKMOTW");
        return builder.build();
    }

}
