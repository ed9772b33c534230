// Stand-in for the ByteDance AppLog SDK's AppLog (com.bytedance.applog): ad attribution. It accepts
// the calls and logs them, with the user id set last; nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    private static final String TAG = "AppLogStub";

    private static InitConfig sConfig;
    private static String sUserUniqueId;

    public static void setEnableLog(boolean enable) {
        log("setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        log("init " + config);
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("event " + event + " user=" + sUserUniqueId + " params=" + params + " inited=" + (sConfig != null));
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }
}
