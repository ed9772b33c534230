/*
 * Single-method callback that ActionTransfor invokes with each posted screen result.
 */
package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;

/**
 * 界面操作结果回调：activity 为发出结果的界面所在的Activity
 */
public interface ActionTransforCallback {

    void onAction(Activity activity, DataAction dataAction);
}
