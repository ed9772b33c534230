package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 拉起SDK界面并把界面的操作结果交回请求方。
 * The request starts the hosting activity with the view key under ViewsClassKey.CLASS_KEY and the
 * DataAction under "action_bundle"/"action_request"; the view (BaseView.post_data_action) posts
 * the action back, and the callback registered under its actionId receives it.
 */
public class ActionTransfor {

    public enum ActionResult {
        ACTION_NONE,
        ACTION_OK,
        ACTION_CANCEL,
        ACTION_FORWARD
    }

    /**
     * A screen may answer more than once (e.g. register, then register again after a cancelled
     * web page), so a callback stays registered for the life of the process.
     */
    private static final Map<String, ActionTransforCallback> sCallbacks = new ConcurrentHashMap<>();

    public static void post_action_request(Activity context, String viewKey, Class<?> activityClass,
                                           DataAction action, ActionTransforCallback callback) {
        post_action_request(context, false, activityClass, viewKey, action, callback);
    }

    /**
     * @param isForced read by the view as the "isForced" extra
     */
    public static void post_action_request(Activity context, boolean isForced, Class<?> activityClass,
                                           String viewKey, DataAction action, ActionTransforCallback callback) {
        sCallbacks.put(action.actionId, callback);
        Bundle actionBundle = new Bundle();
        actionBundle.putParcelable("action_request", action);

        Intent intent = new Intent(context, activityClass);
        intent.putExtra(ViewsClassKey.CLASS_KEY, viewKey);
        intent.putExtra("isForced", isForced);
        intent.putExtra("action_bundle", actionBundle);
        context.startActivity(intent);
    }

    /**
     * 把界面的操作结果交给发起请求时登记的回调；没有登记的action被忽略。
     */
    public static void post_action_response(Activity context, DataAction action) {
        ActionTransforCallback callback = sCallbacks.get(action.actionId);
        if (callback != null) {
            callback.onAction(context, action);
        }
    }
}
