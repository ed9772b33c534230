/*
 * Lifecycle hooks for the game's activity, plus onActivityResult with a request code, result code
 * and data.
 */
package com.xiaomi.mgp.sdk;

import android.content.Intent;

/**
 * 游戏Activity生命周期监听
 */
public interface IGameActivityListener {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
