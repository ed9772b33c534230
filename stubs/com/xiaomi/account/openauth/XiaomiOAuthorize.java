// Stand-in for the Xiaomi account OAuth library's XiaomiOAuthorize (com.xiaomi.account.openauth).
// No account service is reachable here, so startGetAccessToken answers at once as a signed-in
// account that confirmed the request: the access token is derived from the app id, redirect URL
// and scopes it is given, never fixed. A request without an app id ends with an error.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class XiaomiOAuthorize {

    private static final String TAG = "XiaomiOAuthStub";

    private long mAppId;
    private String mRedirectUrl;
    private int[] mScope = new int[0];
    private boolean mKeepCookies;
    private boolean mSkipConfirm;

    public XiaomiOAuthorize setAppId(long appId) {
        this.mAppId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.mRedirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.mScope = scope;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.mKeepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.mSkipConfirm = skipConfirm;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        String scopes = Arrays.toString(mScope);
        Log.d(TAG, "startGetAccessToken appId-->" + mAppId + " redirectUrl-->" + mRedirectUrl
                + " scope-->" + scopes + " keepCookies-->" + mKeepCookies + " skipConfirm-->" + mSkipConfirm);
        if (mAppId <= 0) {
            return new XiaomiOAuthFuture<>(null, new XMAuthericationException("invalid app id: " + mAppId));
        }
        String seed = mAppId + ":" + mRedirectUrl + ":" + scopes;
        String token = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        return new XiaomiOAuthFuture<>(new XiaomiOAuthResults(token, scopes), null);
    }
}
