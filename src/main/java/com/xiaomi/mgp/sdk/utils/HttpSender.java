/*
 * Sends a POST with a JSON body on a new background thread, handing the URL, parameters and
 * listener to Connection, and sendAsyncPost returns at once.
 */
package com.xiaomi.mgp.sdk.utils;

import com.xiaomi.mgp.sdk.utils.net.Connection;

import org.json.JSONObject;

/**
 * http 请求
 **/
public class HttpSender {
    /**
     * post请求,异步访问
     */
    public static void sendAsyncPost(final String urlStr, final JSONObject params, final HttpListener listener) {
        // No pool is used, so each call starts one thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection connect = new Connection();
                connect.setUrlString(urlStr);
                connect.execute(params, listener, true);
            }
        }).start();
    }
}
