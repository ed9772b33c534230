// Stand-in for the Xiaomi account OAuth library's XiaomiOAuthResults (com.xiaomi.account.openauth):
// the tokens an authorisation hands back.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String mAccessToken;
    private final String mScopes;

    XiaomiOAuthResults(String accessToken, String scopes) {
        this.mAccessToken = accessToken;
        this.mScopes = scopes;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "accessToken=" + mAccessToken + ", scopes=" + mScopes;
    }
}
