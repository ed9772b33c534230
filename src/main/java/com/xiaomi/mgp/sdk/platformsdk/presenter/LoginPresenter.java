/*
 * Login presenter: it posts the login parameters, stores the returned uid and both tokens in
 * preferences, and passes them with the name to ILoginView. It also saves or clears the remembered
 * password and the auto-login flag.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.utils.PFHttpHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.ILoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<ILoginView> {

    public LoginPresenter(Activity activity, ILoginView view) {
       super(activity, view);
    }

    /**
     * params are sent unchanged; the caller builds the credential fields.
     */
    public void submitLoginData(final JSONObject params) {
        PFHttpHelper.asyncPost("/misdk/v2/loginbynp", params, new PFHttpHelper.IHttpListener() {
            @Override
            public void onSuccess(final int code, final JSONObject data) {
                try {
                    // getString throws if any of the four keys is missing. The catch only prints
                    // the trace, so neither onLoginSuccess nor onLoginFailed is called in that
                    // case.
                    String uid = data.getString("uid");
                    String passToken = data.getString("passToken");
                    String serviceToken = data.getString("serviceToken");
                    String name = data.getString("name");
                    // The uid and tokens are written before the view callback, so the view can
                    // already read them from preferences.
                    PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_uid", uid);
                    PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_p_token", passToken);
                    PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_s_token", serviceToken);
                    mView.onLoginSuccess(serviceToken, passToken, uid, name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                mView.onLoginFailed(msg);
            }
        });
    }

    /**
     * 保存记住的密码状态
     *
     * @param pw    记住的密码
     * @param isAuto    自动登录标记
     */
    public void saveAccount(String pw, boolean isAuto) {
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_pw", pw);
        PreferencesUtils.putBoolean(PlatformSdk.getInstance().getContext(), "pf_login_auto", isAuto);
    }

    /**
     * 清除登录信息缓存
     */
    public void clearAccountCache() {
        // Resets the same two keys that saveAccount writes; the stored uid and tokens are left as
        // they are.
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_pw", "");
        PreferencesUtils.putBoolean(PlatformSdk.getInstance().getContext(), "pf_login_auto", false);
    }
}
