package com.xiaomi.mgp.sdk.webview;

/**
 * Native side of one bridge call from the page, registered under a name with
 * BridgeWebView.registerHandler.
 */
public interface BridgeHandler {
    /**
     * Runs on the main thread. data is the page's payload as given (may be null); function sends
     * an answer back to the page's callback.
     */
    void handler(String data, CallBackFunction function);
}
