/*
 * Every method is empty, so a subclass overrides only the events it needs; PeldaDexSDK calls every
 * registered adapter, in the order they were registered, from its matching lifecycle method.
 */
package com.peldadex.sdk;

import android.content.Intent;

/**
 * 游戏 Activity 生命周期回调的空实现，按需覆盖。由 PeldaDexSDK.setActivityCallback 注册。
 */
public class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
