package com.zallazo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The game's way in. init(activity, listener) keeps the Activity and the listener and creates the
 * user and pay plugins (XMMLUser starts XMMLSDK.init); the game then reaches them through getUser()
 * and getPay(), forwards its Activity's lifecycle calls here, and gets the results on its listener.
 */
public class OnlySDK {
    private static OnlySDK instance;

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private Activity context;
    private OnlySDKListener listener;
    private ActivityCallbackAdapter activityCallback;
    private IUser user;
    private IPay pay;

    public static OnlySDK getInstance() {
        if (instance == null) {
            instance = new OnlySDK();
        }
        return instance;
    }

    public void init(Activity activity, OnlySDKListener listener) {
        this.context = activity;
        this.listener = listener;
        this.user = new XMMLUser();
        this.pay = new XMMLPay();
    }

    public Activity getContext() {
        return context;
    }

    public IUser getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    // Lifecycle calls of the game's Activity, handed to the registered callback.

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(newIntent);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
