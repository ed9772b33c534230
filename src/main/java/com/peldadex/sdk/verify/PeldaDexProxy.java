/*
 * Builds request parameters and sends them to paths under the configured server URL through
 * PeldaDexHttpUtils, then turns the reply into a result: a UToken for auth and a boolean for the
 * other two calls. submitGameRoleProfile needs a successful UToken already held by PeldaDexSDK, so
 * it only works after login. The boolean calls treat a null or unparsable reply as failure.
 */
package com.peldadex.sdk.verify;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 与游戏服务器（serverURL）的同步请求，须在子线程调用。服务器应答为 {"state":1,...}，state 为 1 表示成功。
 */
public class PeldaDexProxy {

    /**
     * 用渠道登录结果（{"sid","token"}）向服务器换取 UToken
     */
    public static UToken auth(String extension) {
        Map<String, String> params = new HashMap<String, String>();
        // Base parameters go in first, so a call-specific key with the same name would overwrite
        // its base value.
        PeldaDexHttpUtils.addBaseParam(params);
        params.put("extension", extension);
        String result = PeldaDexHttpUtils.httpGet(PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/getToken", params, true);
        // Logs only whether a reply arrived, never its content.
        Log.d("PeldaDexSDK", "auth result received:" + (result != null));
        return UToken.parseAuthResult(result);
    }

    /**
     * 上报游戏角色信息
     */
    public static boolean submitGameRoleProfile(String roleId, String roleName, String serverId, String serverName, String roleLevel) {
        UToken uToken = PeldaDexSDK.getInstance().getUToken();
        // Returns before any request is sent when there is no successful login token.
        if (uToken == null || !uToken.isSuc()) {
            Log.e("PeldaDexSDK", "submitGameRoleProfile failed, please login first");
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        PeldaDexHttpUtils.addBaseParam(params);
        params.put("userID", uToken.getUserID());
        params.put("token", uToken.getToken());
        params.put("roleID", roleId);
        params.put("roleName", roleName);
        params.put("serverID", serverId);
        params.put("serverName", serverName);
        params.put("roleLevel", roleLevel);
        String result = PeldaDexHttpUtils.httpGet(PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/submitRoleProfile", params, true);
        boolean suc = isStateOk(result);
        Log.d("PeldaDexSDK", "submitGameRoleProfile result:" + suc);
        return suc;
    }

    /**
     * 提交用户同意隐私政策（token、userId、appId）
     */
    public static boolean submitPrivacyParams(JSONObject params) {
        String result = PeldaDexHttpUtils.synJsonPost(PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/agreePrivacy", params);
        return isStateOk(result);
    }

    private static boolean isStateOk(String result) {
        if (result == null) {
            return false;
        }
        try {
            // A missing state key, a non-numeric state or a reply that is not JSON all end in the
            // catch; a reply such as {"state":0} gives false.
            return new JSONObject(result).getInt("state") == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
