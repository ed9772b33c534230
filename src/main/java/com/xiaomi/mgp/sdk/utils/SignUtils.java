/*
 * Produces and checks request signatures. Parameters are sorted by key and joined as key=value
 * pairs separated by &, leaving out the sign key. The app key is appended directly and the result
 * is passed to EncryptUtils.md5. The JSON variant gathers a JSONObject's fields, signs them with
 * the appkey from the SDK configurations and stores the result under sign.
 */
package com.xiaomi.mgp.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关sign的工具类
 */
public class SignUtils {

    /**
     * 将Map参数按键名升序拼接成key1=value1&key2=value2的字符串
     */
    public static String getAscendStr(Map<String, String> callParams) {

        if (callParams != null && callParams.size() != 0) {
            // 对Map按键名升序排序
            Map<String, String> sortParams = new TreeMap<String, String>(ascendingComparator);
            sortParams.putAll(callParams);

            // 拼接成key1=value1&key2=value2的字符串
            StringBuffer sortSb = new StringBuffer();
            for (Map.Entry<String, String> entry : sortParams.entrySet()) {

                // 跳过sign键
                if (! "sign".equalsIgnoreCase(entry.getKey())) {
                    sortSb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }

            // 删除尾部多余的&符号
            sortSb.deleteCharAt(sortSb.length() - 1);

            return sortSb.toString();
        }

        return null;
    }

    /**
     * 生成Sign值
     */
    public static String encStr(Map<String, String> callParams, String appKey) {

        String newSign = null;

        if (null == callParams || null == appKey || "".equalsIgnoreCase(appKey) || callParams.size() == 0) {
            return newSign;
        }

        //升序排序
        Map<String, String> sortParams = new TreeMap<String, String>(ascendingComparator);
        sortParams.putAll(callParams);

        // 按key=value&key1=value1&key2=value2...格式拼接成字符串，并将APPKEY拼接到字符串末尾
        StringBuffer sortSb = new StringBuffer();

        // Example: {b=2, a=1, sign=x} with appKey K gives a=1&b=2K before hashing.
        String str = getAscendStr(callParams);
        sortSb.append(str);
        sortSb.append(appKey);

        Log.d("MiGameSDK","before:" + sortParams.keySet());

        // 将拼接好的字符串进行MD5签名
        newSign = EncryptUtils.md5(sortSb.toString());
        Log.d("MiGameSDK","end:" + newSign);

        return newSign;
    }

    /**
     * 比较签名是否正确
     */
    public static boolean isSignOk(Map<String, String> callParams, String appKey, String sign) {

        // A null or empty appKey makes encStr return null, so the result is false, and the
        // comparison itself ignores letter case.
        if (null == callParams || null == sign || callParams.size() == 0) {
            return false;
        }

        String newSign = encStr(callParams, appKey);

        return null != newSign && newSign.equalsIgnoreCase(sign);
    }

    /**
     * 生产SIGN，并写入jsonObject
     */
    public static void encStr(JSONObject jsonObject) {
        if (jsonObject == null) return;

        Map<String, String> param = new HashMap<>();
        Iterator<String> iter = jsonObject.keys();

        try {
            while (iter.hasNext()) {

                String key = iter.next();
                String value = jsonObject.get(key).toString();

                // Only the exact key sign is skipped here, along with fields whose text is empty.
                // Values are taken via toString, so numbers and nested objects are signed as their
                // text.
                if ("sign".equals(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                param.put(key, value);
            }

            String sign = encStr(param, MiGameSdk.getInstance().getSdkConfigurations().getString("appkey"));
            // If encStr returns null, for example because appkey is empty, org.json's put with a
            // null value removes any existing sign field.
            jsonObject.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升序比较
     **/
    private static Comparator<String> ascendingComparator = new Comparator<String>() {
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    };

}
