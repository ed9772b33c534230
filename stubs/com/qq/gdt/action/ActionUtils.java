// Stand-in for Tencent's GDT action SDK's ActionUtils (com.qq.gdt.action): builds the standard
// actions and hands them to GDTAction.logAction, which logs them.
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.logAction("REGISTER", params("method", method, "is_success", isSuccess));
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.logAction("LOGIN", params("method", method, "is_success", isSuccess));
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean isSuccess) {
        GDTAction.logAction("PURCHASE", params("type", type, "name", name, "id", id, "number", number,
                "channel", channel, "currency", currency, "value", value, "is_success", isSuccess));
    }

    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(String.valueOf(pairs[i]), pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
