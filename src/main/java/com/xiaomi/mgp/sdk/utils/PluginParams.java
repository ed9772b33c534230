/*
 * Builds the SDK's plugin set from a plugins JSON object and the enabled-type lists in the SDK
 * configurations. LOGIN_TYPES, PAY_TYPES and SHARE_TYPES hold comma-separated codes. For each JSON
 * entry whose code appears in the matching list, the class named in the entry is loaded by
 * reflection, built through its no-argument constructor and stored under that code. Center module
 * ids are copied without filtering. All of this runs in the constructor, and the getters hand back
 * the internal collections themselves.
 */
package com.xiaomi.mgp.sdk.utils;

import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.share.IShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装插拔件配置信息,实例化插件
 **/
public class PluginParams {
    private ArrayList<Integer> centerPlugins = new ArrayList<>();//个人中心
    private Map<Integer, IPay> payPlugins = new HashMap<>();//支付插件s
    private Map<Integer, IUser> userPlugins = new HashMap<>();//登录插件
    private Map<Integer, IShare> sharePlugins = new HashMap<>(); //分享

    /**
     * Checked exceptions from parsing or reflection are caught and printed, so a failure leaves
     * the maps holding only the plugins built before it, and the object is still created.
     */
    public PluginParams(JSONObject plugins) {
        try {
            // 获取SDK的配置信息
            String loginTypes =
                    MiGameSdk.getInstance().getSdkConfigurations().getString("LOGIN_TYPES");
            // Null, or a string that splits into no elements such as ",", shows a toast and
            // returns with every collection empty, and the pay types are then not read.
            if (loginTypes == null || loginTypes.split(",").length == 0) {
                Toast.makeText(MiGameSdk.getInstance().getContext(), "请检查配置：LOGIN_TYPES", Toast.LENGTH_LONG).show();
                return;
            }

            String payTypes = MiGameSdk.getInstance().getSdkConfigurations().getString("PAY_TYPES");
            if (payTypes == null || payTypes.split(",").length == 0) {
                Toast.makeText(MiGameSdk.getInstance().getContext(), "请检查配置：PAY_TYPES", Toast.LENGTH_LONG).show();
                return;
            }

            // Entries are kept exactly as split, with no trimming: "1, 11" gives "1" and " 11", so
            // code 11 would not match.
            ArrayList<String> loginList = new ArrayList<>(Arrays.asList(loginTypes.split(",")));
            ArrayList<String> payList = new ArrayList<>(Arrays.asList(payTypes.split(",")));

            // 1.根据jsonObject获取plugins的配置信息
            JSONArray payPlugs = plugins.getJSONArray("payPlugin");// 获取Plugins配置JSON
            JSONArray userPlugs = plugins.getJSONArray("loginPlugin");// 获取Plugins配置JSON

            JSONArray centerPlugs = plugins.getJSONArray("centerPlugins");

            // 2.遍历JSON数组（payPlugin和userPlugins），实例化数组对象，并存于列表中
            // 2.1 pay Plugins
            for (int i = 0; i < payPlugs.length(); i++) {

                JSONObject item = payPlugs.getJSONObject(i);
                int code = item.getInt("code");

                // 如果指定的code不存在于接入列表中，代表并没有接入，则不为之初始化插件
                if (!payList.contains(code + "")) {
                    continue;
                }

                String name = item.getString("name");
                Class<?> cls = Class.forName(name);
                Object obj = cls.newInstance();
                // 将插件名称字符串转为IPay/IUser对象，并放入字典中
                payPlugins.put(code, (IPay) obj);
            }

            // 2.2 user Plugins
            for (int i = 0; i < userPlugs.length(); i++) {

                JSONObject item = userPlugs.getJSONObject(i);
                int code = item.getInt("code");

                // 如果指定的code不存在于接入列表中，代表并没有接入，则不为之初始化插件
                if (!loginList.contains(code + "")) {
                    continue;
                }

                String name = item.getString("name");
                Class<?> cls = Class.forName(name);
                Object obj = cls.newInstance();
                // 将插件名称字符串转为IPay/IUser对象，并放入字典中
                userPlugins.put(code, (IUser) obj);
            }


            // 2.3.获取个人中心里所需模块
            for (int i = 0; i < centerPlugs.length(); i++) {
                int moduleId = centerPlugs.getInt(i);
                centerPlugins.add(moduleId);
            }

            // 3.根据ShareTypes进行分享配置解析

            String shareTypes =
                    MiGameSdk.getInstance().getSdkConfigurations().getString("SHARE_TYPES");
            // Unlike login and pay types, missing share types only log an error, and the
            // sharePlugin array is read only when they are set.
            if (shareTypes == null || shareTypes.split(",").length == 0) {
                Log.e("MiGameSDK",
                        "Attention:please config shareTypes if you need");
            } else {
                ArrayList<String> shareList = new ArrayList<>(Arrays.asList(shareTypes.split(",")));

                // 1.根据jsonObject获取plugins的配置信息
                JSONArray sharePlugs = plugins.getJSONArray("sharePlugin");

                // 2.遍历JSON数组sharePlugin,实例化数组对象
                for (int i = 0; i < sharePlugs.length(); i++) {
                    JSONObject item = sharePlugs.getJSONObject(i);
                    int code = item.getInt("code");

                    // 如果指定的code不存于接入列表中,代表并没有接入，则不为之初始化插件
                    if (shareList.contains(code + "")) {
                        String name = item.getString("name");
                        Class<?> cls = Class.forName(name);
                        Object obj = cls.newInstance();
                        sharePlugins.put(code, (IShare) obj);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Integer> getCenterPlugins() {
        return centerPlugins;
    }

    public Map<Integer, IPay> getPayPlugins() {
        return payPlugins;
    }

    public Map<Integer, IUser> getUserPlugins() {
        return userPlugins;
    }

    public Map<Integer, IShare> getSharePlugins() {
        return sharePlugins;
    }
}
