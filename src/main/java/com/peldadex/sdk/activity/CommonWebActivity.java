/*
 * Shows one web page in a WebView with JavaScript and DOM storage on, opened from an intent that
 * carries the page address. Cookies from the intent are written for that address before the page
 * loads, and the optional top bar shows the page title. Back first walks the page history and only
 * then leaves the screen. The WebView is destroyed with the activity.
 */
package com.peldadex.sdk.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldadex.sdk.log.Log;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * 打开 SDK 的网页（FAQ、客服、隐私、充值等）。extras：url 页面地址；cookie 为 HashMap，逐项写成该地址的
 * cookie（name=value）；toolbar 为 true 时显示带标题和关闭按钮的顶栏。
 */
public class CommonWebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty url closes the screen before any layout is set; the return stops the
        // rest of onCreate from running on a finishing activity.
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            Log.e("PeldaDexSDK", "CommonWebActivity needs an url");
            finish();
            return;
        }
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.peldadex_activity_common_web"));

        View toolbar = findViewById(ResourceHelper.getIdentifier(this, "R.id.peldadex_web_toolbar"));
        // The toolbar is hidden unless the extra is present and true.
        toolbar.setVisibility(getIntent().getBooleanExtra("toolbar", false) ? View.VISIBLE : View.GONE);
        final TextView title = findViewById(ResourceHelper.getIdentifier(this, "R.id.peldadex_web_title"));
        findViewById(ResourceHelper.getIdentifier(this, "R.id.peldadex_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cookies go in before loadUrl so the first request already carries them.
        setCookies(url, getIntent().getSerializableExtra("cookie"));

        mWebView = findViewById(ResourceHelper.getIdentifier(this, "R.id.peldadex_web_view"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Each title the page reports replaces the text, so later navigations update it
                // too.
                title.setText(pageTitle);
            }
        });
        mWebView.loadUrl(url);
    }

    private void setCookies(String url, Serializable cookie) {
        // Null or any non-Map extra means no cookies are written.
        if (!(cookie instanceof Map)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) cookie).entrySet()) {
            // Each entry becomes one "key=value" cookie for the url; keys and values are turned
            // into text by string concatenation, so a null value is written as the text "null".
            cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
        }
        // On API 21 and later, flush writes the cookies to storage right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press after onDestroy has cleared the field.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroying and clearing the reference frees the WebView; later back presses then
            // fall through to the default handling.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
