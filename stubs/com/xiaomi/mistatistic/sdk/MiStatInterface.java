// Stand-in for the MiStat statistics SDK's MiStatInterface (com.xiaomi.mistatistic.sdk): the maker's
// event library. Nothing is uploaded; every call is kept, in order, in a list that getRecords()
// returns, and logged.
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiStatInterface {

    private static final String TAG = "MiStatStub";

    private static final List<Record> sRecords = Collections.synchronizedList(new ArrayList<Record>());

    private static boolean sInitialized;

    /**
     * One kept call: its kind (the method name), category and key where the call has them, and
     * the rest of its arguments as params.
     */
    public static final class Record {
        public final String kind;
        public final String category;
        public final String key;
        public final Map<String, String> params;

        Record(String kind, String category, String key, Map<String, String> params) {
            this.kind = kind;
            this.category = category;
            this.key = key;
            this.params = params;
        }

        @Override
        public String toString() {
            return kind + " " + category + "/" + key + " " + params;
        }
    }

    public static List<Record> getRecords() {
        return sRecords;
    }

    public static void initialize(Context context, String appId, String appKey, String channel,
                                  boolean automaticPageTrack) throws MiStatException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new MiStatException("appId and appKey are required");
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("appKey", appKey);
        params.put("channel", channel);
        params.put("automaticPageTrack", String.valueOf(automaticPageTrack));
        keep("initialize", null, null, params);
        sInitialized = true;
    }

    public static void setUploadPolicy(int policy, long interval) {
        Map<String, String> params = new HashMap<>();
        params.put("policy", String.valueOf(policy));
        params.put("interval", String.valueOf(interval));
        keep("setUploadPolicy", null, null, params);
    }

    public static void enableExceptionCatcher(boolean enable) {
        keep("enableExceptionCatcher", null, null, Collections.singletonMap("enable", String.valueOf(enable)));
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        // A copy, so later changes to the caller's map don't change what was recorded.
        keep("recordCountEvent", category, key, params == null ? null : new HashMap<>(params));
    }

    public static void recordPageStart(Activity activity, String pageName) throws MiStatException {
        recordPage("recordPageStart", activity, pageName);
    }

    public static void recordPageEnd(Activity activity, String pageName) throws MiStatException {
        recordPage("recordPageEnd", activity, pageName);
    }

    public static void recordException(Throwable t) {
        keep("recordException", null, String.valueOf(t), null);
    }

    public static void enableLog(boolean enable) {
        keep("enableLog", null, null, Collections.singletonMap("enable", String.valueOf(enable)));
    }

    private static void recordPage(String kind, Activity activity, String pageName) throws MiStatException {
        if (!sInitialized) {
            throw new MiStatException(kind + " before initialize");
        }
        keep(kind, activity == null ? null : activity.getClass().getName(), pageName, null);
    }

    private static void keep(String kind, String category, String key, Map<String, String> params) {
        Record record = new Record(kind, category, key, params);
        sRecords.add(record);
        Log.d(TAG, record.toString());
    }
}
