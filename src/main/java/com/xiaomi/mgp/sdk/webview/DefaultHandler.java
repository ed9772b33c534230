package com.xiaomi.mgp.sdk.webview;

import android.util.Log;

/**
 * Used for calls whose name has no registered handler: it logs the call and answers the page with
 * an empty result, so a waiting page callback is not left hanging.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d("MiGameSDK", "DefaultHandler unhandled bridge data-->" + data);
        if (function != null) {
            function.onCallBack("");
        }
    }
}
