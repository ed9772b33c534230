// Stand-in for Tencent's GDT action SDK's GDTAction (com.qq.gdt.action): ad attribution. It accepts
// the calls and logs them; nothing is sent anywhere.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTActionStub";

    private static String sUserActionSetId;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        sUserActionSetId = userActionSetId;
        Log.d(TAG, "init userActionSetId-->" + userActionSetId);
    }

    public static void logAction(String actionType) {
        logAction(actionType, new JSONObject());
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.d(TAG, "logAction " + actionType + " params-->" + actionParam + " set-->" + sUserActionSetId);
    }
}
