/*
 * Hosts a BridgeWebView that loads the URL from the intent after replacing the WebView's session
 * cookies with the cookie map passed alongside it. Pages talk back through named bridge handlers:
 * two of them set an activity result with a boolean "r_result" extra and finish, and the third
 * forwards data to Analytics. Lifecycle callbacks send "onPause", "onResume" and "onDestroy"
 * messages into the page, and cookies are persisted on pause. The back key walks the web history
 * first and leaves the activity only when there is none.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.xiaomi.mgp.sdk.webview.BridgeHandler;
import com.xiaomi.mgp.sdk.webview.BridgeWebView;
import com.xiaomi.mgp.sdk.webview.CallBackFunction;
import com.xiaomi.mgp.sdk.webview.DefaultHandler;
import com.peldadex.sdk.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class WebviewActivity extends Activity
{
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_COOKIE = "cookie";

    /**
     * Set in onCreate and cleared in onDestroy; the lifecycle callbacks check it for null before
     * use.
     */
    BridgeWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The web view must exist before registerBridgeHandler runs, because every handler is
        // registered on mWebView.
        initWebView();
        //static handler for h5 to app
        registerBridgeHandler();
    }

    private void initWebView()
    {
        // The web view gets a MutableContextWrapper around this activity rather than the activity
        // itself; the wrapper's base context can be replaced later through setBaseContext.
        MutableContextWrapper contextWrapper = new MutableContextWrapper(this);
        mWebView = new BridgeWebView(contextWrapper);
        mWebView.setDefaultHandler(new DefaultHandler());

        setContentView(mWebView);

        // Cookies are written before loadUrl so the first request already carries them; a missing
        // cookie extra gives null, which still clears session cookies but sets none.
        setCookie(getIntent().getStringExtra(EXTRA_URL), (HashMap)getIntent().getSerializableExtra(EXTRA_COOKIE));
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * 重新设置cookie
     */
    private void setCookie(String url, Map<String, String> cookies)
    {
        // Session cookies are cleared on every call, even when cookies is null, so values left
        // from an earlier session are dropped before new ones are written.
        removeCookie();

        if(cookies != null)
        {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            for(Map.Entry<String, String> cookie : cookies.entrySet())
            {
                // Each pair is written as "name=value" for the page URL; for example {"a"->"1",
                // "b"->"2"} makes two calls, with "a=1" and "b=2".
                cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
            }

            // Below API 21, cookies are persisted through CookieSyncManager.sync(); from 21 on,
            // CookieManager.flush() writes them out.
            if(Build.VERSION.SDK_INT < 21)
            {
                CookieSyncManager.getInstance().sync();
            }
            else
            {
                CookieManager.getInstance().flush();
            }
        }
    }

    /**
     * 移除cookie
     */
    private void removeCookie()
    {
        // createInstance must run before CookieSyncManager.getInstance() is used; setCookie always
        // calls this method first, so onPause and onResume can rely on the instance existing.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        if(Build.VERSION.SDK_INT < 21)
        {
            CookieSyncManager.getInstance().sync();
        }
        else
        {
            CookieManager.getInstance().flush();
        }
    }

    private String getCookie(String url)
    {
        CookieManager cookieManager = CookieManager.getInstance();
        // Returns the cookie string CookieManager holds for the URL, or null when it holds none.
        return cookieManager.getCookie(url);
    }

    private void registerBridgeHandler()
    {
        mWebView.registerHandler("close", new BridgeHandler()
        {
            @Override
            public void handler(String data, CallBackFunction function)
            {
                Log.e("MiGameSDK", "WebviewActivity close callback data-->" + data);
                Intent intent = new Intent();
                // "close" reports RESULT_CANCELED with r_result false, while "realnameCompleted"
                // below reports RESULT_OK with r_result true; in both handlers the data argument
                // is only logged.
                intent.putExtra("r_result", false);
                setResult(Activity.RESULT_CANCELED, intent);
                WebviewActivity.this.finish();
            }
        });

        mWebView.registerHandler("realnameCompleted", new BridgeHandler()
        {
            @Override
            public void handler(String data, CallBackFunction function)
            {
                Log.e("MiGameSDK", "WebviewActivity realnameCompleted callback data-->" + data);
                Intent intent = new Intent();
                intent.putExtra("r_result", true);
                setResult(Activity.RESULT_OK, intent);
                WebviewActivity.this.finish();
            }
        });

        mWebView.registerHandler("h5_analytics", new BridgeHandler()
        {
            @Override
            public void handler(String data, CallBackFunction function)
            {
                Log.e("MiGameSDK", "WebviewActivity h5_analytics callback data-->" + data);
                // The page's data string is passed to Analytics.track unchanged, and the activity
                // stays open.
                Analytics.track(data);
            }
        });
    }

    @Override
    public void onPause()
    {
        if(mWebView != null)
        {
            // Lets the page react to the lifecycle change; skipped once the view has been torn
            // down.
            mWebView.send("onPause");
        }

        // Cookies set while the page ran are written out on every pause, using the same API-level
        // split as setCookie.
        if(Build.VERSION.SDK_INT < 21)
        {
            CookieSyncManager.getInstance().sync();//保存数据
        }
        else
        {
            CookieManager.getInstance().flush();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if(mWebView != null)
        {
            mWebView.send("onResume");
        }

        // Stops CookieSyncManager's background syncing while in the foreground; the instance
        // exists because onCreate went through removeCookie.
        CookieSyncManager.getInstance().stopSync();
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        if(mWebView != null)
        {
            mWebView.send("onDestroy");
        }

        if(mWebView != null)
        {
            // The view is switched to an empty document and its history is cleared before it is
            // detached and destroyed; it is removed from its parent before destroy(), as WebView
            // requires.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            // Nulling the field makes the null checks in later callbacks skip the destroyed view.
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;

        // Back with web history goes one page back and returns true, consuming the key; any other
        // key, or back with no history, sets RESULT_CANCELED and defers to the default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
        }
        else
        {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
