package com.xiaomi.mgp.sdk.webview;

/**
 * Answers one bridge call: the data goes back to the page under the call's callback id.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
