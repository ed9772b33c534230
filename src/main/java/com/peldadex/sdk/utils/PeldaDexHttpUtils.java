/*
 * Builds requests to the SDK server and hands them to Connection, returning the response text or
 * null. In httpGet, the caller's map gets the cached session and, when asked, a sign;
 * urlParamsFormat then turns the map into a query string appended to the URL. httpPost does the
 * same without signing and posts that string as a form body, while synJsonPost posts a JSON
 * object's text with the JSON content type. Caller maps are changed in place, since initSession
 * and sign are put straight into them. Failed status and exceptions are only logged and give null.
 */
package com.peldadex.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.utils.network.Connection;
import com.peldadex.sdk.utils.network.ContentType;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.net.NetworkSuccessStatus;
import com.xiaomi.mgp.sdk.utils.net.RequestResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求相关工具类
 * 
 */
public class PeldaDexHttpUtils {
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";
    
    public static String httpGet(String url, Map<String, String> params) {
        // Delegates with signing off, so no sign entry is added to the map or the query string.
        return httpGet(url, params, false);
    }
    /**
     * 发起Http GET请求，返回请求响应的文本
     * 
     * @param url   请求的URL地址
     * @param params    请求的查询参数,可以为null
     * @return  返回请求响应的文本
     */
    public static String httpGet(String url, Map<String, String> params, boolean isNeedSign) {
        String responseText = null;
        try {
        	String paramString = "";
        	if (params != null) {
        		// Needs PeldaDexSDK to hold a context, since the session is read from its shared
        		// preferences on every call that has params.
        		final String pointSession = SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext()).getString("pointSession");
        		Log.e("PeldaDexSDK", "httpGet the pointSession cache -->" + pointSession);
        		// A non-empty cached session overwrites any caller value under initSession. It is
        		// added before signing, so the sign input includes it.
        		if(!pointSession.equals("") && !TextUtils.isEmpty(pointSession)) {
        			params.put("initSession",pointSession);
        		}
        		
        		// The sign is computed from the map and the app key before "sign" is added, then
        		// stored under that key so it is sent with the other parameters.
        		if (isNeedSign) {
        			String sign = SignUtils.encStr(params, PeldaDexSDK.getInstance().getAppKey());
                    params.put("sign", sign);
        		}
        		
                // Entries with an empty key or value are dropped here, after signing, so they were
                // part of the sign input but are not sent.
                paramString = urlParamsFormat(params,"UTF-8", isNeedSign);
            }
            // The "?" is added even when params is null, giving a URL that ends in a bare "?".
            url = url + "?" + paramString;
            Log.d("PeldaDexSDK", "the fullUrl is " + url);
            Connection connection = new Connection(url);
            // true selects GET in Connection; execute() is then called with no body.
            connection.setMethod(true);
            RequestResult requestResult = connection.execute();
            // Connection reports OK only for HTTP 200 with the body read. Any other status leaves
            // responseText null, and the code logged is Connection's last response code.
            if(requestResult.getStatus() == NetworkSuccessStatus.OK){
                responseText = requestResult.getContent();
            }else{
            	Log.e("PeldaDexSDK", "get connection failed. code:" + connection.getResponseCode() + ";url:"+ url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseText;
    }

    /**
     * 发起Http POST请求，返回请求响应的文本
     * @param url   请求的URL
     * @param params    请求的参数 可以为null
     * @return 返回请求响应的文本
     */
    public static String httpPost(String url, Map<String, String> params) {
        String responseText = null;
        try {
            String paramString = "";
            if (params != null) {
            	final String pointSession = SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext()).getString("pointSession");
            	Log.e("PeldaDexSDK", "httpPost find the session-->" +pointSession);
            	if(!pointSession.equals("") && !TextUtils.isEmpty(pointSession)) {
        			params.put("initSession",pointSession);
        		}
            	
               // The form body is unsigned, and its pair order follows the map's iteration order.
               paramString = urlParamsFormat(params,"UTF-8", false);
               Log.e("PeldaDexSDK", "httpPost --> url=" + url);
               Log.e("PeldaDexSDK", "httpPost --> params=" + paramString);
            }
            // With null params the body is the empty string set above. The default content type is
            // form-urlencoded.
            Connection connection = new Connection(url);
            connection.setMethod(false);
            RequestResult requestResult = connection.execute(paramString);
            if(requestResult.getStatus() == NetworkSuccessStatus.OK){
                Log.e("PeldaDexSDK", "post connection success. code:" + connection.getResponseCode() + ";url:"+ url);
                responseText = requestResult.getContent();
            }else{
                Log.e("PeldaDexSDK", "post connection failed. code:" + connection.getResponseCode() + ";url:"+ url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseText;
    }

    private static String generateBodyParam(JSONObject reqObj) throws JSONException {
        String pub = PeldaDexSDK.getInstance().getAppPubkey();
        String enc = RSAEncHelper.encryptByPublicKey(reqObj.toString(),pub);
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("appid", PeldaDexSDK.getInstance().getAppID());
        paramsJson.put("sdkVersion", PeldaDexSDK.getInstance().getSDKVersionCode());
        paramsJson.put("timestamp", System.currentTimeMillis());
        paramsJson.put("nonce", (System.currentTimeMillis() + "sdk"));
        paramsJson.put("data", enc);
        encStr(paramsJson);
        return paramsJson.toString();
    }

    private static void encStr(JSONObject jsonObject) {
        if (jsonObject != null) {
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String>  iter = jsonObject.keys();
            try {
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = jsonObject.get(key).toString();
                    if(!"sign".equals(key) && !TextUtils.isEmpty(value)){
                        map.put(key, value);
                    }
                }
                String sign = SignUtils.encStr(map, PeldaDexSDK.getInstance().getAppKey());
                jsonObject.put("sign", sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String synJsonPost(String url, JSONObject params) {
        String responseText = null;
        try {
            String paramString = "";
            if (params != null) {
                // The JSON text is sent as is, with no signing or session added. Null params post
                // an empty body.
                paramString = params.toString();
            }
            Connection connection = new Connection(url);
            connection.setMethod(false);
            // Switches the request's Content-Type from the default form encoding to
            // application/json.
            connection.setContentType(ContentType.JSON);
            RequestResult requestResult = connection.execute(paramString);
            if(requestResult.getStatus() == NetworkSuccessStatus.OK){
                responseText = requestResult.getContent();
            }else{
                Log.e("PeldaDexSDK", "post connection failed. code:" + connection.getResponseCode() + ";url:"+ url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseText;
    }
    
    /**
     * 将map型转为请求参数型
     * 
     * @param data
     * @return
     */
    public static String urlParamsFormat(Map<String, String> data, String encode, boolean isNeedSign) throws UnsupportedEncodingException {
    	// Walks the map in its own iteration order, URL-encoding each key and value in the given
    	// charset and joining the pairs with "&" and "=". The isNeedSign flag is not read. An
    	// unknown charset name throws UnsupportedEncodingException.
    	StringBuilder sb = new StringBuilder();
    	Set<String> keySet = data.keySet();
    	Iterator<String> iterator = keySet.iterator();
    	while (iterator.hasNext()) {
			String key = iterator.next();
			String value = data.get(key);
			// An empty or null key or value skips the pair, so {a:"x y", b:""} gives just "a=x+y".
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			key = URLEncoder.encode(key, encode);
			value = URLEncoder.encode(value, encode);
			// The separator is written only before a pair that follows an emitted pair, so skipped
			// entries never leave a leading, trailing or doubled "&".
			if (sb.length() > 0) {
				sb.append(PARAMETER_SEPARATOR);
			}
			sb.append(key).append(NAME_VALUE_SEPARATOR).append(value);   
		}
    	return sb.toString();
    }
    //忽略Https验证
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    
    private static SSLContext getSSLContext(){
        SSLContext sslContext = null;
        try {
            String alg = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tf = TrustManagerFactory.getInstance(alg);
            tf.init((KeyStore) null);

            TrustManager[] trustManagers = tf.getTrustManagers();
            if (trustManagers.length != 1
                    || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            sslContext = SSLContext.getInstance("TLS");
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
     * 将相应request parameter加入
     * @param map
     */
    public static void addBaseParam(Map<String, String> map) {
    	// A null map is ignored. Existing keys are overwritten with the SDK singleton's current
    	// values.
    	if (map != null) {
    		// Concatenating with "" turns the numeric or object ids into strings, so a null id
    		// becomes the text "null".
    		map.put("appID", PeldaDexSDK.getInstance().getAppID() + "");
            map.put("channelID", PeldaDexSDK.getInstance().getCurrChannel() + "");
            map.put("subChannelID", PeldaDexSDK.getInstance().getSubChannel() + "");
            map.put("sdkVersionCode", PeldaDexSDK.getInstance().getSDKVersionCode() + "");
            // This value is put unconverted, unlike the entries above.
            map.put("channelConfigDescId", PeldaDexSDK.getInstance().getChannelConfigDescId());
		}
    }
}
