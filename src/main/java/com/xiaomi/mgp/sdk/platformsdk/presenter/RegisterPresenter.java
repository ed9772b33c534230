/*
 * Sends the registration screen's two requests, the username check and the registration itself,
 * and forwards each result to IRegisterView.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.platformsdk.utils.PFHttpHelper;
import com.xiaomi.mgp.sdk.platformsdk.view.IRegisterView;

import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<IRegisterView> {

    public RegisterPresenter(Activity activity, IRegisterView view) {
        super(activity, view);
    }

    public void submitRegisterData(final JSONObject object, final String password) {
        PFHttpHelper.asyncPost("/misdk/v2/registerbynp", object, new PFHttpHelper.IHttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                Log.d("PlatformSDK", "register result-->" + data);
                // The account is read back from the request body, so it matches exactly what was
                // registered.
                String ac = object.optString("name");
                // A null response body gives an empty uid instead of failing.
                String uid = data == null ? "" : data.optString("uid");
                mView.onRegisterSuccess(ac, password, uid);
            }

            @Override
            public void onFailed(int code, String msg) {
                mView.onRegisterFailed(msg);
            }
        });
    }

    public void checkUserAccount(final JSONObject object) {
        PFHttpHelper.asyncPost("/misdk/v2/verifyusername", object, new PFHttpHelper.IHttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                // Any success response counts as the name being available. The fixed text is
                // passed along, but the activity shows desc only when state is false.
                mView.onCheckUserAccountCompleted(true, "can be registerred");
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure message reaches the view with state false, and the view shows it as
                // a toast.
                mView.onCheckUserAccountCompleted(false, msg);
            }
        });
    }
}
