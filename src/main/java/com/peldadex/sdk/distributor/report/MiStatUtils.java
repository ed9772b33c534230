/*
 * Wraps the MiStatInterface analytics library. init() builds one shared instance, and its
 * constructor does the setup: it reads the app and channel ids from the PeldaDexSDK singleton,
 * makes a random trace id, and starts MiStatInterface with a channel label, an upload policy and
 * exception catching. Every count event then gets the app, channel and sub-channel ids added, and
 * usually the trace id too. All state is static, so getInstance() returns null until init() has
 * run. changeTrackId() swaps the trace id, which affects only events recorded after the call.
 */
package com.peldadex.sdk.distributor.report;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.mistatistic.sdk.MiStatException;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.utils.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 埋点上报类
 */
public class MiStatUtils {
    /**
     * All fields are static and set only by the constructor (and by changeTrackId for the trace
     * id), so every caller shares one set of values.
     */
    private static MiStatUtils sInstance;
    private static String sAppId;
    private static String sTraceId;
    private static String sMiStatAppId;
    private static String sMiStatAppKey;
    private static String sChannel;
    private static String sSubChannel;
    private static String sChannelName;
    private static String sSubChannelName;

    private MiStatUtils(Context context) {
        //初始化参数
        sAppId = String.valueOf(PeldaDexSDK.getInstance().getAppID());
        // These values come from the SDK singleton, so PeldaDexSDK must be set up before init() is
        // called.
        sMiStatAppId = String.valueOf(PeldaDexSDK.getInstance().getMiStatAppId());
        sMiStatAppKey = String.valueOf(PeldaDexSDK.getInstance().getMiStatAppKey());
        sChannel = String.valueOf(PeldaDexSDK.getInstance().getCurrChannel());
        sSubChannel = String.valueOf(PeldaDexSDK.getInstance().getSubChannel());
        sChannelName = PeldaDexSDK.getInstance().getChannelName();
        sSubChannelName =PeldaDexSDK.getInstance().getSubChannelName();

        //随机一个标识,详情埋点需要用到的参数
        sTraceId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
        try {
            // The channel label joins both names with "_" when a sub-channel name exists, so
            // "main" and "sub" give "main_sub"; otherwise the channel name is used alone.
            if (sSubChannelName != null && !sSubChannelName.isEmpty()) {
                //参数说明：context, appId, appKey, appChannel(渠道), automaticPageTrack(自动页面统计)
                MiStatInterface.initialize(context, sMiStatAppId, sMiStatAppKey, sChannelName + "_" + sSubChannelName, true);
            } else {
                //参数说明：context, appId, appKey, appChannel(渠道), automaticPageTrack(自动页面统计)
                MiStatInterface.initialize(context, sMiStatAppId, sMiStatAppKey, sChannelName, true);
            }
        } catch (MiStatException e) {
            // A failed initialize is only printed, and the upload policy and exception catcher
            // below are still set.
            e.printStackTrace();
        }

        //上传策略（每隔90s上传一次）
        MiStatInterface.setUploadPolicy(0, 90000L);
        //是否开启异常捕捉
        MiStatInterface.enableExceptionCatcher(true);
    }


    public static void init(Context context) {
        // Not synchronized, and only the first call's context is used; later calls do nothing.
        if (sInstance == null) {
            sInstance = new MiStatUtils(context);
        }
    }

    public static MiStatUtils getInstance() {
        // Returns null if init() has not been called.
        return sInstance;
    }

    /**
     * 计数事件
     */
    public void recordCountEvent(String category, String recordKey, Map<String, String> params) {
        // A caller's map is not copied: the keys below are written into it, and they overwrite any
        // entries of the same name.
        if (params == null) {
            params = new HashMap<>();
        }
        //所有的统计项都需要增加以下参数
        params.put("u8AppId", sAppId);
        params.put("u8ChannelId", sChannel);
        params.put("u8SubChannelId", sSubChannel);
        //“mgp_sdk_init” 不上传 traceId
        if (!recordKey.equals("mgp_sdk_init")) {
            params.put("traceId", sTraceId);
        }
        MiStatInterface.recordCountEvent(category, recordKey, params);
    }

    /**
     * 计数事件
     */
    public void recordCountEvent(String category, String recordKey) {
        // Passes a fresh map, so the shared keys are the only parameters sent.
        getInstance().recordCountEvent(category, recordKey, new HashMap<>());
    }

    /**
     * Gives later events a new random trace id, built the same way as in the constructor.
     */
    public void changeTrackId() {
        sTraceId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    public void recordPageStart(Activity activity, String pageName) {
        // Page start and end calls are meant to be paired per page name, and a MiStatException
        // from either is only printed.
        try {
            MiStatInterface.recordPageStart(activity, pageName);
        } catch (MiStatException e) {
            e.printStackTrace();
        }
    }

    public void recordPageEnd(Activity context,String pageName) {
        try {
            MiStatInterface.recordPageEnd(context,pageName);
        } catch (MiStatException e) {
            e.printStackTrace();
        }
    }

    public void recordException(Throwable t) {
        MiStatInterface.recordException(t);
    }

    public void enableLog(boolean test) {
        MiStatInterface.enableLog(test);
    }

}
