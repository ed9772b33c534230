package com.xiaomi.mgp.sdk.plugins.login;

import org.json.JSONObject;

/**
 * 登录插件的渠道登录结果
 */
public interface OnLoginUserCallback {

    /**
     * @param extension 渠道凭据（uid / session / extension），作为登录请求的 extension 上送
     */
    void onLoginUserSuccess(int channelId, int code, JSONObject extension);

    void onLoginUserCancel(int channelId, int code);

    void onLoginUserFailed(int channelId, int code);
}
