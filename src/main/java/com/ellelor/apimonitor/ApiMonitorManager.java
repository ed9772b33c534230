package com.ellelor.apimonitor;

import android.util.Log;

import com.ellelor.apimonitor.bean.ApiMonitorDataBean;
import com.ellelor.apimonitor.okhttp.ApiMonitorCallBack;

/**
 * Holds the fixed values every record carries (app id, user id, versions, channel) and hands each
 * finished record from ApiMonitorEventListener to the callback registered in init. Records that
 * arrive before init, or with no callback, are dropped.
 */
public class ApiMonitorManager {
    /**
     * Version of this monitor, written into every record.
     */
    private static final int SDK_VERSION_CODE = 1;

    public static boolean showLog = false;

    private static volatile ApiMonitorManager instance;

    private String appId;
    private String userId;
    private int appVersionCode;
    private String channel;
    private volatile ApiMonitorCallBack callBack;

    public static ApiMonitorManager getInstance() {
        if (instance == null) {
            synchronized (ApiMonitorManager.class) {
                if (instance == null) {
                    instance = new ApiMonitorManager();
                }
            }
        }
        return instance;
    }

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public void init(String appId, String userId, int appVersionCode, String channel, ApiMonitorCallBack callBack) {
        this.appId = appId;
        this.userId = userId;
        this.appVersionCode = appVersionCode;
        this.channel = channel;
        this.callBack = callBack;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public String getChannel() {
        return channel;
    }

    public void sendMonitorSuccessData(ApiMonitorDataBean dataBean) {
        ApiMonitorCallBack cb = callBack;
        if (cb != null) {
            cb.onSuccessReport(dataBean);
        }
    }

    public void sendMonitorFailData(ApiMonitorDataBean dataBean) {
        ApiMonitorCallBack cb = callBack;
        if (cb != null) {
            cb.onFailReport(dataBean);
        }
    }

    public void printLogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void printLogW(String tag, String msg) {
        Log.w(tag, msg);
    }
}
