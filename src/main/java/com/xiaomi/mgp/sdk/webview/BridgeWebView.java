package com.xiaomi.mgp.sdk.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a small JavaScript bridge between the page and named native handlers.
 * The page calls a handler through the object window.MiGameBridge:
 * MiGameBridge.callHandler(name, data, callbackId). A handler's answer reaches
 * window.onBridgeResponse(callbackId, data) when the page defines it, and send(data) reaches
 * window.onBridgeMessage(data). A name with no registered handler goes to the default handler.
 */
public class BridgeWebView extends WebView {
    public static final String BRIDGE_NAME = "MiGameBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Keeps the page's own navigation inside this view.
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new JsInterface(), BRIDGE_NAME);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /**
     * Hands data to the page's window.onBridgeMessage; does nothing if the page has none.
     */
    public void send(String data) {
        evaluateJavascript("window.onBridgeMessage && window.onBridgeMessage(" + JSONObject.quote(data) + ");", null);
    }

    /**
     * Runs the handler registered under name, or the default handler, on the calling thread.
     */
    void dispatch(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            Log.e("MiGameSDK", "BridgeWebView no handler for-->" + name);
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                // A call made without a callback id expects no answer.
                if (!TextUtils.isEmpty(callbackId)) {
                    evaluateJavascript("window.onBridgeResponse && window.onBridgeResponse("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ");", null);
                }
            }
        });
    }

    /**
     * The object the page sees as window.MiGameBridge.
     */
    public class JsInterface {
        /**
         * JavaScript calls arrive on a WebView thread, so the handler is run on the main thread.
         */
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackId);
                }
            });
        }
    }
}
