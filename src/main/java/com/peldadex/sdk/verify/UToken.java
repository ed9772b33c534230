/*
 * Holds the outcome of the server's login exchange. parseAuthResult is the only place shown that
 * builds a successful token. It reads the data fields and sets suc last, so any token with suc
 * true has had userID, username, token and timestamp read. Failure tokens carry only a code: the
 * server's state, or -1 when the reply could not be parsed.
 */
package com.peldadex.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录认证结果。成功时 suc 为 true，带游戏服务器的用户 ID 和 token；失败时只有 code。
 */
public class UToken {

    private boolean suc;
    /**
     * On failure, the server's state, or -1 for an unparsable reply; it stays 0 on a successful
     * token.
     */
    private int code;
    private String userID;
    private String sdkUserID;
    private String username;
    private String token;
    private String sdkUserSession;
    private String timestamp;
    /**
     * Read with optBoolean, so this is false when the server leaves it out; the same holds for
     * firstLogin.
     */
    private boolean touristAccount;
    private boolean firstLogin;

    public UToken() {
    }

    /**
     * Failure constructor: suc is false and every string field stays null.
     */
    public UToken(int code) {
        this.suc = false;
        this.code = code;
    }

    /**
     * 解析服务器的 {"state":1,"data":{...}}。state 不为 1 时得到 UToken(state)；不是 JSON、或 data 缺少必需项时
     * 得到 UToken(-1)。
     */
    public static UToken parseAuthResult(String authResult) {
        try {
            JSONObject json = new JSONObject(authResult);
            int state = json.getInt("state");
            if (state != 1) {
                return new UToken(state);
            }
            UToken uToken = new UToken();
            JSONObject data = json.getJSONObject("data");
            // getLong followed by + "" turns the number into decimal text, so 12345 becomes
            // "12345"; a missing key throws and the result is UToken(-1).
            uToken.setUserID(data.getLong("userID") + "");
            // Optional: null when absent, unlike username, token and timestamp, which throw if
            // missing.
            uToken.setSdkUserID(data.optString("sdkUserID", null));
            uToken.setUsername(data.getString("username"));
            uToken.setToken(data.getString("token"));
            // The session field is filled from the same data.token value as token.
            uToken.setSdkUserSession(data.getString("token"));
            uToken.setTimestamp(data.getLong("timestamp") + "");
            uToken.setTouristAccount(data.optBoolean("isTouristAccount"));
            uToken.setFirstLogin(data.optBoolean("isFirstLogin"));
            // Reached only after every required read has succeeded.
            uToken.setSuc(true);
            return uToken;
        } catch (JSONException | NullPointerException e) {
            return new UToken(-1);
        }
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getCode() {
        return code;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserSession() {
        return sdkUserSession;
    }

    public void setSdkUserSession(String sdkUserSession) {
        this.sdkUserSession = sdkUserSession;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTouristAccount() {
        return touristAccount;
    }

    public void setTouristAccount(boolean touristAccount) {
        this.touristAccount = touristAccount;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * token 不写进日志
     */
    @Override
    public String toString() {
        // sdkUserSession and timestamp are left out as well.
        return "UToken [suc=" + suc + ",code=" + code + ",userID=" + userID + ",sdkUserID=" + sdkUserID
                + ",username=" + username + ",touristAccount=" + touristAccount + ",firstLogin=" + firstLogin + "]";
    }
}
