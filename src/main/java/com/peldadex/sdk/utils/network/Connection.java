/*
 * Sends one HTTP request per attempt through OkHttp, with 10-second connect and read timeouts.
 * Callers set the method, content type and retry flag, then call execute. execute checks for
 * network, dispatches to doGet or doPost, and retries itself on IO_ERROR when allowed. The outcome
 * is returned as a RequestResult, and the last HTTP code stays in mResponseCode for
 * getResponseCode. Parameters collected through addParamter are kept in mParamters. handlerUrl
 * appends them to the URL for GET only, and paramsToString and paramsToJson export them.
 */
package com.peldadex.sdk.utils.network;

import android.text.TextUtils;

import com.ellelor.apimonitor.okhttp.ApiMonitorEventListenerFactory;
import com.peldadex.sdk.SDKTools;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;
import com.xiaomi.mgp.sdk.utils.net.NetworkSuccessStatus;
import com.xiaomi.mgp.sdk.utils.net.RequestResult;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 服务器接口调用的Http请求实现
 * 
 */
public class Connection {
    private static final String TAG = Connection.class.getSimpleName();
    /**
     * 连接超时时间 10秒
     */
    private final static int CONN_TIME_OUT = 10 * 1000;
    /**
     * HTTP读取数据超时 10秒
     */
    private final static int READ_TIME_OUT = 10 * 1000;
    /**
     * 最大重试次数
     */
    private final static int MAX_TRY_COUNT = 3;
    
    /**
     * Used for POST bodies unless the content type is set to JSON, in which case the next constant
     * is used.
     */
    private final static String CONTENT_TYPE_URLENCODE = "application/x-www-form-urlencoded";
    private final static String CONTENT_TYPE_JSON = "application/json";

    /**
     * http请求的参数
     */
    private ConcurrentMap<String, String> mParamters = new ConcurrentHashMap<String, String>();

    /**
     * 请求的URL
     */
    private String mUrlString;

    /**
     * 请求的URL
     */
    private URL mUrl;

    /**
     * true 表示GET， false表示POST
     */
    private boolean isGet = true;

    /**
     * 当前尝试次数
     */
    private int mTryCount;
    /**
     * 是否开启自动重试功能
     */
    private boolean isEnableRetry = false;

    /**
     * 请求返回的的HTTP 响应码
     */
    private int mResponseCode;

    /**
     * Holds the most recent call so cancelRequest can reach it. It stays null until doGet or
     * doPost builds a request.
     */
    private Call mCall = null;
    private boolean needHandlerUrl = false;
    
    /**
     * Form encoding is the default, and only setContentType changes it.
     */
    private ContentType mContentType = ContentType.URLENCODED;
    
    //接口调试相关
    private ApiMonitorEventListenerFactory apiMonitorEventListenerFactory = new ApiMonitorEventListenerFactory(null, null);

    /**
     * 构造方法
     * 
     * @param urlString
     *            请求的Url地址
     */
    public Connection(String urlString) {
        // A null or empty URL fails here with a RuntimeException, so later steps can assume
        // mUrlString has text.
        if (TextUtils.isEmpty(urlString)) {
            throw new RuntimeException("Connection request url is null");
        }
        mUrlString = urlString;
    }

    /**
     * 设置是否启用请求失败后的自动重试功能
     * 
     * @param isEnable
     *            true表示启用自动重试
     */
    public void setEnableRetry(boolean isEnable) {
        isEnableRetry = isEnable;
    }

    /**
     * 增加Http请求参数
     * 
     * @param key
     *            参数的key
     * @param value
     *            参数的值
     */
    public void addParamter(String key, String value) {
        // Pairs with a null or empty key or value are dropped silently. A repeated key replaces
        // the earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mParamters.put(key, value);
        }
    }

    /**
     * 增加Http请求参数
     * 
     * @param paramterMap
     *            参数集合
     */
    public void addParamterMap(HashMap<String, String> paramterMap) {
        // Entries with empty values are skipped. A null key would make ConcurrentHashMap throw
        // NullPointerException.
        if (paramterMap != null && paramterMap.size() != 0) {
            Set<String> keySet = paramterMap.keySet();
            for (String key : keySet) {
                if(!TextUtils.isEmpty(paramterMap.get(key))){
                    mParamters.put(key, paramterMap.get(key));
                }
            }
        }
    }

    /**
     * 设置请求方式
     * 
     * @param isGet
     *            true表示请求为GET， false表示POST
     */
    public void setMethod(boolean isGet) {
        this.isGet = isGet;
    }
    
    public void setContentType(ContentType contentType){
        this.mContentType = contentType;
    }

    /**
     * 请求数据
     * 
     * @return 请求结果
     */
    public RequestResult execute() {
        return execute(null);
    }

    public void cancelRequest(){
        if(mCall != null){
            mCall.cancel();
        }
    }

    /**
     * 获得请求返回的HTTP Response 码
     * 
     * @return HTTP Response 码
     */
    public int getResponseCode() {
        // Stays 0 until a response arrives. After retries it holds the code of the last attempt
        // that got a response.
        return mResponseCode;
    }

    /**
     * 请求远程服务器
     * 
     * @param msg
     *            如果为POST请求，则有msg字段
     * @return 请求结果
     */
    public RequestResult execute(String msg) {
        RequestResult requestResult;
        // With no network the result is IO_ERROR at once, with no request sent and no retry. This
        // needs PeldaDexSDK to hold its Application.
        if (!SDKTools.isNetworkAvailable(PeldaDexSDK.getInstance().getApplication().getApplicationContext())) {
            requestResult = new RequestResult();
            requestResult.mStatus = NetworkSuccessStatus.IO_ERROR;
        } else {
            if (isGet) {
                requestResult = doGet();
            } else {
                requestResult = doPost(msg);
            }
            // 当用户允许自动重试功能并且请求错误时进行重试 超过MaxTryCount次后则网络请求不可用
            if ((requestResult == null || requestResult.getStatus() == NetworkSuccessStatus.IO_ERROR)
                    	&& isEnableRetry && mTryCount < MAX_TRY_COUNT) {
                // Incrementing before the recursive call is what bounds the recursion. Each retry
                // runs the network check again.
                mTryCount++;
                requestResult = this.execute(msg);
            }
        }
        return requestResult;

    }

    /**
     * http的GET请求方式
     * 
     * @return 请求结果
     */
    @SuppressWarnings("resource")
	private RequestResult doGet() {
        RequestResult requestResult = new RequestResult();
        if(needHandlerUrl){
            handlerUrl();
        }
        Response response = null;
        try {
            // A malformed URL is caught by the Throwable handler below and reported as IO_ERROR.
            mUrl = new URL(mUrlString);
            Log.e(TAG, "Connection Url=" + mUrlString);
            // A new client is built for every attempt, with the shared event listener factory and
            // both timeouts in milliseconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .eventListenerFactory(apiMonitorEventListenerFactory)
                    .connectTimeout(CONN_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIME_OUT,TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(mUrl)
                    .method("GET",null)
                    .build();
            mCall = okHttpClient.newCall(request);
            response = mCall.execute();
            mResponseCode = response.code();
            // Only 200 counts as success, so a 204 or other 2xx is IO_ERROR and can trigger a
            // retry. The error body is read here only to log it.
            if (mResponseCode == HttpURLConnection.HTTP_OK) {
                requestResult.mContent = response.body().string();
                Log.e(TAG, "Content=" + requestResult.mContent);
                requestResult.mStatus = NetworkSuccessStatus.OK;
            }else{
                Log.e(TAG, "Connection errMsg=" + response.body().string());
                requestResult.mStatus = NetworkSuccessStatus.IO_ERROR;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            requestResult.mStatus = NetworkSuccessStatus.IO_ERROR;
        } catch (Throwable e) {
            e.printStackTrace();
            requestResult.mStatus = NetworkSuccessStatus.IO_ERROR;
        } finally {
            // Closing the response releases its connection. The call is cancelled even after it
            // completed, and errors from either step are only printed.
            try {
                if (response != null) {
                    response.close();
                }
                if (mCall != null) {
                    mCall.cancel();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }

    /**
     * http的POST请求方式
     * 
     * @param msg
     *            请求的值
     * @return 请求结果
     */
    private RequestResult doPost(String msg) {
        RequestResult requestResult = new RequestResult();
        handlerUrl();// POST时不会改变mUrlString
        String content;
        Response response = null;
        // Picks the media type from mContentType, so ContentType.JSON maps to application/json and
        // all other values to form encoding.
        String contentType = CONTENT_TYPE_URLENCODE;
        if(mContentType == ContentType.JSON){
            contentType = CONTENT_TYPE_JSON;
        }
        MediaType postmediatype = MediaType.parse(contentType);
        try {
            URL url = new URL(mUrlString);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .eventListenerFactory(apiMonitorEventListenerFactory)
                    .connectTimeout(CONN_TIME_OUT,TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIME_OUT,TimeUnit.MILLISECONDS)
                    .build();
            // msg is sent byte for byte as the body. Callers must already have encoded it to match
            // the content type.
            RequestBody body = RequestBody.create(postmediatype, msg);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            mCall = okHttpClient.newCall(request);
            Log.e(TAG, "Connection Url=" + mUrlString + ",post=" + msg);
            response = mCall.execute();
            mResponseCode = response.code();
            // Any code other than 200 returns early without reading the body. The finally block
            // still closes the response.
            if (mResponseCode != HttpURLConnection.HTTP_OK) {
                requestResult.mStatus = NetworkSuccessStatus.IO_ERROR;
                return requestResult;
            }
            content = response.body().string();
            requestResult.mStatus = NetworkSuccessStatus.OK;
            requestResult.mContent = content;
            Log.e(TAG, "Connection POST url=" + mUrlString);
            Log.e(TAG, "Connection POST params=" + msg);
            Log.e(TAG, "Connection POST result=" + content);
        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            requestResult.mStatus = NetworkSuccessStatus.IO_ERROR;
        } catch (Throwable e) {
            e.printStackTrace();
            requestResult.mStatus = NetworkSuccessStatus.IO_ERROR;
        } finally {
            if (response != null) {
                try {
                    response.close();
                    Log.e(TAG, "POST close");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return requestResult;
    }

    /**
     * 处理URL： 如果需要通过GET发送参数，需要对URL处理，拼接term=a&abc=b。
     * 参数不进行URLEncode。
     */
    private void handlerUrl() {
        if ((mParamters != null && mParamters.size() != 0) && (isGet)) {
            Set<String> keySet = mParamters.keySet();
            try {
                URL tempUrl = new URL(mUrlString);
                String queryString = tempUrl.getQuery();
                StringBuilder urlBuilder = new StringBuilder(mUrlString);
                if (TextUtils.isEmpty(queryString)) {
                    urlBuilder.append("?");
                } else {
                    urlBuilder.append("&");
                }

                for (String key : keySet) {
                    urlBuilder.append(key)
                            .append("=")
                            .append(mParamters.get(key))
                            .append("&");
                }
                // Removes the "&" written after the last pair.
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                // mUrlString is replaced, so each further call appends the parameters again.
                mUrlString = urlBuilder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns null when no parameters are stored. Otherwise each value is UTF-8 URL-encoded before
     * it goes into the JSON, and an entry whose put fails is logged and left out.
     */
    public JSONObject paramsToJson(){
        JSONObject result = null;
        if (mParamters != null && mParamters.size() != 0) {
            result = new JSONObject();
            Set<Map.Entry<String, String>> set = mParamters.entrySet();
            for (Map.Entry<String, String> e : set) {
                if(!TextUtils.isEmpty(e.getValue())){
                   try {
                    result.put(e.getKey(), URLEncoder.encode(e.getValue(),"UTF-8"));
                   } catch (Exception e2) {
                    Log.w(TAG, "" , e2);
                }
                }
            }
        }
        return result;
    }
    /**
     * 将参数转换为queryString
     * 
     * @return url后的queryString，比如a=1&b=ss&c=sss
     */
    public String paramsToString() {
        // Sorts keys with the default-locale Collator and URL-encodes values in UTF-8, so {b:"2",
        // a:"x y"} gives "a=x+y&b=2". An empty map gives "".
        String result = "";
        if (mParamters != null && mParamters.size() != 0) {
            StringBuilder sb = new StringBuilder();
            Set<String> keySet = mParamters.keySet();
            ArrayList<String> list = new ArrayList<String>(keySet);  
            Collections.sort(list, Collator.getInstance());  
            for (String key : list) {
                sb.append(key)
                        .append("=");
                try {
                	sb.append(URLEncoder.encode(mParamters.get(key), "UTF-8"));
				} catch (Exception e) {
					// An encoding failure leaves the value empty, for example "a=&b=2".
					sb.append("");
				}
                sb.append("&");
            }
            int len = sb.length();
            // Drops the trailing "&". The check is always true once any pair was written, since
            // each pair adds at least "=" and "&".
            if(len > 1){
                result = sb.deleteCharAt(len - 1).toString();
            }
        }
        return result;
    }

}
